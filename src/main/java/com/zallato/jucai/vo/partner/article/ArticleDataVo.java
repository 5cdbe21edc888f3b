/*
 * A page of ListBean entries, each with adv_id, title, time and browse_times text, alongside page
 * and total_page counters.
 */
package com.zallato.jucai.vo.partner.article;

import java.io.Serializable;
import java.util.List;

public class ArticleDataVo implements Serializable {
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
        private String adv_id;
        private String title;
        private String time;
        /**
         * browse_times is a string; parse it before sorting or summing, or the order becomes
         * lexical and places "10" before "9".
         */
        private String browse_times;

        public String getAdv_id() {
            return adv_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getBrowse_times() {
            return browse_times;
        }
    }
}
