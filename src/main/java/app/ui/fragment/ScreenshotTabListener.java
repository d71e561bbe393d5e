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
        fragment.tabTitleView.setText(title);
        tab.setCustomView(fragment.tabView);
        fragment.selectedHourKey = fragment.selectedDate + "_" + title.split(":")[0];
        if (fragment.containsLocalHour(fragment.selectedDate, fragment.selectedHourKey)) {
            if (TextUtils.isEmpty(fragment.loadingLocalKey)) {
                fragment.loadingLocalKey = fragment.selectedHourKey;
                fragment.showLoading();
                fragment.loadLocalScreenshots(fragment.selectedHourKey);
            } else {
                // 正在加载时，记下待加载的小时
                fragment.pendingLocalKey = fragment.selectedHourKey;
            }
        } else if (fragment.containsRemoteHour(fragment.selectedDate, fragment.selectedHourKey)) {
            fragment.remoteHourKey = fragment.selectedHourKey;
            if (TextUtils.isEmpty(fragment.requestingKey)) {
                fragment.requestingKey = fragment.remoteHourKey;
                fragment.requestScreenshotList(fragment.requestingKey);
            } else {
                // 正在请求时，记下待请求的小时
                fragment.pendingRemoteKey = fragment.remoteHourKey;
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
