/*
 * Opens the landing link of a "juliang" ad through MyApp's openUrl; a null or empty link makes the
 * call do nothing.
 */
package com.zallato.jucai.ad.loader.juliang;

import android.app.Activity;
import android.text.TextUtils;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.vo.juliang.ResponseVo;

/**
 * 聚量广告点击：打开广告落地页（点击上报由调用方完成）
 */
public class JuliangAdOpener {

    public static void open(Activity activity, ResponseVo.AdBean bean) {
        if (!TextUtils.isEmpty(bean.getLink())) {
            MyApp.getInstance().openUrl(bean.getLink());
        }
    }
}
