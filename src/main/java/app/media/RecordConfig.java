/*
 * Holds shared recording settings: blur and sharpen flags, sharpen level, frame size, output width
 * and height, a mode number, and pause and stabilise flags. getInstance creates one on first call,
 * and every constructor call replaces the shared instance, so the most recently built object is
 * the one returned.
 */
package app.media;

import android.util.Log;

public class RecordConfig {
    public int sharpenLevel = -1;
    public int frameSize;
    public boolean blurEnabled;
    public boolean sharpenEnabled;
    public static RecordConfig instance;
    public boolean paused = false;
    public  int width = 960;
    public int height = 720;
    public int mode = 2;
    public boolean stabiliseEnabled = false;

    public static RecordConfig getInstance() {
        if (instance == null) {
            instance = new RecordConfig();
        }
        return instance;
    }

    public void setStabiliseEnabled(boolean stabiliseEnabled) {
        this.stabiliseEnabled = stabiliseEnabled;
    }

    public RecordConfig() {
        instance = this;
    }

    /**
     * Sets mode 2; configureDebug sets the same fields with mode 3 and also logs width and height.
     */
    public void configure(boolean blurEnabled, boolean sharpenEnabled, int sharpenLevel, int frameSize) {
        this.mode = 2;
        this.blurEnabled = blurEnabled;
        this.sharpenEnabled = sharpenEnabled;
        this.sharpenLevel = sharpenLevel;
        this.frameSize = frameSize;
    }

    public void configureDebug(boolean blurEnabled, boolean sharpenEnabled, int sharpenLevel, int frameSize) {
        this.mode = 3;
        this.blurEnabled = blurEnabled;
        this.sharpenEnabled = sharpenEnabled;
        this.sharpenLevel = sharpenLevel;
        this.frameSize = frameSize;
        Log.e("RecordConfig", "dealWidth: " + width);
        Log.e("RecordConfig", "dealHeight: " + height);
    }

    public void setPaused(boolean paused) {
        // Pausing sets mode 1; resuming leaves mode as it is until configure or configureDebug
        // sets it again.
        if (paused) {
            this.mode = 1;
        }
        this.paused = paused;
    }
}
