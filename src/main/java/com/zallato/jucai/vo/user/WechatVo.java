/*
 * Holds the token and uid returned by the WeChat login request; an empty uid sends the caller to
 * phone binding instead of a session.
 */
package com.zallato.jucai.vo.user;

import java.io.Serializable;

/**
 * It has only getters and no constructor, so its fields are filled reflectively, as Gson does in
 * WXEntryActivity.
 */
public class WechatVo implements Serializable {
    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
