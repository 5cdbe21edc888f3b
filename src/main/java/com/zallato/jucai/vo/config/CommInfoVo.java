/*
 * Groups contact details (ContactVo) and reward details (RewardVo) into one serializable object.
 */
package com.zallato.jucai.vo.config;

import java.io.Serializable;

/**
 * @名称 CommInfoVo
 */
public class CommInfoVo implements Serializable {
    /** 联系方式实体类*/
    private ContactVo contact;
    /** 打赏实体类*/
    private RewardVo reward;

    /**
     * Both parts start non-null and empty, so getContact().getQqkf() returns null rather than
     * throwing.
     */
    public CommInfoVo() {
        this.contact = new ContactVo();
        this.reward = new RewardVo();
    }

    public ContactVo getContact() {
        return contact;
    }

    public void setContact(ContactVo contact) {
        this.contact = contact;
    }

    public RewardVo getReward() {
        return reward;
    }

    public void setReward(RewardVo reward) {
        this.reward = reward;
    }
}
