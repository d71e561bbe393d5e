/*
 * Holds one video's location string and file time. duration stays 0 until setDuration is called
 * after construction.
 */
package com.quavidex.cvideo.bean;

public class MediaData {

    public String uri;
    public long fileTime;
    public long duration;

    public MediaData(String uri, long fileTime) {
        this.uri = uri;
        this.fileTime = fileTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFileTime() {
        return fileTime;
    }

    public String getUri() {
        return uri;
    }
}
