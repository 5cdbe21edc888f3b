/*
 * Screen that shows the user centre: its layout supplies the fl_user container, and one
 * Fragment_User, created with "我的", is added to it on first creation.
 */
package com.zallato.jucai.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.fragment.Fragment_User;

/**
 * The user centre as a screen of its own: hosts the "我的" tab, Fragment_User.
 */
public class Activity_User extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_user, Fragment_User.newInstance("我的"))
                    .commit();
        }
    }
}
