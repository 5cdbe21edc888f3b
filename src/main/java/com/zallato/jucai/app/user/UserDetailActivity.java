/*
 * Shows the signed-in user's profile and saves edits to it one field at a time. initData fetches
 * the user record into the user field, and refreshUserInfo copies it into the views. The sex,
 * birthday, area, education, hobby and WeChat rows each open a picker or dialog whose result goes
 * to updateUserField. That method posts a single key/value pair and, on success, calls initData
 * again so the screen shows the stored values. Avatar changes go through the gallery or the
 * camera, then a square crop request, and onActivityResult routes each step by request codes 2, 1
 * and 3.
 */
package com.zallato.jucai.app.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CircleCropTransform;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.app.user.vip.VipCenterActivity;
import com.zallato.jucai.app.user.wallet.hobby.HobbyPicker;
import com.zallato.jucai.app.user.wallet.picker.RegionPicker;
import com.zallato.jucai.app.user.wallet.picker.SexPicker;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.dialog.RedPacketDialog;
import com.zallato.jucai.dialog.WechatDialog;
import com.zallato.jucai.history.DialogUtil;
import com.zallato.jucai.listener.OnResultListener;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.vo.RedPackageVo;
import com.zallato.jucai.vo.user.UserVo;

import java.io.File;
import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

/*修改个人资料*/
public class UserDetailActivity extends BaseAc implements View.OnClickListener {
	
    /**
     * Loaded with a circle transform in refreshUserInfo; initViews also stores it in
     * cropImageView, so a cropped bitmap replaces the displayed avatar.
     */
    private ImageView userIcon;
	private TextView appIdText;
	private TextView levelText;
	private TextView phoneText;
	private TextView nicknameText;
	private TextView sexText;
	private TextView birthdayText;
	private TextView areaText;
	private TextView educationText;
	private TextView hobbyText;
	private TextView wechatAccountText;
	
	private LinearLayout birthdayLayout;//出生日期布局
	private LinearLayout areaLayout;//所在地布局
	private LinearLayout educationLayout;//学历布局
	private LinearLayout hobbyLayout;//爱好布局
	
	private RegionPicker regionPicker;//地区选择器
	private SexPicker sexPicker;//性别选择器
	private HobbyPicker hobbyPicker;//喜好选择器
	private WechatDialog wechatDialog;//微信号Dialog
	private View rootView;//根视图
	
    /**
     * Set only by camera when external storage is mounted; onActivityResult reads it for request 1
     * and deletes it after request 3.
     */
    private File tempPhotoFile;// 临时文件
    private ImageView cropImageView;
	/**
	 * Null until the first fetch succeeds; the area and hobby rows return early while it is null,
	 * because their pickers receive it.
	 */
	private UserVo user;

	@Override
	public int getLayoutId() {
		return R.layout.activty_userinfo;
	}

