/*
 * Carries a partner's money figures as plain strings: the withdrawable amount plus last month's
 * estimated and settled shares and this month's estimated share, each with a plain getter and
 * setter.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;

public class MoneyInfoVo implements Serializable {

    /**
     * Amounts are kept as strings, so no parsing, rounding or arithmetic happens here, and any
     * field never set stays null.
     */
    private String money;                   //提现可提金额(元)
    private String last_month_estimate;     //上月预估分成金额(元)
    private String last_month_settlement;   //上月结算金额(元)
    private String this_month_estimate;     //本月预估分成金额

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLast_month_estimate() {
        return last_month_estimate;
    }

    public void setLast_month_estimate(String last_month_estimate) {
        this.last_month_estimate = last_month_estimate;
    }

    public String getLast_month_settlement() {
        return last_month_settlement;
    }

    public void setLast_month_settlement(String last_month_settlement) {
        this.last_month_settlement = last_month_settlement;
    }

    public String getThis_month_estimate() {
        return this_month_estimate;
    }

    public void setThis_month_estimate(String this_month_estimate) {
        this.this_month_estimate = this_month_estimate;
    }
}
