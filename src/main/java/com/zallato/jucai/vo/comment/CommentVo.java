/*
 * One page of CommentItemVo entries with page and total_page counters.
 */
package com.zallato.jucai.vo.comment;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentVo implements Serializable {
    private ArrayList<CommentItemVo> list;
    /**
     * Both counts are text, so parse and null-check them before comparing.
     */
    private String page;
    private String total_page;

    public ArrayList<CommentItemVo> getList() {
        return list;
    }

    public String getPage() {
        return page;
    }

    public String getTotal_page() {
        return total_page;
    }
}
