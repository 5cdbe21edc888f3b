/*
 * Read-only invitation_code, td_shu, ts_shu and td_money_all strings; each reads as null when
 * unfilled, and any arithmetic on them needs parsing first.
 */
package com.zallato.jucai.vo.tudi;

import java.io.Serializable;

public class ShoutuVo implements Serializable {
    private String invitation_code;
    private String td_shu;
    private String ts_shu;
    private String td_money_all;

    public String getInvitation_code() {
        return invitation_code;
    }

    public String getTd_shu() {
        return td_shu;
    }

    public String getTs_shu() {
        return ts_shu;
    }

    public String getTd_money_all() {
        return td_money_all;
    }
}
