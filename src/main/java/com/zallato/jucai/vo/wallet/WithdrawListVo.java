/*
 * Holds one page of IncomeVo records together with the current page and the total page count.
 */
package com.zallato.jucai.vo.wallet;

import java.io.Serializable;
import java.util.ArrayList;

public class WithdrawListVo implements Serializable {
    private ArrayList<IncomeVo> list;
    private String page;
    /**
     * Both page values are strings, so comparing them as numbers needs a parse first.
     */
    private String total_page;

    public ArrayList<IncomeVo> getList() {
        return list;
    }

    public String getPage() {
        return page;
    }

    public String getTotal_page() {
        return total_page;
    }
}
