/*
 * Shared screen setup: onCreate inflates getLayoutId and ButterKnife-binds the activity's fields,
 * so subclasses read views after super.onCreate. showCanLeftButton reveals the layout's lay_left
 * row when there is one.
 */
package com.quavidex.cvideo.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.quavidex.videoprocess.R;

/**
 * Base of the app's screens: shows the layout of getLayoutId, binds its views and offers the
 * back row of the title bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    /**
     * Shows the back row; a screen that handles clicks gets them from it.
     */
    public void showCanLeftButton() {
        View left = findViewById(R.id.lay_left);
        if (left == null) return;
        left.setVisibility(View.VISIBLE);
        // A subclass that implements OnClickListener gets the back row in its onClick and must
        // handle lay_left there; other screens just finish.
        if (this instanceof View.OnClickListener) left.setOnClickListener((View.OnClickListener) this);
        else left.setOnClickListener(v -> finish());
    }
}
