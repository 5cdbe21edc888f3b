/*
 * Holds two URL strings for article setup, a main url and a drafts-box url, both null until set.
 */
package com.zallato.jucai.vo.partner.article;

import java.io.Serializable;

public class ArticleConfigVo implements Serializable {
    private String url;

    /**
     * 草稿箱地址
     */
    private String url_draft;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_draft() {
        return url_draft;
    }

    public void setUrl_draft(String url_draft) {
        this.url_draft = url_draft;
    }
}
