/*
 * Handles hour tab selection in the screenshot view. It moves one shared custom tab view onto the
 * chosen tab and builds an hour key from the date and the tab title. It then fetches that hour's
 * counts, fetches its screenshot list, or just refreshes the content. Only one fetch of each kind
 * runs at a time, and selections made during a fetch keep only the latest key.
 */
package app.ui.fragment;

import android.text.TextUtils;

import com.quavidex.cvideo.fragment.ScreenshotFragment;
import com.google.android.material.tabs.TabLayout;

public class ScreenshotTabListener implements TabLayout.OnTabSelectedListener {
    public final ScreenshotFragment fragment;

    public ScreenshotTabListener(ScreenshotFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onTabSelected(TabLayout.Tab tab) {
        if (fragment.tabView == null) {
            fragment.initTabView();
        }
        String title = tab.getText().toString();
        fragment.tabTimeText.setText(title);
        tab.setCustomView(fragment.tabView);
        // A title of 14:30 gives selectedDate, an underscore and 14; getText must be non-null
        // because it is converted to a string directly.
        fragment.selectedHourKey = fragment.selectedDate + "_" + title.split(":")[0];
        if (fragment.needsHourFetch(fragment.selectedDate, fragment.selectedHourKey)) {
            if (TextUtils.isEmpty(fragment.pendingHourFetch)) {
                fragment.pendingHourFetch = fragment.selectedHourKey;
                fragment.showLoadingAnimation();
                fragment.requestHourCount(fragment.selectedHourKey);
            } else {
                // 正在加载时，记下待加载的小时
                fragment.nextHourKey = fragment.selectedHourKey;
            }
        } else if (fragment.needsListFetch(fragment.selectedDate, fragment.selectedHourKey)) {
            fragment.currentListKey = fragment.selectedHourKey;
            if (TextUtils.isEmpty(fragment.pendingListFetch)) {
                fragment.pendingListFetch = fragment.currentListKey;
                fragment.requestScreenshotList(fragment.pendingListFetch);
            } else {
                // 正在请求时，记下待请求的小时
                fragment.nextListKey = fragment.currentListKey;
            }
        } else {
            fragment.refreshContent();
        }
    }
    /**
     * Detaching the shared view lets onTabSelected attach the same instance to the next selected
     * tab.
     */
    @Override public void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView(null);
    }
    @Override public void onTabReselected(TabLayout.Tab tab) {

    }
}
