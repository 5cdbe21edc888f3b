/*
 * Base activity. onCreate sets the layout, registers on the default EventBus only when
 * hasSubscriber finds a @Subscribe method, then runs the overridable hooks, all empty here.
 * onDestroy unregisters only if registered. The remaining methods wrap view lookup and activity
 * starts.
 */
package com.zallato.jucai.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 新版页面的基类: setContentView(getLayoutId()) 后依次调用 initView, initViews, 再调用首次加载的钩子
 * (initData, refresh, refreshData, loadStatistics, loadFirstPage). 有 @Subscribe 方法的页面自动注册 EventBus.
 */
public abstract class BaseAc extends SwipeBackActivity {
    protected Activity activity;
    protected Activity context;
    /**
     * Created with the activity, so it is bound to the main thread's looper.
     */
    protected Handler handler = new Handler();

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void refresh() {
    }

    public void refreshData() {
    }

    public void loadStatistics() {
    }

    public void loadFirstPage() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        setContentView(getLayoutId());
        // EventBus rejects an object with no @Subscribe methods, so the check comes first.
        // Registering before the hooks lets events posted during them reach this page.
        if (hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initViews();
        initData();
        refresh();
        refreshData();
        loadStatistics();
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards pages that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** 主页等根页面传 false: 关闭滑动返回 */
    public void setBaseFlag(boolean flag) {
        getSwipeBackLayout().setEnableGesture(flag);
    }

    public void setEditMode(boolean editMode) {
        // Edit mode maps straight onto the swipe-back gesture: true enables it, false disables it.
        setBaseFlag(editMode);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T shows up as a ClassCastException at the caller's assignment.
        return (T) findViewById(id);
    }

    public void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    public void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startForResult(Class<?> clazz, int requestCode) {
        openActivityForResult(clazz, null, requestCode);
    }

    static boolean hasSubscriber(Object subscriber) {
        // Walks from the runtime class up through its superclasses and stops at the first class
        // whose name begins with "android". getDeclaredMethods includes private methods, so a
        // @Subscribe declared in any app or library class along the way counts.
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
