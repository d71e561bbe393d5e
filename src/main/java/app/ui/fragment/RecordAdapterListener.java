/*
 * Implements RecordAdapter's item listener interface without adding methods, only holding the
 * VideoPlaybackFragment passed to its constructor.
 */
package app.ui.fragment;

import com.quavidex.cvideo.adapter.RecordAdapter;
import com.quavidex.cvideo.fragment.VideoPlaybackFragment;

public class RecordAdapterListener implements RecordAdapter.RecordItemListener {
    public final VideoPlaybackFragment fragment;

    public RecordAdapterListener(VideoPlaybackFragment fragment) {
        this.fragment = fragment;
    }
}
