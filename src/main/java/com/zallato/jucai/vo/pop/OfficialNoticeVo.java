/*
 * Read-only title and content text; either reads as null when unfilled.
 */
package com.zallato.jucai.vo.pop;

import java.io.Serializable;

/** 官方通告 */
public class OfficialNoticeVo implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
