/*
 * Carries a user's check-in state as strings: a random reward, a signed flag, the number of days
 * signed, a doubled reward and display text.
 */
package com.zallato.jucai.vo.task;

import java.io.Serializable;

public class CheckInfoVo implements Serializable {

    /**
     * Money and text default to empty strings, while the flag and counters default to "0", so a
     * fresh object reads as not signed in with zero days.
     */
    private String money="";//随机奖励

    private String sign="0";//是否签到

    private String days_number="0";//已签到天数

    private String tomorrow_bounty="0";//翻倍奖励

    private String text="";//签到文案

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDays_number() {
        return days_number;
    }

    public void setDays_number(String days_number) {
        this.days_number = days_number;
    }

    public String getTomorrow_bounty() {
        return tomorrow_bounty;
    }

    public void setTomorrow_bounty(String tomorrow_bounty) {
        this.tomorrow_bounty = tomorrow_bounty;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
