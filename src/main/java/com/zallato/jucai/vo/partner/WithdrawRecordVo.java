/*
 * A page of ListBean entries, each holding content, day, money and status text, with page and
 * total_page counters.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;
import java.util.List;

public class WithdrawRecordVo implements Serializable {
    /**
     * list may be null as well as empty.
     */
    private List<ListBean> list;
    private String page;
    private String total_page;

    public List<ListBean> getList() {
        return list;
    }

    public String getPage() {
        return page;
    }

    public String getTotal_page() {
        return total_page;
    }

    public static class ListBean implements Serializable {
        private String content;
        private String day;
        /**
         * money and status stay raw strings; parse money before arithmetic and compare status as
         * text.
         */
        private String money;
        private String status;

        public String getContent() {
            return content;
        }

        public String getDay() {
            return day;
        }

        public String getMoney() {
            return money;
        }

        public String getStatus() {
            return status;
        }
    }
}
