/*
 * Retrofit GET of updates.json, resolved against the Retrofit base URL; the Observable delivers
 * the parsed update list.
 */
package app.camera.base.http;

import com.quavidex.baselibrary.http.bean.QuaviDexUpdateApkMessage;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The update server's list of app versions, under the update address.
 */
public interface UpdateApi {
    @GET("updates.json")
    Observable<QuaviDexUpdateApkMessage> getUpdateInfo();
}
