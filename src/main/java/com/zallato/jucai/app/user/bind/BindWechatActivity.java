/*
 * Shows the WeChat profile linked to the account and saves the real name used for withdrawals.
 * initData fetches the profile, and showUserInfo fills in the avatar and nickname. submitRealName
 * posts the trimmed name as wechat_real_name. It then shows a reward dialog when the reply has
 * both text and money, otherwise toasts the message, and finishes either way. The tips row opens a
 * help page in a browser.
 */
package com.zallato.jucai.app.user.bind;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.adapter.CircleCropTransform;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.dialog.RedPacketDialog;
import com.zallato.jucai.vo.RedPackageVo;
import com.zallato.jucai.vo.user.UserVo;

import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

public class BindWechatActivity extends BaseAc implements View.OnClickListener {

	private ImageView avatarImage;
	private TextView nicknameText;
	private EditText realNameInput;
	@Override
	public int getLayoutId() {
		return R.layout.activity_bind_wechat;
	}

	@Override
	public void initViews() {
		ImageView backImage = findView(R.id.img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		AutofitTextView titleText = findView(R.id.action_title);
		titleText.setText(R.string.bind_wechat);
		avatarImage = findView(R.id.user_icon);
		nicknameText = findView(R.id.nickname);
		realNameInput = findView(R.id.user_name);
		TextView tipsText = findView(R.id.tips);
		// Html.fromHtml renders the font tag, so the words for real name appear in red inside the
		// warning.
		tipsText.setText(Html.fromHtml("此处必须填写<font color=#FF4D4D>真实姓名</font>，否则将会导致提现失败"));
		Button submitButton = findView(R.id.submit);
		submitButton.setOnClickListener(this);
		findView(R.id.wechat_bind_tips).setOnClickListener(this);
	}

	@Override
	public void initData() {
		HttpClient.fetchWechatUserInfo( new ApiCallback(activity) {
			@Override
			public void onSuccess(ApiResponse response) {
				Gson gson = new Gson();
				// Re-serialises the response data so Gson can bind it to UserVo.
				UserVo user = gson.fromJson(gson.toJson(response.getData()), UserVo.class);
				showUserInfo(user);
			}
		});
	}

	private void showUserInfo(UserVo user) {
		// Unlike the profile screen, no placeholder is set, so the view keeps its layout image
		// until the portrait loads.
		ImageLoader.with(activity).load(user.getPortrait()).transform(new CircleCropTransform()).into(avatarImage);
		nicknameText.setText(user.getNickname());
	}

	private void submitRealName() {
		String realName = realNameInput.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			// Reuses the Alipay real-name prompt string for an empty entry.
			MyApp.showToast(getResources().getString(R.string.please_input_right_alipay_user_name));
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("wechat_real_name", realName);
		HttpClient.bindWechatRealName(params, new ApiCallback(activity) {
			@Override
			public void onSuccess(ApiResponse response) {
				Gson gson = new Gson();
				RedPackageVo vo = gson.fromJson(gson.toJson(response.getData()), RedPackageVo.class);
				// Both text and money must be non-empty for the reward dialog; otherwise only the
				// server message is shown.
				if (!TextUtils.isEmpty(vo.getText()) && !TextUtils.isEmpty(vo.getMoney())) {
					RedPacketDialog.show(vo.getText(), vo.getMoney(),false);
					finish();
				} else {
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
		case R.id.wechat_bind_tips:
			//打开帮助页面
			BrowserUtils.openUrl(activity, "http://app.example/view/inside/html/findRould.html");
			break;
		case R.id.submit:
			submitRealName();
			break;
		}
	}
}
