/*
 * Holds one income or withdrawal record. Every value is kept as a string, including money and
 * time, so any arithmetic or date handling needs a parse first.
 */
package com.zallato.jucai.vo.wallet;

import java.io.Serializable;

/**
 * It has only getters and no setters, so its fields can only be filled reflectively, for example
 * by Gson.
 */
public class IncomeVo implements Serializable {
    private String title;
    private String time;
    private String money;
    private String message;
    private String status;
    private String click;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getClick() {
        return click;
    }
}
