package app.media;

import c.e.a.a.g1.k;
import c.e.a.a.s0;

public class SettingsHolder {

    public static class Instance {
        /**
         * Built once, when Instance is first accessed; every caller shares it.
         */
        public static final SettingsHolder instance = new SettingsHolder();
    }

    public s0 player;
    public k.a_2 callback;

}
