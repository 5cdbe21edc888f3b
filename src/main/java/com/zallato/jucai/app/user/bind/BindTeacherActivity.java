/*
 * Binds the user to an inviter's code. The trimmed code must be non-empty and SignUtil.checkLogin
 * must pass before it is posted as tj_id. On success the screen toasts the message, shows the
 * bind-success dialog and finishes.
 */
package com.zallato.jucai.app.user.bind;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.history.DialogUtil;
import com.zallato.jucai.ApiRequest.SignUtil;

import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

public class BindTeacherActivity extends BaseAc implements View.OnClickListener {
	
	private EditText teacherIdInput;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_mine_teacher;
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initViews() {
		ImageView backImage = findView(R.id.img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		AutofitTextView titleText = findView(R.id.action_title);
		titleText.setText(R.string.bind_teacher_relation);
		teacherIdInput = findView(R.id.teacher_id);
		Button bindButton = findView(R.id.button_bind);
		bindButton.setOnClickListener(this);
	}
	

	/**
	 * 绑定邀请码
	 */
	private void submitTeacherBind() {
		String teacherId = teacherIdInput.getText().toString().trim();
		// The empty check comes before the login check, so an empty code never triggers the login
		// check.
		if (TextUtils.isEmpty(teacherId)) {
			MyApp.showToast("请输入邀请码");
			return;
		}
		// When checkLogin reports false this method returns without any message of its own.
		if(!SignUtil.checkLogin()){
			return;
		}
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("tj_id", teacherId);
		HttpClient.bindTeacher(params,new ApiCallback(activity) {
			@Override
			public void onSuccess(ApiResponse response) {
				MyApp.showToast(response.getMessage());
				// The dialog is shown from this activity just before it finishes.
				DialogUtil.showBindSuccessDialog(activity);
				activity.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			activity.finish();
			break;
		case R.id.button_bind:
			submitTeacherBind();
			break;
		}
	}

	

	
}
