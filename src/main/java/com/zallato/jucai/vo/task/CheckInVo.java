/*
 * Title is fixed at construction; iconRes is an int that stays 0 until setIconRes assigns it, and
 * it can be reassigned at any time.
 */
package com.zallato.jucai.vo.task;

import java.io.Serializable;

/** 签到日 */
public class CheckInVo implements Serializable {
    private String title;
    private int iconRes;

    public CheckInVo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
