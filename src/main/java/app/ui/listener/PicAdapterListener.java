/*
 * Implements PicAdapter's item listener interface without adding methods, only holding the
 * FileManageActivity passed to its constructor.
 */
package app.ui.listener;

import com.quavidex.cvideo.activity.FileManageActivity;
import com.quavidex.cvideo.adapter.PicAdapter;

public class PicAdapterListener implements PicAdapter.PicItemListener {
    public final FileManageActivity activity;

    public PicAdapterListener(FileManageActivity activity) {
        this.activity = activity;
    }
}
