/*
 * Pairs a fixed reason text with a selection flag that stays mutable, so a list of these can track
 * which reasons are ticked.
 */
package com.zallato.jucai.vo.dislike;

import java.io.Serializable;

/** 可选原因 (不感兴趣 / 提现原因) */
public class DislikeVo implements Serializable {
    private String reason;
    private boolean select;

    public DislikeVo(String reason, boolean select) {
        this.reason = reason;
        this.select = select;
    }

    public String getReason() {
        return reason;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
