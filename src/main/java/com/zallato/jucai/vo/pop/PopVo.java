/*
 * Holds status, image_url and click_url; status starts as "0" for any instance built by its
 * constructor, while image_url and click_url start as null.
 */
package com.zallato.jucai.vo.pop;

import java.io.Serializable;

/** 登录后弹窗; status "1" 为需要弹出 */
public class PopVo implements Serializable {
    private String status = "0";
    private String image_url;
    private String click_url;

    public String getStatus() {
        return status;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getClick_url() {
        return click_url;
    }
}
