/*
 * Holds one withdrawal method: its type, the real name and account, the payment type and the bind
 * and checked flags. All of these are strings compared as text.
 */
package com.zallato.jucai.vo.withdraw;

import java.io.Serializable;

/** 提现方式; bind "1" 为已绑定 */
public class WithDrawVo implements Serializable {
    private String type;
    private String real_name;
    private String account;
    private String payment_type;
    private String bind;
    /**
     * The value is a string flag like bind, so it has to be compared as text rather than as a
     * boolean.
     */
    private String checked;

    public String getType() {
        return type;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getAccount() {
        return account;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getBind() {
        return bind;
    }

    public String getChecked() {
        return checked;
    }
}
