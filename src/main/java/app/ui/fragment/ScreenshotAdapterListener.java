/*
 * Implements ScreenshotAdapter's click listener interface without adding methods, only holding the
 * ScreenshotFragment passed to its constructor.
 */
package app.ui.fragment;

import com.quavidex.cvideo.adapter.ScreenshotAdapter;
import com.quavidex.cvideo.fragment.ScreenshotFragment;

public class ScreenshotAdapterListener implements ScreenshotAdapter.ItemClickListener {
    public final ScreenshotFragment fragment;

    public ScreenshotAdapterListener(ScreenshotFragment fragment) {
        this.fragment = fragment;
    }
}
