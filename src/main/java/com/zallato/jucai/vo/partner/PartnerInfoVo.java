/*
 * Holds whether the user has bound an upper-level partner, as a string flag, together with a
 * partner token string.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;

public class PartnerInfoVo implements Serializable {

    /**
     *  是否绑定了上级  1：是  0：否
     */
    private String bind;

    /**
     * No default is given, so this is null until setPartner_token is called.
     */
    private String partner_token;

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getPartner_token() {
        return partner_token;
    }

    public void setPartner_token(String partner_token) {
        this.partner_token = partner_token;
    }
}
