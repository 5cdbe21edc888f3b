/*
 * A static pass-through to ShareHelper.share with the same arguments, so it gets the same install
 * check and thumbnail handling.
 */
package com.zallato.jucai.share;

/** 旧版页面的微信网页分享, 同 ShareHelper.share */
public class WechatShareHelper {

    public static void shareWebPage(boolean timeline, String title, String desc, String image, String url) {
        ShareHelper.share(timeline, title, desc, image, url);
    }
}
