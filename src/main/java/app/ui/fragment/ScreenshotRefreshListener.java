package app.ui.fragment;

import androidx.annotation.NonNull;

import c.g.a.b.b.a.f_2;
import c.g.a.b.b.c.e_2;

import com.quavidex.cvideo.fragment.ScreenshotFragment;

public class ScreenshotRefreshListener implements e_2 {
    public final ScreenshotFragment fragment;

    public ScreenshotRefreshListener(ScreenshotFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void a(@NonNull f_2 refreshLayout) {
        fragment.requestScreenshotList(fragment.selectedHourKey);
    }
}
