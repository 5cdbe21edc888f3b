/*
 * A page of ListBean entries, each a desc, money and time string, with page and total_page
 * counters.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;
import java.util.List;

public class PartnerMoneyLogVo implements Serializable {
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
        private String desc;
        /**
         * money is text; parse it before summing, and expect null when unfilled.
         */
        private String money;
        private String time;

        public String getDesc() {
            return desc;
        }

        public String getMoney() {
            return money;
        }

        public String getTime() {
            return time;
        }
    }
}
