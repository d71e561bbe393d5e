/*
 * Process-wide holder, created on first use of Instance, for a shared ExoPlayer and a
 * DataSource.Factory.
 */
package app.media;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;

public class SettingsHolder {

    public static class Instance {
        public static final SettingsHolder instance = new SettingsHolder();
    }

    public ExoPlayer player;
    public DataSource.Factory callback;

}
