/*
 * Starts app screens for links, articles, videos and invite lists from any Context. Every public
 * method builds an explicit Intent and hands it to start, which adds the new-task flag when the
 * Context is not an Activity, because Android will not start an activity from such a Context
 * without it. openUrl chooses its target from the link's prefix. openImageArticle and
 * openUserDetail pass straight through to openVideo and openInvite.
 */
package com.zallato.jucai.ApiRequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.app.detail.ArticleDetailActivity;
import com.zallato.jucai.app.detail.VideoDetailActivity;
import com.zallato.jucai.app.partner.PartnerActivity;
import com.zallato.jucai.app.partner.user.content.TudiInviteListActivity;
import com.zallato.jucai.app.user.tudi.InviteListActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.scheme.SchemeActivity;

/** 打开文章、视频、邀请列表和网址 */
public class BrowserUtils {

    /** zallato:// 交给 SchemeActivity, http(s) 用应用内网页, 其他协议交给系统 */
    public static void openUrl(Context context, String url) {
        // A null or empty link does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("zallato://")) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(context, SchemeActivity.class));
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            start(context, new Intent(context, WebActivity.class).putExtra("url", url));
        } else {
            // Any other scheme, for example a tel: link, goes to BaseApplication.openUri instead
            // of an app screen.
            BaseApplication.getInstance().openUri(url);
        }
    }

    public static void openArticle(Context context, String articleId) {
        start(context, new Intent(context, ArticleDetailActivity.class).putExtra("aid", articleId));
    }

    public static void openVideo(Context context, String articleId) {
        start(context, new Intent(context, VideoDetailActivity.class).putExtra("aid", articleId));
    }

    public static void openImageArticle(Context context, String articleId) {
        // Image articles open the same VideoDetailActivity, with the id under "aid".
        openVideo(context, articleId);
    }

    /** 某用户邀请的人: 合伙人后台的页面打开后台的列表, 其余打开用户端的列表 */
    public static void openInvite(Context context, String uid) {
        // The choice rests only on the caller's class name. A class whose full name starts with
        // PartnerActivity's package name counts as the partner backend, so a Context from
        // com.zallato.jucai.app.partner.user.content gets TudiInviteListActivity.
        boolean partner = context.getClass().getName().startsWith(PartnerActivity.class.getPackage().getName());
        Class<?> target = partner ? TudiInviteListActivity.class : InviteListActivity.class;
        start(context, new Intent(context, target).putExtra("uid", uid));
    }

    public static void openUserDetail(Context context, String uid) {
        openInvite(context, uid);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
