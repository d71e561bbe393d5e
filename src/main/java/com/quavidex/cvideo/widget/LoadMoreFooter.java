package com.quavidex.cvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.quavidex.videoprocess.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * Footer of the screenshot list's load-more: a line saying whether more can be loaded (the
 * refresh layout needs a footer that takes setNoMoreData).
 */
public class LoadMoreFooter extends SimpleComponent implements RefreshFooter {
    public final TextView label;

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText(R.string.loading);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        label.setText(noMoreData ? R.string.files_no_more : R.string.loading);
        return true;
    }
}
