/*
 * Carries a single read-only click_url that reads as null when unfilled.
 */
package com.zallato.jucai.vo.push;

import java.io.Serializable;

public class JPushVo implements Serializable {
    private String click_url;

    public String getClick_url() {
        return click_url;
    }
}
