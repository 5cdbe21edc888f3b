/*
 * Builds the app's custom popups from one inflated layout: a red-packet popup, an image-only task
 * popup, and a title-plus-HTML message. Each public show method calls prepare to inflate a fresh
 * content view and wire its close control. It then fills the title, content, image and button
 * views, using setText so that empty text hides its view, and ends with show, which replaces any
 * dialog this instance already has open. Static helpers give a plain confirm box and one-off
 * message popups on throwaway instances. Nothing carries over between popups except the dialog
 * field.
 */
package com.zallato.jucai.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.pop.OfficialNoticeVo;
import com.zallato.jucai.vo.pop.PopVo;

/**
 * 弹窗: 新人/签到红包、任务弹窗、公告与说明，以及删除确认框
 */
public class PopupDialog {
    private final Activity activity;
    /**
     * Only the most recent dialog is kept. show dismisses it before creating a new one.
     */
    private Dialog dialog;
    /**
     * Rebuilt by every prepare call, so prepare must run before any findViewById or setText on it,
     * and show attaches whatever prepare built last.
     */
    private View contentView;

    public PopupDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Same result as isShowing.
     */
    public boolean isOpen() {
        return isShowing();
    }

    /**
     * 红包弹窗。未登录时按钮先打开登录页；按钮点击后关闭弹窗并回调 listener
     */
    public void showPopup(boolean login, View.OnClickListener listener) {
        prepare();
        ImageView image = contentView.findViewById(R.id.popup_image);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.hongbao_img);
        // login picks the sign-in texts, while false picks the new-user texts and, below, the
        // login button label.
        setText(R.id.popup_title, activity.getString(login ? R.string.popup_sign_title : R.string.popup_new_user_title));
        setText(R.id.popup_content, activity.getString(login ? R.string.popup_sign_desc : R.string.popup_new_user_desc));
        TextView button = contentView.findViewById(R.id.popup_button);
        button.setText(login ? R.string.popup_sign_button : R.string.popup_login_button);
        button.setOnClickListener(v -> {
            // The popup closes first. When not logged in, the login page opens next, and the
            // listener runs last with the popup already gone.
            dismiss();
            if (!login) {
                SignUtil.toLogin(activity);
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        show();
    }

    /**
     * 任务弹窗: 显示图片，点击图片打开 click_url
     */
    public void showTaskPopup(PopVo popVo) {
        prepare();
        ImageView image = contentView.findViewById(R.id.popup_image);
        image.setVisibility(View.VISIBLE);
        ImageLoader.with(activity).load(popVo.getImage_url()).into(image);
        image.setOnClickListener(v -> {
            dismiss();
            // With an empty or null click_url the tap only closes the popup.
            if (!TextUtils.isEmpty(popVo.getClick_url())) {
                MyApp.getInstance().openUrl(popVo.getClick_url());
            }
        });
        // Null text hides both text views, so only the image (and the close control) shows.
        setText(R.id.popup_title, null);
        setText(R.id.popup_content, null);
        // The button is hidden and has no click handler, so the image is the only target that acts
        // on the link.
        contentView.findViewById(R.id.popup_button).setVisibility(View.GONE);
        show();
    }

    /**
     * 标题 + HTML 内容；showButton 时显示“我知道了”，点击后关闭并回调 listener
     */
    public void showMessage(String title, String html, boolean showButton, View.OnClickListener listener) {
        prepare();
        setText(R.id.popup_title, title);
        // Empty or null html becomes null, which hides the content view. Otherwise tags are
        // rendered as styled text.
        setText(R.id.popup_content, TextUtils.isEmpty(html) ? null : Html.fromHtml(html));
        TextView button = contentView.findViewById(R.id.popup_button);
        // With showButton false the close control wired in prepare still dismisses the popup.
        button.setVisibility(showButton ? View.VISIBLE : View.GONE);
        button.setText(R.string.popup_know);
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        show();
    }

    private void dismiss() {
        // The check covers both a dialog never created (null) and one already hidden.
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    private void prepare() {
        // Inflated without a parent because the Dialog's setContentView attaches it later in show.
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_popup, null);
        contentView.findViewById(R.id.popup_close).setOnClickListener(v -> dismiss());
    }

    private void setText(int id, CharSequence text) {
        TextView view = contentView.findViewById(id);
        // Null and "" both hide the view, so callers clear a field by passing null.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    private void show() {
        // On a finishing activity nothing is shown, and any earlier dialog from this instance is
        // also left as it is.
        if (activity.isFinishing()) {
            return;
        }
        // Closes the old dialog before the field is overwritten, so it is not left on screen with
        // no reference.
        dismiss();
        dialog = new Dialog(activity);
        // The window feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * 确认框，确定时回调 onConfirm
     */
    public static void show(Activity activity, String title, DialogInterface.OnClickListener onConfirm) {
        // A null negative listener makes Cancel just close the box. onConfirm gets the dialog and
        // the button id.
        new AlertDialog.Builder(activity).setTitle(title)
                .setPositiveButton(R.string.popup_confirm, onConfirm)
                .setNegativeButton(R.string.popup_cancel, null)
                .show();
    }

    public static void show(Activity activity, String title, String htmlContent, boolean showButton) {
        // Uses a new instance that nobody keeps, so the caller cannot later ask whether it is
        // showing.
        new PopupDialog(activity).showMessage(title, htmlContent, showButton, null);
    }

    /**
     * 官方通告，没有内容时不弹
     */
    public static void showOfficialNotice(Activity activity, OfficialNoticeVo notice) {
        // A missing title is allowed, since setText simply hides the title view. Only empty
        // content stops the popup.
        if (notice == null || TextUtils.isEmpty(notice.getContent())) {
            return;
        }
        new PopupDialog(activity).showMessage(notice.getTitle(), notice.getContent(), true, null);
    }
}
