/*
 * A static pass-through to ShareHelper.share with the same arguments, so it gets the same install
 * check and optional thumbnail.
 */
package com.zallato.jucai.share;

/** 外部链接的微信分享, 同 ShareHelper.share */
public class ShareLauncher {

    public static void shareWechat(boolean timeline, String title, String desc, String image, String url) {
        ShareHelper.share(timeline, title, desc, image, url);
    }
}
