/*
 * Base for fragments built on a generated view binding. onCreateView asks the subclass for the
 * binding, registers the fragment with the default EventBus, lets the subclass set up views,
 * records visibility and calls lazyLoad. Later hide/show and visibility-hint changes update
 * userVisible and call lazyLoad again, so lazyLoad overrides should check userVisible and expect
 * repeat calls. Unregistration happens in onDestroy.
 */
package com.quavidex.cvideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.quavidex.cvideo.activity.BaseActivity;
import com.quavidex.cvideo.bean.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseViewbindingFragment<T extends ViewBinding> extends Fragment implements View.OnClickListener {
    public Context context;
    public BaseActivity activity;

    public T binding;
    public boolean userVisible = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = (BaseActivity) context;
        activity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before initView so subclasses can use binding there.
        binding = createBinding(inflater, container);
        // onCreateView can run again for the same instance while onDestroy runs once, and EventBus
        // rejects a second register of an object already registered, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(savedInstanceState);
        // Set before lazyLoad so the first call sees the visibility hint, true unless a pager set it.
        userVisible = getUserVisibleHint();
        lazyLoad();
        return binding.getRoot();
    }

    public abstract T createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    public abstract void initView(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {

    }

    //视图创建后及可见性变化时调用
    public void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        userVisible = !hidden;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // A pager can send this before onCreateView, so lazyLoad may run while binding is still
        // null.
        lazyLoad();
    }

    /**
     * 处理消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage eventBusMessage) {

    }
}
