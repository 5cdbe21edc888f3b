/*
 * Holds title, add_time, three examine_ fields and status for one article, all read-only text.
 */
package com.zallato.jucai.vo.partner.article;

import java.io.Serializable;

public class ArticleDetailVo implements Serializable {
    private String title;
    private String add_time;
    private String examine_time;
    /**
     * examine_status and status are separate fields; read the one that is needed, since nothing
     * here keeps them in step.
     */
    private String examine_status;
    private String examine_message;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getExamine_time() {
        return examine_time;
    }

    public String getExamine_status() {
        return examine_status;
    }

    public String getExamine_message() {
        return examine_message;
    }

    public String getStatus() {
        return status;
    }
}
