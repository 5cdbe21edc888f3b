/*
 * Holds the in-app link targets in one InternalVo. These are the addresses of the payment
 * tutorial, feedback, WeChat binding, user agreement, sign-in rules, coin guide, about-us page and
 * payout-time note. All are Strings with no defaults, and nothing here checks or builds them. The
 * outer object only wraps the inner one.
 */
package com.zallato.jucai.vo.config;

import java.io.Serializable;

/**
 * 项目名称：jucai 跳转连接
 */
public class JumpSchemeUrlVo implements Serializable {
    /** 内部连接*/
    private InternalVo internal;

    /**
     * Returns null until setInternal runs, because no constructor creates an InternalVo.
     */
    public InternalVo getInternal() {
        return internal;
    }

    public void setInternal(InternalVo internal) {
        this.internal = internal;
    }

    /**
     * A non-static inner class, so an instance can only be made through an existing
     * JumpSchemeUrlVo, as in outer.new InternalVo(). Each instance keeps a reference to that outer
     * object, and every field starts null.
     */
    public class InternalVo implements Serializable {
        /**支付教程*/
        private String pay_scheme_url;
        /**意见建议*/
        private String help;
        /**绑定微信*/
        private String binding_WeChat;
        /**用户协议*/
        private String user_protocol_url;
        /**签到规则*/
        private String sign_rule_url;
        /**金币攻略*/
        private String coin_strategy_url;
        /**关于我们*/
        private String about_us_url;
        /**到账时间说明*/
        private String account_time_description;

        public String getPay_scheme_url() {
            return pay_scheme_url;
        }

        public void setPay_scheme_url(String pay_scheme_url) {
            this.pay_scheme_url = pay_scheme_url;
        }

        public String getHelp() {
            return help;
        }

        public void setHelp(String help) {
            this.help = help;
        }

        /**
         * The field keeps the mixed-case name binding_WeChat, and its getter and setter follow
         * that spelling.
         */
        public String getBinding_WeChat() {
            return binding_WeChat;
        }

        public void setBinding_WeChat(String binding_WeChat) {
            this.binding_WeChat = binding_WeChat;
        }

        public String getUser_protocol_url() {
            return user_protocol_url;
        }

        public void setUser_protocol_url(String user_protocol_url) {
            this.user_protocol_url = user_protocol_url;
        }

        public String getSign_rule_url() {
            return sign_rule_url;
        }

        public void setSign_rule_url(String sign_rule_url) {
            this.sign_rule_url = sign_rule_url;
        }

        public String getCoin_strategy_url() {
            return coin_strategy_url;
        }

        public void setCoin_strategy_url(String coin_strategy_url) {
            this.coin_strategy_url = coin_strategy_url;
        }

        public String getAbout_us_url() {
            return about_us_url;
        }

        public void setAbout_us_url(String about_us_url) {
            this.about_us_url = about_us_url;
        }

        public String getAccount_time_description() {
            return account_time_description;
        }

        public void setAccount_time_description(String account_time_description) {
            this.account_time_description = account_time_description;
        }
    }

}
