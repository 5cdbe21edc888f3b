/*
 * Holds one message's text, time, portrait, show_type and click_url, plus an optional ExpandBean
 * with a reviews_id and its own content, all read-only.
 */
package com.zallato.jucai.vo.message;

import java.io.Serializable;

/** 消息; show_type "1" 为评论回复 */
public class MessageItemVo implements Serializable {
    private String title;
    private String content;
    private String add_time;
    private String portrait;
    private String show_type;
    private String click_url;
    /**
     * expand is null whenever it was not filled, so check it before reading reviews_id or content.
     */
    private ExpandBean expand;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getShow_type() {
        return show_type;
    }

    public String getClick_url() {
        return click_url;
    }

    public ExpandBean getExpand() {
        return expand;
    }

    public static class ExpandBean implements Serializable {
        private String reviews_id;
        /**
         * Separate from the outer content field; the two can hold different text.
         */
        private String content;

        public String getReviews_id() {
            return reviews_id;
        }

        public String getContent() {
            return content;
        }
    }
}
