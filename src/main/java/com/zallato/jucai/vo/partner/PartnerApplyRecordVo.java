/*
 * A page of ListBean entries, each with id, name, phone, day and status text, alongside page and
 * total_page counters.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;
import java.util.List;

public class PartnerApplyRecordVo implements Serializable {
    private List<ListBean> list;
    private String page;
    /**
     * total_page is text; parse and null-check it before comparing with page to decide whether to
     * load more.
     */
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
        private String id;
        private String name;
        private String phone;
        private String day;
        /**
         * status is raw text with no mapping here.
         */
        private String status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getDay() {
            return day;
        }

        public String getStatus() {
            return status;
        }
    }
}
