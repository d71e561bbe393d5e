/*
 * Picks an app's newest offered version: findLatest walks the server list, keeps entries whose
 * name equals updateName, and compares their versionCode strings as integers through versionOf.
 * The static retrofit and instance are shared by all callers.
 */
package app.camera.base.http;

import com.quavidex.baselibrary.http.bean.QuaviDexUpdateApkMessage;

import retrofit2.Retrofit;

/**
 * Holds the Retrofit set up by the application for the update server, and picks an app's newest
 * version out of the server's list.
 */
public class UpdateService {
    public static UpdateService instance;
    public static Retrofit retrofit;

    /**
     * The newest entry named updateName (by its integer versionCode), or null if none is listed.
     */
    public QuaviDexUpdateApkMessage.UpdatesBean findLatest(QuaviDexUpdateApkMessage message, String updateName) {
        QuaviDexUpdateApkMessage.UpdatesBean latest = null;
        if (message == null || message.getUpdates() == null) return null;
        for (QuaviDexUpdateApkMessage.UpdatesBean bean : message.getUpdates()) {
            if (!updateName.equals(bean.getName())) continue;
            // Strict > keeps the first of equal versions; the numeric compare ranks "12" above
            // "9", where a string compare would not.
            if (latest == null || versionOf(bean) > versionOf(latest)) latest = bean;
        }
        return latest;
    }

    public static int versionOf(QuaviDexUpdateApkMessage.UpdatesBean bean) {
        try {
            return Integer.parseInt(bean.getVersionCode());
        } catch (Exception e) {
            // An unparsable or null code counts as 0, so such an entry loses to every entry with a
            // positive code.
            return 0;
        }
    }

    public interface UpdateListener {
        void onUpdate(QuaviDexUpdateApkMessage.UpdatesBean message);
    }
}
