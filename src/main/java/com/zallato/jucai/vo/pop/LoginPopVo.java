/*
 * Pairs the login-task popup with the daily-login popup, each a PopVo created at construction, so
 * both getters return a non-null object unless a setter is given null.
 */
package com.zallato.jucai.vo.pop;

import java.io.Serializable;

/**
 * 登录弹框
 */
public class LoginPopVo implements Serializable {
    // 登录任务弹框
    private PopVo task_popup=new PopVo();
    // 每日登录弹框
    private PopVo sign_popup=new PopVo();

    public PopVo getTask_popup() {
        return task_popup;
    }

    public void setTask_popup(PopVo task_popup) {
        this.task_popup = task_popup;
    }

    public PopVo getSign_popup() {
        return sign_popup;
    }

    public void setSign_popup(PopVo sign_popup) {
        this.sign_popup = sign_popup;
    }

}