	@Override
	public void initViews() {
		ImageView backImage = findView(R.id.img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		AutofitTextView titleText = findView(R.id.action_title);
		titleText.setText(R.string.edit_info);
		
		userIcon = findView(R.id.user_icon);
		cropImageView = userIcon;
		appIdText = findView(R.id.app_id);
		levelText = findView(R.id.user_level);
		levelText.setOnClickListener(this);
		phoneText = findView(R.id.phone_num);
		nicknameText = findView(R.id.user_nickname);
        
        findView(R.id.sex_layout).setOnClickListener(this);
        sexText = findView(R.id.sex);
        
        birthdayLayout = findView(R.id.birthday_layout);
        birthdayLayout.setOnClickListener(this);
        birthdayText = findView(R.id.birthday);
        
        areaLayout = findView(R.id.area_layout);
        areaLayout.setOnClickListener(this);
        areaText = findView(R.id.erea);
        
        educationLayout = findView(R.id.education_layout);
        educationLayout.setOnClickListener(this);
        educationText = findView(R.id.education);
        
        hobbyLayout = findView(R.id.hobby_layout);
        hobbyLayout.setOnClickListener(this);
        hobbyText = findView(R.id.hobby);
        
        findView(R.id.wechat_layout).setOnClickListener(this);
        wechatAccountText = findView(R.id.wechat_account);
        
        rootView = findView(R.id.root);
        // Each picker is created once and reused, so onClick can use its isShowing flag to stop a
        // second copy from opening.
        regionPicker = new RegionPicker(activity);	
        sexPicker = new SexPicker(activity);
        hobbyPicker = new HobbyPicker(activity);
        
        // Whatever text the dialog reports is saved as-is under the key wechat_contact_account.
        wechatDialog = new WechatDialog(activity,new OnResultListener(){
			@Override
			public void result(String text) {
				updateUserField("wechat_contact_account", text);//修改用户的微信号
			}});
	}

	@Override
	public void initData() {
		HttpClient.fetchUserInfo(new ApiCallback(activity) {
			@Override
			public void onSuccess(ApiResponse response) {
				Gson gson = new Gson();
				// Serialises the response data back to JSON and parses it as UserVo, binding it to
				// the typed fields; the new object replaces user before the views are redrawn.
				user = gson.fromJson(gson.toJson(response.getData()), UserVo.class);
				refreshUserInfo();
			}
		});
	}

	public void gallery(View v) {
        // Uses request code 2; onActivityResult passes the picked URI straight to startCrop.
        Intent gallery = new Intent(Intent.ACTION_PICK);
        gallery.setType("image/*");
        startActivityForResult(gallery, 2);
	}
	
    public void camera(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only with mounted storage does the camera get an output file; otherwise tempPhotoFile
        // keeps its earlier value, and request 1 shows the no-storage toast instead of cropping.
        if (isSdCardMounted()) {
			this.tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempPhotoFile));
		}
		startActivityForResult(intent, 1);
	}
	
    /**
     * Requests a 1:1 crop scaled to 250x250 JPEG with the bitmap returned inline under the "data"
     * extra, handled as request code 3.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是裁剪框宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪后图片的宽高像素
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // 不进行面部识别
        intent.putExtra("return-data", true); // return-data为true时，直接返回bitmap，可能会很占内存
        startActivityForResult(intent, 3);
    }

	/**
	 * True only for MEDIA_MOUNTED, so states such as read-only mounting count as unavailable.
	 */
	private boolean isSdCardMounted() {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果是直接从相册获取
        if (requestCode == 2) {
        	// A pick that returns no intent is ignored, so no crop starts.
        	if(null != data){
        		startCrop(data.getData());
        	}
        } else if (requestCode == 1) {// 如果是调用相机拍照时
            // 判断内存卡是否可用，可用的话就进行裁剪
        	if(isSdCardMounted()){
        		startCrop(Uri.fromFile(tempPhotoFile));
        	}else{
    			MyApp.showToast("未找到存储卡，无法存储照片！");
        	}
        } else if (requestCode == 3) {// 取得裁剪后的图片
            if (null != data) {
                // Read from the "data" extra because startCrop set return-data to true.
                Bitmap bitmap = data.getParcelableExtra("data");
                cropImageView.setImageBitmap(bitmap);
            }
            //删除临时文件
            try {
            	// Runs after every crop result, gallery crops too; when no camera photo was taken
            	// the field is null and the exception lands in the catch below.
            	tempPhotoFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
    //刷新个人信息
	private void refreshUserInfo() {
		// Shows the round app logo until the portrait loads, then crops it to a circle.
		ImageLoader.with(activity).load(user.getPortrait())
        .placeholder(R.drawable.app_logo_round)
        .transform(new CircleCropTransform())
				.into(userIcon);
		appIdText.setText(user.getId());
		//用户等级
		String level = user.getUser_level();
		// Level "2" and "1" each get their own label; any other value falls through to the default
		// member label.
		if(level.equals("2")){
			levelText.setText("合伙人");
		}else if(level.equals("1")){
			levelText.setText("超级会员");
		}else{
			levelText.setText("普通会员");
		}
		phoneText.setText(user.getPhone());
		nicknameText.setText(user.getNickname());
		
		//性别
		if(user.getSex().equals("1")){
			sexText.setText("男");
		}else if(user.getSex().equals("2")){
			sexText.setText("女");
		}
		//生日
		String birth = user.getBirthday();
        // Empty values here and below leave the existing text in place instead of blanking the
        // view.
        if(!TextUtils.isEmpty(birth)){
        	birthdayText.setText(birth);
        }
        //微信号 
        String wechatAccount = user.getWechat_contact_account();
        if(!TextUtils.isEmpty(wechatAccount)){
        	wechatAccountText.setText(wechatAccount);
        }
        
        //所在地
        String area = user.getDefault_area();
        if(!TextUtils.isEmpty(area)){
        	areaText.setText(area);
        }
        //学历
        String education = user.getEducational_background();
        if(!TextUtils.isEmpty(education)){
        	educationText.setText(education);
        }
        //喜欢的分类
        String hobbyNames = "";
        int count=0;
        for(int i=0;i<user.getHobby().size();i++){
        	if(user.getHobby().get(i).getStatus().equals("1")){
        		count++;
        		hobbyNames += user.getHobby().get(i).getType_name()+",";
        		if(count>=2){
        			break;
        		}
        	}
        }
        // Drops the trailing comma, turning "A,C," into "A,C".
        if(hobbyNames.endsWith(",")){
        	hobbyNames = hobbyNames.substring(0, hobbyNames.length()-1);
        }
        if(!TextUtils.isEmpty(hobbyNames)){
        	hobbyText.setText(hobbyNames);
        }
	}
	
	
	/**
     * 更新个人资料
	 */
	private void updateUserField(String key, Object value) {
		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("key", key);
		params.put("value", value);
		HttpClient.updateUserInfo(params, new ApiCallback(activity) {
			@Override
			public void onSuccess(ApiResponse response) {
				// The re-fetch is asynchronous, so the views change only after this second request
				// returns.
				initData();
				MyApp.showToast(response.getMessage());
				
				Gson gson = new Gson();
				RedPackageVo redVo = gson.fromJson(gson.toJson(response.getData()), RedPackageVo.class);
				if(!TextUtils.isEmpty(redVo.getText())&&!TextUtils.isEmpty(redVo.getMoney())){
					DialogUtil.trackEvent(activity, "com.zallato.jucai.app.user","编辑个人资料");
					RedPacketDialog.show(redVo.getText(), redVo.getMoney(),false);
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
		case R.id.user_level://打开会员等级界面
			openActivity(VipCenterActivity.class);
			break;
		case R.id.sex_layout://修改性别
			if(sexPicker.isShowing()){
				return;
			}
			sexPicker.show(rootView,new OnResultListener(){
				@Override
				public void result(String text) {
					// Any picker result other than the female label is stored as "1".
					if(text.equals("女")){
						updateUserField("sex", "2");//修改用户的性别
					}else{
						updateUserField("sex", "1");//修改用户的性别
					}
				}});
			break;
		case R.id.birthday_layout://修改生日
			ScreenUtils.showDatePicker(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, hence the +1. Single digits get a leading zero,
					// so monthOfYear 2 with dayOfMonth 5 becomes year + "-03-05".
					String month = String.valueOf(monthOfYear + 1);
					String day = String.valueOf(dayOfMonth);
					
					if (month.length() == 1) {
						month = "0" + month;
					}
				
					if (day.length() == 1) {
						day = "0" + day;
					}
					String birthday = year + "-" + month + "-" + day;
					updateUserField("birthday", birthday);//修改用户的生日
				}
			});
			break;
		case R.id.area_layout://修改所在地
	        if(regionPicker.isShowing()||null==user){
	        	return;
	        }
	        regionPicker.show(user,rootView,new OnResultListener(){
				@Override
				public void result(String text) {
					updateUserField("region", text);//修改用户所在地
				}});
			break;
		case R.id.education_layout://学历
			// The chosen entry's text itself is sent as the value, not its index.
			String[] educationArray = getResources().getStringArray(R.array.background);
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.education_title))
					.setItems(educationArray,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									updateUserField("educational_background", educationArray[which]);
								}
							}).create().show();
			break;
		case R.id.hobby_layout://修改爱好
	        if(hobbyPicker.isShowing()||null==user){
	        	return;
	        }
			hobbyPicker.show(user,rootView,new OnResultListener(){
				@Override
				public void result(String text) {
					updateUserField("hobby", text);//修改用户的爱好
				}});
			break;
		case R.id.wechat_layout://修改微信号
	        // Ignores taps while the dialog is already open, matching the picker guards above.
	        if(wechatDialog.isShowing()){
	        	return;
	        }
	        wechatDialog.show();
			break;
		default:
			break;
		}
	}
	
}
