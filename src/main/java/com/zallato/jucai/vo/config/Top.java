/*
 * Two text settings whose initializers give status "0" and size "2" to any instance built by its
 * constructor.
 */
package com.zallato.jucai.vo.config;

import java.io.Serializable;

/** 首页置顶: status "1" 为开启, size 为置顶条数 */
public class Top implements Serializable {
    private String status = "0";
    private String size = "2";

    public String getStatus() {
        return status;
    }

    public String getSize() {
        return size;
    }
}
