/*
 * Read-only status, tj_nickname, tj_portrait and wechat_contact_account strings; status is plain
 * text with no mapping here, and every field reads as null when unfilled.
 */
package com.zallato.jucai.vo.user;

import java.io.Serializable;

public class ShifuVo implements Serializable {
    private String status;
    private String tj_nickname;
    private String tj_portrait;
    private String wechat_contact_account;

    public String getStatus() {
        return status;
    }

    public String getTj_nickname() {
        return tj_nickname;
    }

    public String getTj_portrait() {
        return tj_portrait;
    }

    public String getWechat_contact_account() {
        return wechat_contact_account;
    }
}
