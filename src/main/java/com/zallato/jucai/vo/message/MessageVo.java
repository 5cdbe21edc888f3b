/*
 * A page of MessageItemVo entries held under data, not list, with page and total_page as text.
 */
package com.zallato.jucai.vo.message;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageVo implements Serializable {
    private ArrayList<MessageItemVo> data;
    private String page;
    private String total_page;

    public ArrayList<MessageItemVo> getData() {
        return data;
    }

    public String getPage() {
        return page;
    }

    public String getTotal_page() {
        return total_page;
    }
}
