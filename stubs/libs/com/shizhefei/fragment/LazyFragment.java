package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Small replacement for shizhefei LazyFragment: onCreateView shows a preview view (from whichever of createView /
 * createPreviewView / inflateLayout / onCreateView(inflater, container) a subclass overrides); the content is made
 * the first time the fragment is visible: initView, onCreateContent, onViewReady, onFragmentCreated,
 * onViewCreated(View), lazyLoad. Each later show calls onShowLazy and reloadData, each hide onHideLazy and onHide;
 * onResumeLazy / onPauseLazy follow the activity while the content exists; onDestroyViewLazy, onDestroyContent and
 * releaseHandler end it.
 */
public class LazyFragment extends Fragment {
    private FrameLayout root;
    private View contentView;
    private LayoutInflater inflater;
    private Bundle savedState;
    private boolean created, shown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        savedState = savedInstanceState;
        root = new FrameLayout(inflater.getContext());
        contentView = createView(inflater, root);
        if (contentView != null) root.addView(contentView);
        if (isVisibleToUser()) createContent();
        return root;
    }

    private boolean isVisibleToUser() {
        return getUserVisibleHint() && !isHidden();
    }

    private void createContent() {
        created = true;
        initView(savedState);
        onCreateContent(savedState);
        onViewReady(savedState);
        onFragmentCreated(savedState);
        onViewCreated(contentView);
        lazyLoad();
        if (isResumed()) setShown(true);
    }

    private void setShown(boolean show) {
        if (!created || show == shown) return;
        shown = show;
        if (show) {
            onShowLazy();
            reloadData();
        } else {
            onHideLazy();
            onHide();
        }
    }

    private void visibilityChanged() {
        if (isVisibleToUser() && root != null && !created) createContent();
        else setShown(isVisibleToUser() && isResumed());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibilityChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibilityChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created && isVisibleToUser()) onResumeLazy();
        setShown(isVisibleToUser());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (created && isVisibleToUser()) onPauseLazy();
        setShown(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (created) {
            onDestroyViewLazy();
            onDestroyContent();
            releaseHandler();
        }
        created = shown = false;
        root = null;
    }

    public void setContentView(int layoutResID) {
        root.removeAllViews();
        contentView = inflater.inflate(layoutResID, root, false);
        root.addView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return createPreviewView(inflater, container);
    }

    protected View createPreviewView(LayoutInflater inflater, ViewGroup container) {
        return inflateLayout(inflater, container);
    }

    protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return onCreateView(inflater, container);
    }

    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void onViewReady(Bundle savedInstanceState) {
    }

    protected void onFragmentCreated(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view) {
    }

    protected void lazyLoad() {
    }

    protected void onShowLazy() {
    }

    protected void reloadData() {
    }

    protected void onHideLazy() {
    }

    protected void onHide() {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    protected void onDestroyContent() {
    }

    protected void releaseHandler() {
    }
}
