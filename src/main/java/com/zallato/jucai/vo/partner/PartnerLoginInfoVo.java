/*
 * Holds two string flags for the partner login screen, which phone login method applies and
 * whether the password is shown, using the codes documented on each field.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;

public class PartnerLoginInfoVo implements Serializable {
    /**
     * 手机验证 1：获取code  2：密码
     */
    private String login_type;

    /**
     * 1：显示密码  2：不显示密码
     */
    private String phone_show;

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getPhone_show() {
        return phone_show;
    }

    public void setPhone_show(String phone_show) {
        this.phone_show = phone_show;
    }
}
