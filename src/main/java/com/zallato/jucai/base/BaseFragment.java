/*
 * Base fragment. onCreateView inflates getLayoutId() without attaching it to the container, and
 * onViewCreated registers on EventBus and runs the hooks, all empty here. Registration follows the
 * view, not the fragment: it starts in onViewCreated and ends in onDestroyView. A fragment whose
 * view is rebuilt, for example from the back stack, therefore registers again each time.
 */
package com.zallato.jucai.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * 新版碎片的基类: 视图建好后依次调用 initArguments, handleArguments, initView, initViews, initData.
 * 有 @Subscribe 方法的碎片自动注册 EventBus.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity context;
    protected Activity activity;
    protected Handler handler = new Handler();

    public abstract int getLayoutId();

    public void initArguments(Bundle savedInstanceState) {
    }

    public void handleArguments(Bundle savedInstanceState) {
    }

    public void initView(View root) {
    }

    public void initViews(View root) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        activity = getActivity();
        // Both fields hold the host activity from onAttach on; before attach they are null, and
        // the activity helpers below need them.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reuses BaseAc's hierarchy scan; the isRegistered check prevents a second registration,
        // which EventBus would reject.
        if (BaseAc.hasSubscriber(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initArguments(savedInstanceState);
        handleArguments(savedInstanceState);
        initView(view);
        initViews(view);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View root, int id) {
        // Unchecked cast: the caller's target type decides T.
        return (T) root.findViewById(id);
    }

    public void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    public void openActivity(Class<?> clazz, Bundle bundle) {
        // The attached activity is the Intent's context; startActivityForResult below delivers the
        // result to this fragment's onActivityResult.
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
