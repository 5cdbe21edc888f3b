/*
 * Shows an activity promotion as an image-only dialog built on the shared popup layout. The title,
 * text and button are hidden, and the image is loaded from the ActivtiesVo. A click on the image
 * closes the dialog, routes the user, then notifies the optional listener; the close control only
 * dismisses.
 */
package com.zallato.jucai.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.ActivtiesVo;

/**
 * 活动弹窗：显示活动图片，点击图片进入活动页（需要登录的活动先去登录）
 */
public class ActivityDialog {
    private final Activity activity;
    private final View.OnClickListener clickListener;

    public ActivityDialog(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    public void show(ActivtiesVo vo) {
        // A finishing activity can no longer show a dialog window, so nothing is built.
        if (activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_popup, null);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.popup_title).setVisibility(View.GONE);
        view.findViewById(R.id.popup_content).setVisibility(View.GONE);
        view.findViewById(R.id.popup_button).setVisibility(View.GONE);
        view.findViewById(R.id.popup_close).setOnClickListener(v -> dialog.dismiss());
        ImageView image = view.findViewById(R.id.popup_image);
        image.setVisibility(View.VISIBLE);
        ImageLoader.with(activity).load(vo.getImage_url()).into(image);
        image.setOnClickListener(v -> {
            dialog.dismiss();
            // Login comes first. When need_login is "1" and the user is signed out, only the login
            // page opens, not the url. An empty agreement_url opens nothing.
            if ("1".equals(vo.getNeed_login()) && !SignUtil.isLogin()) {
                SignUtil.toLogin(activity);
            } else if (!TextUtils.isEmpty(vo.getAgreement_url())) {
                MyApp.getInstance().openUrl(vo.getAgreement_url());
            }
            // The listener runs after routing in every branch and receives the image view.
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
        dialog.show();
    }
}
