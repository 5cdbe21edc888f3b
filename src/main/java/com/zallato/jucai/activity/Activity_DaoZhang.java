/*
 * Shows the fixed layout activity_daozhang with a back button and a set title. Clicks are passed
 * to the base class and nothing more is done with them.
 */
package com.zallato.jucai.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;

public class Activity_DaoZhang extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daozhang);
        super.initBackButton();
        setupTitle();
    }

    private void setupTitle() {
        titleView.setText("到帐时间说明暂时不用了");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

}
