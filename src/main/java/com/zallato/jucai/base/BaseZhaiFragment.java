/*
 * Gives lazily loaded fragments the same list-footer, toast, screen-width and start-by-class-name
 * helpers as BaseActivity. They use getContext or getActivity where the activity version uses
 * itself. A subclass must set listView before the footer helpers do anything.
 */
package com.zallato.jucai.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.shizhefei.fragment.LazyFragment;
import com.zallato.jucai.R;

public class BaseZhaiFragment extends LazyFragment {
    public ListView listView;
    public View loadingFooter;
    public View finishFooter;
    public View contentView;

    public Handler handler = new Handler();
    /**
     * Both names refer to one Handler object.
     */
    public Handler mainHandler = handler;

    protected void showLoadingFooter() {
        if(listView == null){
            return;
        }

        if (loadingFooter == null) {
            loadingFooter = LayoutInflater.from(getContext()).inflate(R.layout.footer_buttom_loading, null, false);
        }

        // Removing first means repeated calls never add the same footer twice.
        if (loadingFooter != null) {
            listView.removeFooterView(loadingFooter);
        }
        listView.addFooterView(loadingFooter, null, false);
    }

    protected void showFinishFooter() {
        if(listView == null){
            return;
        }

        // The loading footer is removed before the finish footer goes in, so only one footer shows
        // at the end.
        if (loadingFooter != null) {
            listView.removeFooterView(loadingFooter);
        }

        if (finishFooter == null) {
            finishFooter = LayoutInflater.from(getContext()).inflate(R.layout.footer_buttom_finish, null, false);
        }

        if (finishFooter != null) {
            listView.removeFooterView(finishFooter);
            listView.addFooterView(finishFooter, null, false);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    public void showToast(String message) {
        // The application context keeps the toast independent of the fragment's lifecycle. Toasts
        // here are short.
        Toast.makeText(BaseApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void openActivityByName(String name) {
        Intent intent = new Intent();

        try {
            // Must be called while the fragment is attached, since getActivity supplies the
            // context.
            intent.setClass(getActivity(), Class.forName(name));

            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }



    public int getScreenWidth() {
        // Also needs the fragment to be attached to an activity.
        return getActivity().getWindowManager().getDefaultDisplay().getWidth();
    }





}
