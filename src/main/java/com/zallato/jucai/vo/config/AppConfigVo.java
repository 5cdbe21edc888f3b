/*
 * Holds app-wide configuration: the phone login switch, the switch for Alipay transfer red
 * envelopes, the top banner settings and the Alipay red-envelope settings. Both switches are
 * Strings that default to "0".
 */
package com.zallato.jucai.vo.config;

import java.io.Serializable;

/**
 * @名称 AppConfigVo
 * @描述   Appconfig实体类
 */
public class AppConfigVo implements Serializable
{
    /** 登录配置*/
    private String phone_login;
    /** 支付宝转账红包状态*/
    private String order_switch;
    /** 头部广告*/
    private Top top;
    /** 支付宝红包配置*/
    private AlipayRedEnvelope alipay_red_envelope;

    /**
     * Creates non-null Top and AlipayRedEnvelope objects so callers can read nested settings
     * before any setter runs.
     */
    public AppConfigVo() {
        phone_login = "0";
        order_switch = "0";
        top = new Top();
        alipay_red_envelope = new AlipayRedEnvelope();
    }

    public String getOrder_switch() {
        return order_switch;
    }

    public void setOrder_switch(String order_switch) {
        this.order_switch = order_switch;
    }

    public Top getTop() { return top; }
    public void setTop(Top top) { this.top = top; }

    public AlipayRedEnvelope getAlipay_red_envelope() {
        return alipay_red_envelope;
    }

    public void setAlipay_red_envelope(AlipayRedEnvelope alipay_red_envelope) {
        this.alipay_red_envelope = alipay_red_envelope;
    }
    public String getPhone_login() {
        return phone_login;
    }

    public void setPhone_login(String phone_login) {
        this.phone_login = phone_login;
    }
}
