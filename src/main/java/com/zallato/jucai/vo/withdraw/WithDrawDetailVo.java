/*
 * Holds the details of one withdrawal: its type, the account and account name, the money, and a
 * nested NoviceTxBean.
 */
package com.zallato.jucai.vo.withdraw;

import java.io.Serializable;

public class WithDrawDetailVo implements Serializable {
    private String type;
    private String account;
    private String account_name;
    private String money;
    /**
     * NoviceTxBean is nested and Serializable too, so the whole object can be serialized. It is
     * null when the reply omits novice_tx.
     */
    private NoviceTxBean novice_tx;

    public String getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getMoney() {
        return money;
    }

    public NoviceTxBean getNovice_tx() {
        return novice_tx;
    }

    /**
     * Only display is read. Like the outer fields, it stays a string.
     */
    public static class NoviceTxBean implements Serializable {
        private String display;

        public String getDisplay() {
            return display;
        }
    }
}
