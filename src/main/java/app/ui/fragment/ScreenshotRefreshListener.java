/*
 * On each load-more request from the refresh layout, asks the fragment to request the screenshot
 * list for its currently selected hour key.
 */
package app.ui.fragment;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.quavidex.cvideo.fragment.ScreenshotFragment;

public class ScreenshotRefreshListener implements OnLoadMoreListener {
    public final ScreenshotFragment fragment;

    public ScreenshotRefreshListener(ScreenshotFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // ScreenshotTabListener updates this key on every tab selection.
        fragment.requestScreenshotList(fragment.selectedHourKey);
    }
}
