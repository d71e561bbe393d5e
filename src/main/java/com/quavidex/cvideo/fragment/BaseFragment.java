/*
 * Base fragment that inflates the image layout, binds its views with ButterKnife and loads the
 * ImageFragment's url into its image view with Glide. A lazyLoad hook, empty here, runs after the
 * view is created and again on each hide/show or visibility-hint change. No flag tells subclasses
 * which event fired. The ButterKnife bindings are released in onDestroy.
 */
package com.quavidex.cvideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;

import com.quavidex.cvideo.activity.BaseActivity;
import com.quavidex.videoprocess.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public BaseActivity activity;
    public View rootView;
    public Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity fails here with ClassCastException.
        activity = (BaseActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image, container, false);
        // Binding comes first because the Glide call below reads the imageView field it fills.
        unbinder = ButterKnife.bind(this, rootView);

        // 加载图片到 imageView
        ImageFragment fragment = (ImageFragment) this;
        Glide.with(fragment).load(fragment.imageUrl).into(fragment.imageView);

        lazyLoad();
        return rootView;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    //视图创建后及可见性变化时调用
    public void lazyLoad() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }
}
