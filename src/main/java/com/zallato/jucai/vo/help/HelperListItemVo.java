/*
 * Holds a title and content as read-only text; either reads as null when unfilled.
 */
package com.zallato.jucai.vo.help;

import java.io.Serializable;

/** 帮助问题: 标题与解答 */
public class HelperListItemVo implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
