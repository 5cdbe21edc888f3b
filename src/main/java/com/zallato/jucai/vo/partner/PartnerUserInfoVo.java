/*
 * Holds a user's profile and contact data for the partner area as strings: an own nickname and
 * avatar, a tj-prefixed nickname and avatar, a WeChat number, a TRC20 receiving address, an Alipay
 * account and the qqkf values. Only the advert switch has a default; every other field is null
 * until set.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;

public class PartnerUserInfoVo implements Serializable {

    private String nickname;

    /**
     * 头像
     */
    private String portrait;

    /**
     * Kept apart from nickname, so setting one never changes the other.
     */
    private String tj_nickname;

    private String tj_portrait;

    private String wechat_number;

    /**
     * TRC20收款地址
     */
    private String receiving_address;

    /**
     * 支付宝收款帐号
     */
    private String payment_account;

    /**
     * qqkf and qqkf_key are independent strings, and neither setter touches the other.
     */
    private String qqkf;

    private String qqkf_key;
    // 是否开启广告开关，1：是  0：否
    private String adv_switch="0";

    /**
     * Returns "0", meaning off, when setAdv_switch was never called, because the field starts as
     * "0"; calling setAdv_switch(null) replaces that default with null.
     */
    public String getAdv_switch() {
        return adv_switch;
    }

    public void setAdv_switch(String adv_switch) {
        this.adv_switch = adv_switch;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getTj_nickname() {
        return tj_nickname;
    }

    public void setTj_nickname(String tj_nickname) {
        this.tj_nickname = tj_nickname;
    }

    public String getTj_portrait() {
        return tj_portrait;
    }

    public void setTj_portrait(String tj_portrait) {
        this.tj_portrait = tj_portrait;
    }

    public String getWechat_number() {
        return wechat_number;
    }

    public void setWechat_number(String wechat_number) {
        this.wechat_number = wechat_number;
    }

    public String getReceiving_address() {
        return receiving_address;
    }

    public void setReceiving_address(String receiving_address) {
        this.receiving_address = receiving_address;
    }

    public String getPayment_account() {
        return payment_account;
    }

    public void setPayment_account(String payment_account) {
        this.payment_account = payment_account;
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
