/*
 * A page of ListBean entries with page and total_page counters; each entry has adv_id, title, day
 * and five condition and state text fields.
 */
package com.zallato.jucai.vo.partner.article;

import java.io.Serializable;
import java.util.List;

public class ArticleManagerVo implements Serializable {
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
        /**
         * adv_id is the only identifier on an entry.
         */
        private String adv_id;
        private String title;
        private String day;
        /**
         * examine_condition with examine_new, and present_condition with present_state_new, are
         * independent pairs; nothing here derives one from the other or keeps them consistent.
         */
        private String examine_condition;
        private String examine_new;
        private String present_condition;
        private String present_state_new;
        /**
         * status_new is read-only text and is null when it was not filled.
         */
        private String status_new;

        public String getAdv_id() {
            return adv_id;
        }

        public String getTitle() {
            return title;
        }

        public String getDay() {
            return day;
        }

        public String getExamine_condition() {
            return examine_condition;
        }

        public String getExamine_new() {
            return examine_new;
        }

        public String getPresent_condition() {
            return present_condition;
        }

        public String getPresent_state_new() {
            return present_state_new;
        }

        public String getStatus_new() {
            return status_new;
        }
    }
}
