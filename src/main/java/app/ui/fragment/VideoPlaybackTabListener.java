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
        if (fragment.tabView == null) {
            fragment.initTabView();
        }
        String title = tab.getText().toString();
        fragment.tabTitleView.setText(title);
        tab.setCustomView(fragment.tabView);
        fragment.selectedHourKey = fragment.selectedDate + "_" + title.split(":")[0];
        if (fragment.containsRecordHour(fragment.selectedDate, fragment.selectedHourKey)) {
            if (TextUtils.isEmpty(fragment.loadingKey)) {
                fragment.loadingKey = fragment.selectedHourKey;
                fragment.showLoading();
                fragment.loadRecords(fragment.selectedHourKey);
            } else {
                // 正在加载时，记下待加载的小时
                fragment.pendingKey = fragment.selectedHourKey;
            }
        } else {
            fragment.showEmpty();
        }
    }
    @Override public void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView(null);
    }
    @Override public void onTabReselected(TabLayout.Tab tab) {

    }
}
