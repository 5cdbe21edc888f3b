/*
 * Holds contact settings as four Strings: the contact-us text, a jump link, the customer-service
 * QQ number and the official group key.
 */
package com.zallato.jucai.vo.config;

import java.io.Serializable;

public class ContactVo implements Serializable {

    /** 联系我们*/
    private String there;
    /** 跳转链接*/
    private String jump_url;
    /** 客服QQ*/
    private String qqkf;
    /** 官方群key*/
    private String qqkf_key;

    /**
     * No constructor sets defaults, so every getter here returns null until its setter has run.
     */
    public String getThere() {
        return there;
    }

    public void setThere(String there) {
        this.there = there;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getQqkf() {
        return qqkf;
    }

    public void setQqkf(String qqkf) {
        this.qqkf = qqkf;
    }

    public String getQqkf_key() {
        return qqkf_key;
    }

    public void setQqkf_key(String qqkf_key) {
        this.qqkf_key = qqkf_key;
    }
}
