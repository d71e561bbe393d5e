/*
 * Follows the same selection flow as the screenshot tabs but for recordings. It moves the shared
 * selected-tab view onto the chosen tab, builds the hour key from the date and the title, and then
 * either requests that hour's records or refreshes the list. Only one hour request is tracked at a
 * time, and later selections overwrite queuedHour.
 */
package app.ui.fragment;

import android.text.TextUtils;

import com.quavidex.cvideo.fragment.VideoPlaybackFragment;
import com.google.android.material.tabs.TabLayout;

public class VideoPlaybackTabListener implements TabLayout.OnTabSelectedListener {
    public final VideoPlaybackFragment fragment;

    public VideoPlaybackTabListener(VideoPlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onTabSelected(TabLayout.Tab tab) {
        if (fragment.selectedTabView == null) {
            fragment.createSelectedTabView();
        }
        String title = tab.getText().toString();
        fragment.selectedTabText.setText(title);
        tab.setCustomView(fragment.selectedTabView);
        fragment.selectedHourKey = fragment.selectedDate + "_" + title.split(":")[0];
        if (fragment.needsHourRecords(fragment.selectedDate, fragment.selectedHourKey)) {
            if (TextUtils.isEmpty(fragment.pendingHour)) {
                fragment.pendingHour = fragment.selectedHourKey;
                fragment.startLoadingAnimation();
                fragment.requestRecordHour(fragment.selectedHourKey);
            } else {
                // 正在加载时，记下待加载的小时
                fragment.queuedHour = fragment.selectedHourKey;
            }
        } else {
            fragment.refreshRecordList();
        }
    }
    /**
     * Removing the custom view frees the shared selectedTabView for the next selected tab.
     */
    @Override public void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView(null);
    }
    @Override public void onTabReselected(TabLayout.Tab tab) {

    }
}
