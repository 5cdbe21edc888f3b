/*
 * Read-only account, account_name, money and type text; money must be parsed before any comparison
 * or arithmetic, and each field may be null.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;

public class WithdrawInitVo implements Serializable {
    private String account;
    private String account_name;
    private String money;
    private String type;

    public String getAccount() {
        return account;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }
}
