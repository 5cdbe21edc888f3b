package com.evrovan.feedads.api;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.feedads.adpage.WebViewActivity;

/**
 * Stand-in for the evrovan feed-ads SDK: one ad's data (template 101 one small image, 102 three images, 103 one large
 * image). A click opens its link in the SDK's ad page; impressions are not reported.
 */
public class AdData {
    private int templateid;
    private String title, link, client;
    private String[] imgs;
    private boolean gif;

    public int getTemplateid() {
        return templateid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getImglist() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public void onAdImpression(Activity activity) {
    }

    public void onAdClick(Activity activity) {
        if (link != null) activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", link));
    }
}
