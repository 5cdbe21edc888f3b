/*
 * Holds one task row: its text, the label of its button, its state and the URL its click leads to.
 */
package com.zallato.jucai.vo.withdraw;

import java.io.Serializable;

/**
 * All values are strings with getters only. Field names keep the reply's snake_case keys, so Gson
 * can fill them without name mapping.
 */
public class FiveWithdrawTaskItemVo implements Serializable {
    private String title;
    private String content;
    private String button_name;
    private String task_state;
    private String click_url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButton_name() {
        return button_name;
    }

    public String getTask_state() {
        return task_state;
    }

    public String getClick_url() {
        return click_url;
    }
}
