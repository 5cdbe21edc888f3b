/*
 * Collects partner revenue and team-growth figures as strings. These are new partners across the
 * whole team and among direct ones, today's estimated share, management revenue, rate and subsidy
 * texts, accumulated earnings, subsidy and share coins, added and active counts, and this and last
 * month's values. Fields and accessors are interleaved rather than grouped, so a field may be
 * declared after the getter that reads it. All fields start null.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;

public class StatisticsVo implements Serializable {

    /**
     * 全团队 新增合伙人数
     */
    private String new_add_partner;

    /**
     * 直属 新增合伙人数
     */
    private String direct_up_partner;

    /**
     * 今日预估分成
     */
    private String y_settlement;

    public String getManagement_revenue() {
        return management_revenue;
    }

    public void setManagement_revenue(String management_revenue) {
        this.management_revenue = management_revenue;
    }

    /**
     * Declared after its accessors; Java resolves fields regardless of their order, so this
     * placement has no effect on behaviour.
     */
    private String management_revenue;

    public String getNew_add_partner() {
        return new_add_partner;
    }

    public void setNew_add_partner(String new_add_partner) {
        this.new_add_partner = new_add_partner;
    }

    public String getDirect_up_partner() {
        return direct_up_partner;
    }

    public void setDirect_up_partner(String direct_up_partner) {
        this.direct_up_partner = direct_up_partner;
    }

    public String getY_settlement() {
        return y_settlement;
    }

    public void setY_settlement(String y_settlement) {
        this.y_settlement = y_settlement;
    }

    /**
     * Alias for getY_settlement. Both accessor pairs read and write the single y_settlement field,
     * so a value set under either name is seen under both.
     */
    public String getSettlement() {
        return y_settlement;
    }

    /**
     * Writes y_settlement; for example, setSettlement("1.50") makes getY_settlement() return
     * "1.50".
     */
    public void setSettlement(String y_settlement) {
        this.y_settlement = y_settlement;
    }

    private String text_rate;//全团队

    private String text_subsidy;//直属

    private String accumulative;//累计收益

    private String subsidy_coin;//补贴

    private String divide_into_coin;//分成

    /**
     * Count with no description, read and written only through getActive_count and
     * setActive_count.
     */
    private String active_count;

    public String getText_rate() {
        return text_rate;
    }

    public void setText_rate(String text_rate) {
        this.text_rate = text_rate;
    }

    public String getText_subsidy() {
        return text_subsidy;
    }

    public void setText_subsidy(String text_subsidy) {
        this.text_subsidy = text_subsidy;
    }

    public String getAdded_count() {
        return added_count;
    }

    public void setAdded_count(String added_count) {
        this.added_count = added_count;
    }

    public String getActive_count() {
        return active_count;
    }

    public void setActive_count(String active_count) {
        this.active_count = active_count;
    }

    /**
     * As with management_revenue, this is read by getAdded_count above even though it is declared
     * here.
     */
    private String added_count;

    public String getDivide_into_coin() {
        return divide_into_coin;
    }

    public void setDivide_into_coin(String divide_into_coin) {
        this.divide_into_coin = divide_into_coin;
    }

    public String getSubsidy_coin() {
        return subsidy_coin;
    }

    public void setSubsidy_coin(String subsidy_coin) {
        this.subsidy_coin = subsidy_coin;
    }

    public String getAccumulative() {
        return accumulative;
    }

    public void setAccumulative(String accumulative) {
        this.accumulative = accumulative;
    }

    private String this_month;

    private String last_month;

    public String getThis_month() {
        return this_month;
    }

    public void setThis_month(String this_month) {
        this.this_month = this_month;
    }

    public String getLast_month() {
        return last_month;
    }

    public void setLast_month(String last_month) {
        this.last_month = last_month;
    }

}
