/*
 * Plain data holder filled from the update JSON, its public fields named as the keys; each getter
 * returns its field as is.
 */
package com.quavidex.baselibrary.http.bean;

import java.util.List;

/**
 * The update list as the update server sends it: {"updates":[{"name","versionCode",
 * "versionName","file"}, ...]}, one entry for each app version it offers.
 */
public class QuaviDexUpdateApkMessage {
    /**
     * findLatest treats a null list as no entries.
     */
    public List<UpdatesBean> updates;

    public List<UpdatesBean> getUpdates() {
        return updates;
    }

    public static class UpdatesBean {
        /** The app the entry is for, e.g. "CVideo". */
        public String name;
        /**
         * Kept as a string; UpdateService.versionOf parses it and treats a non-number as 0.
         */
        public String versionCode;
        public String versionName;
        /** The installer file of this version. */
        public String file;

        public String getName() {
            return name;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getFile() {
            return file;
        }
    }
}
