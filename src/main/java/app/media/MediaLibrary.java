/*
 * Rebuilds lists of recorded videos and saved pictures from the app's external Movies and Pictures
 * directories, shared process-wide through the Instance holder. Each load clears its list and adds
 * one MediaData (absolute path and last-modified time) per existing file. It then sorts the list
 * newest first and returns the same list object each time.
 */
package app.media;

import android.content.Context;
import android.os.Environment;

import com.quavidex.cvideo.bean.MediaData;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MediaLibrary {

    public Context context;
    public List<MediaData> videos;
    public List<MediaData> pictures;
    public List<Object> entries;

    /**
     * Holder class: the shared MediaLibrary is created when Instance is first loaded.
     */
    public static class Instance {
        public static final MediaLibrary instance = new MediaLibrary();
    }

    public List<MediaData> loadVideos() {
        videos.clear();

        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath());
        if (file.isDirectory()) {
            for (final File item : file.listFiles()) {
                if (!item.exists()) {
                    continue;
                }

                // Only names containing CVideo_ are kept; every other entry in the directory is
                // deleted from disk.
                if (item.getName().contains("CVideo_")) {
                    MediaData mediaData = new MediaData(item.getAbsolutePath(), item.lastModified());
                    videos.add(mediaData);
                } else {
                    item.delete();
                }
            }
        }
        // Arguments are compared in reverse order, so larger times come first: times 100 and 200
        // sort as 200, 100.
        Collections.sort(videos, (first, second) -> Long.compare(second.getFileTime(), first.getFileTime()));
        return videos;
    }

    public List<MediaData> loadPictures() {
        pictures.clear();

        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        if (file.isDirectory()) {
            File[] files = file.listFiles();

            // Unlike loadVideos, every existing entry is kept and nothing is deleted.
            for (int i = 0; i < files.length; i++) {
                final File item = files[i];
                if (!item.exists()) {
                    continue;
                }
                MediaData mediaData = new MediaData(item.getAbsolutePath(), item.lastModified());
                pictures.add(mediaData);
            }
        }
        Collections.sort(pictures, (first, second) -> Long.compare(second.getFileTime(), first.getFileTime()));
        return pictures;
    }


}
