/*
 * Shows a detail screen that has a back button and a fixed title; initData does nothing, so only
 * the static layout appears.
 */
package com.zallato.jucai.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;

public class Activity_QADetail extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa_detail);

		super.initBackButton();

		initTitle();
		initData();
	}

	private void initTitle() {
		titleView.setText("常见问题详细");
	}

	private void initData() {

	}
}
