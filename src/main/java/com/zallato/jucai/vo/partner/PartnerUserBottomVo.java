/*
 * Bundles a partner's team and referral counters with the accumulated share, all as strings. The
 * counts cover direct sub-partners, their whole team, active team members, promotion and
 * recommendation tallies, successful invitations and members in a group. It also pairs a
 * configured recommendation target with the user's current recommendation count. The object only
 * stores these values, so it neither compares the target with the current count nor checks that
 * any count is numeric.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;

/**
 * Every field starts null, so reading a counter that was never set gives null rather than "0".
 */
public class PartnerUserBottomVo implements Serializable{
    // 下级合伙人数
    private String sub_partner_total;

    // 下级合伙人团队人数
    private String sub_partner_team_total;

    // 下级有效活跃合伙人数
    private String sub_partner_team_active_total;

    // 累计分成
    private String money_all;

    // 我推广的
    private String td_number;

    // 我推荐的
    private String ts_number;

    // 成功邀请人数
    private String number;

    // 会员群人数
    private String vip_number;

    // 后台设置的推荐人数达到多少
    private String not_active_number;

    // 目前我推荐的人数
    private String active_number;


    public String getSub_partner_total() {
        return sub_partner_total;
    }

    public void setSub_partner_total(String sub_partner_total) {
        this.sub_partner_total = sub_partner_total;
    }

    public String getSub_partner_team_total() {
        return sub_partner_team_total;
    }

    public void setSub_partner_team_total(String sub_partner_team_total) {
        this.sub_partner_team_total = sub_partner_team_total;
    }

    public String getSub_partner_team_active_total() {
        return sub_partner_team_active_total;
    }

    public void setSub_partner_team_active_total(String sub_partner_team_active_total) {
        this.sub_partner_team_active_total = sub_partner_team_active_total;
    }

    public String getMoney_all() {
        return money_all;
    }

    public void setMoney_all(String money_all) {
        this.money_all = money_all;
    }

    public String getTd_number() {
        return td_number;
    }

    public void setTd_number(String td_number) {
        this.td_number = td_number;
    }

    public String getTs_number() {
        return ts_number;
    }

    public void setTs_number(String ts_number) {
        this.ts_number = ts_number;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVip_number() {
        return vip_number;
    }

    public void setVip_number(String vip_number) {
        this.vip_number = vip_number;
    }

    /**
     * Returns the configured recommendation target; any comparison with getActive_number is left
     * to the caller.
     */
    public String getNot_active_number() {
        return not_active_number;
    }

    public void setNot_active_number(String not_active_number) {
        this.not_active_number = not_active_number;
    }

    public String getActive_number() {
        return active_number;
    }

    public void setActive_number(String active_number) {
        this.active_number = active_number;
    }
}
