/*
 * Implements VideoAdapter's item click listener interface without adding methods, only holding the
 * FileManageActivity passed to its constructor.
 */
package app.ui.listener;

import com.quavidex.cvideo.activity.FileManageActivity;
import com.quavidex.cvideo.adapter.VideoAdapter;

public class VideoAdapterListener implements VideoAdapter.VideoItemClickListener {
    public final FileManageActivity activity;

    public VideoAdapterListener(FileManageActivity activity) {
        this.activity = activity;
    }
}
