/*
 * Holds the task set: its state, closing date, count and progress, together with the
 * FiveWithdrawTaskItemVo rows listed under it.
 */
package com.zallato.jucai.vo.withdraw;

import java.io.Serializable;
import java.util.List;

public class FiveWithdrawTaskVo implements Serializable {
    private String state;
    private String closing_date;
    private String count;
    private String progress;
    /**
     * The list is null when the reply has no list key, so callers must check it before iterating.
     */
    private List<FiveWithdrawTaskItemVo> list;

    public String getState() {
        return state;
    }

    public String getClosing_date() {
        return closing_date;
    }

    public String getCount() {
        return count;
    }

    public String getProgress() {
        return progress;
    }

    public List<FiveWithdrawTaskItemVo> getList() {
        return list;
    }
}
