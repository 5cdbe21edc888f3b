/*
 * Read-only title, desc, img and url strings; any of them reads as null when unfilled, so check
 * before use.
 */
package com.zallato.jucai.vo.share;

import java.io.Serializable;

public class ShareVo implements Serializable {
    private String title;
    private String desc;
    private String img;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
