/*
 * Binds an Alipay account by sending the trimmed account and real name as "alipay" and "realname".
 * Both must be non-empty before the request goes out. On success it sets RESULT_OK for the caller,
 * then shows a reward dialog if the reply carries text and money, or else toasts the server
 * message. It finishes in both cases.
 */
package com.zallato.jucai.app.user.bind;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.dialog.RedPacketDialog;
import com.zallato.jucai.vo.RedPackageVo;

import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

public class BindAlipayActivity extends BaseAc implements View.OnClickListener {

	private EditText accountInput;
	private EditText userNameInput;

	@Override
	public int getLayoutId() {
		return R.layout.activity_bind_alipay;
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
		titleText.setText(R.string.bind_alipay);
		accountInput = findView(R.id.account);
		userNameInput = findView(R.id.user_name);
		Button submitButton = findView(R.id.submit);
		submitButton.setOnClickListener(this);
	}

	/**
	 * The account is checked first, so with both fields empty only the account prompt appears.
	 */
	private void submitAlipay() {
		String account = accountInput.getText().toString().trim();
		String userName = userNameInput.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			MyApp.showToast(getResources().getString(R.string.please_input_right_alipay_account));
		    return;
		} 
		if (TextUtils.isEmpty(userName)) {
			MyApp.showToast(getResources().getString(R.string.please_input_right_alipay_user_name));
			return;
		} 
		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("alipay", account);
		params.put("realname", userName);
		HttpClient.bindAlipay(params,new ApiCallback(activity) {
			@Override
			public void onSuccess(ApiResponse response) {
				Gson gson = new Gson();
				// Re-serialises the response data so Gson can bind it to RedPackageVo's fields.
				RedPackageVo vo = gson.fromJson(gson.toJson(response.getData()), RedPackageVo.class);
				// Set before either finish call, so the caller receives RESULT_OK whichever branch
				// runs.
				setResult(Activity.RESULT_OK);
				if(!TextUtils.isEmpty(vo.getText())&&!TextUtils.isEmpty(vo.getMoney())){
					RedPacketDialog.show(vo.getText(), vo.getMoney(),false);
					finish();
				}else{
					MyApp.showToast(response.getMessage());
					finish();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			activity.finish();
			break;
		case R.id.submit:
			submitAlipay();
			break;
		}
	}
}
