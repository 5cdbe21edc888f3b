/*
 * Shares web pages to WeChat and plain text to QQ. Each instance holds one PopupWindow panel and
 * one cached ShareVo. shareArticle fills the cache from the article API before it shows the panel,
 * while the panel buttons go through withContent, which fetches the apprentice share info only
 * when nothing is cached. All WeChat sharing ends in the static share method, which builds a
 * webpage message and sends it at once or after a thumbnail loads; the static UrlParams overload
 * lets link handlers reach that same path.
 */
package com.zallato.jucai.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ArticleApi;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.base.GlideApp;
import com.zallato.jucai.bb.UrlParams;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.vo.share.ApprenticeVo;
import com.zallato.jucai.vo.share.ShareVo;

import java.io.ByteArrayOutputStream;
import java.util.Set;

/**
 * 分享: 微信网页分享 (OpenSDK, 没装微信时提示), QQ 经 QQ 客户端分享; 以及文章、视频和收徒页的分享面板.
 * 收徒页的分享内容在第一次用到时取.
 */
public class ShareHelper {
    /**
     * The QQ intent is pinned to this package; when no activity in it resolves, a toast is shown
     * instead.
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final Activity activity;
    private PopupWindow panel;
    /**
     * Cached share content. Once set, it is reused for every later panel click on this instance,
     * so after shareArticle the apprentice info is not fetched.
     */
    private ShareVo content;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return panel != null && panel.isShowing();
    }

    /** 收徒页的分享面板 */
    public void show(View root) {
        // Each call inflates a new view and a new PopupWindow and replaces the field; a panel that
        // is still showing is not dismissed here.
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_share_panel, null);
        view.findViewById(R.id.share_panel_wechat).setOnClickListener(v -> onPanelClick(() -> shareWechat(false)));
        view.findViewById(R.id.share_panel_moments).setOnClickListener(v -> onPanelClick(() -> shareWechat(true)));
        view.findViewById(R.id.share_panel_qq).setOnClickListener(v -> onPanelClick(() -> shareQq(false)));
        // Cancel dismisses whatever panel the field holds at click time.
        view.findViewById(R.id.share_panel_cancel).setOnClickListener(v -> panel.dismiss());
        panel = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        panel.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /** 取文章的分享内容后弹出面板 */
    public void shareArticle(View root, String articleId) {
        ArticleApi.getShareInfo(articleId, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // Overwrites any cached content with the article's, so the panel buttons share
                // this article.
                content = gson.fromJson(gson.toJson(response.getData()), ShareVo.class);
                show(root);
            }
        });
    }

    public void shareVideo(View root, String articleId) {
        // Videos use the article share endpoint with the same id.
        shareArticle(root, articleId);
    }

    /** timeline 为 true 时分享到朋友圈 */
    public void shareWechat(boolean timeline) {
        // The ShareVo fields become the static share's title, description, thumbnail URL and page
        // URL, in that order.
        withContent(vo -> share(timeline, vo.getTitle(), vo.getDesc(), vo.getImg(), vo.getUrl()));
    }

    public void shareQq(boolean qzone) {
        withContent(vo -> shareQQ(vo.getTitle(), vo.getDesc(), vo.getImg(), vo.getUrl()));
    }

    public void shareQQ(String title, String desc, String image, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + "\n" + desc + "\n" + url);
        // resolveActivity returns null when no installed activity in that package handles the
        // intent, which avoids the exception startActivity would throw.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            MyApp.showToast(activity.getString(R.string.please_go_to_install_qq));
            return;
        }
        activity.startActivity(intent);
    }

    /** QQ 空间也经 QQ 客户端分享 */
    public void shareQQFriend(String title, String desc, String image, String url) {
        shareQQ(title, desc, image, url);
    }

    private void onPanelClick(Runnable action) {
        // The panel is dismissed before the action runs, so any toast or network wait happens
        // without it on screen.
        panel.dismiss();
        action.run();
    }

    private interface ContentListener {
        void onContent(ShareVo vo);
    }

    private void withContent(ContentListener listener) {
        // Cached content answers at once; otherwise the listener runs later, and only if the
        // request succeeds.
        if (content != null) {
            listener.onContent(content);
            return;
        }
        HttpClient.getApprenticeShare(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // Only the share part of the ApprenticeVo is kept. A second click before this
                // reply arrives finds no cache and sends a second request.
                content = gson.fromJson(gson.toJson(response.getData()), ApprenticeVo.class).getShare();
                listener.onContent(content);
            }
        });
    }

    /** 分享任务链接的参数: title, subtitle, image, url (可能已编码), wechat_type ("friend" 为朋友圈) */
    public static void share(Activity activity, UrlParams params, Set<String> names) {
        String url = params.getParam("url");
        // The url parameter may arrive encoded. ScreenUtils decides whether to decode it, and a
        // failed decode keeps the raw value instead of aborting the share.
        if (ScreenUtils.shouldDecode(url)) {
            try {
                url = ScreenUtils.decode(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only wechat_type "friend" gives timeline true; for example, a missing wechat_type or
        // "session" shares to a chat.
        share("friend".equals(params.getParam("wechat_type")), params.getParam("title"),
                params.getParam("subtitle"), params.getParam("image"), url);
    }

    /** 微信网页分享, timeline 为 true 时分享到朋友圈; 有图片时先取缩略图 */
    public static void share(boolean timeline, String title, String desc, String image, String url) {
        // Uses the application context, so static callers need no activity and the Glide load is
        // not tied to any screen's lifecycle.
        Context context = BaseApplication.getAppContext();
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConstants.WECHAT_APP_ID, false);
        if (!api.isWXAppInstalled()) {
            MyApp.showToast(context.getString(R.string.please_go_to_install_wechat));
            return;
        }
        api.registerApp(AppConstants.WECHAT_APP_ID);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A prefix plus the current milliseconds gives each request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // With no image the request is sent at once, without a thumbnail.
        if (TextUtils.isEmpty(image)) {
            api.sendReq(req);
            return;
        }
        // The thumbnail is loaded at 120x120 and compressed to JPEG quality 80 to keep thumbData
        // small, because WeChat limits thumbnail size.
        GlideApp.with(context).asBitmap().load(image).override(120, 120).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                message.thumbData = out.toByteArray();
                api.sendReq(req);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed image load still sends the share without thumbData, so a bad image URL
                // never blocks sharing.
                api.sendReq(req);
            }
        });
    }
}
