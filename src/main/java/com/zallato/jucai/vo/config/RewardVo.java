/*
 * Holds three reward-related Strings: tc, tc_ts and reward_all, the total reward amount.
 */
package com.zallato.jucai.vo.config;

import java.io.Serializable;

public class RewardVo implements Serializable {
    /** 恭喜中奖*/
    private String tc;
    /** 恭喜中奖标题*/
    private String tc_ts;
    /** 打赏总金额*/
    private String  reward_all;

    /**
     * No defaults are set, so each getter returns null until its setter runs; reward_all is kept
     * as text, not as a number.
     */
    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getTc_ts() {
        return tc_ts;
    }

    public void setTc_ts(String tc_ts) {
        this.tc_ts = tc_ts;
    }

    public String getReward_all() {
        return reward_all;
    }

    public void setReward_all(String reward_all) {
        this.reward_all = reward_all;
    }
}
