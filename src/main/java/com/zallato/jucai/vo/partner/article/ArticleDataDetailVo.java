/*
 * Wraps a list of ListBean entries with portrait, nickname, phone, user_level and two more text
 * fields, hi and ymd, all read-only.
 */
package com.zallato.jucai.vo.partner.article;

import java.io.Serializable;
import java.util.List;

public class ArticleDataDetailVo implements Serializable {
    /**
     * No page or total_page accompanies this list, unlike ArticleDataVo; the list may be null.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String portrait;
        private String nickname;
        private String phone;
        private String hi;
        private String ymd;
        /**
         * user_level is text with no mapping here.
         */
        private String user_level;

        public String getPortrait() {
            return portrait;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getHi() {
            return hi;
        }

        public String getYmd() {
            return ymd;
        }

        public String getUser_level() {
            return user_level;
        }
    }
}
