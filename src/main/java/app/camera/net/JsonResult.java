/*
 * Carries a result code, a success flag and a JSON object together in public, mutable fields.
 */
package app.camera.net;

import org.json.JSONObject;

/**
 * json结果类
 */
public class JsonResult {

    public int code;

    public boolean success;

    public JSONObject json;

    public JsonResult(int code, boolean success, JSONObject json) {
        this.code = code;
        this.success = success;
        this.json = json;
    }
}
