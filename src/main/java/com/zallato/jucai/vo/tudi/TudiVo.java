/*
 * A page of ListBean entries with page and total_page counters; each entry holds profile text,
 * money, time, day, state_text and user_level, all read-only.
 */
package com.zallato.jucai.vo.tudi;

import java.io.Serializable;
import java.util.List;

public class TudiVo implements Serializable {
    private List<ListBean> list;
    /**
     * page and total_page are text; parse and null-check both before comparing them to decide
     * whether another page exists.
     */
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
        private String nickname;
        private String portrait;
        private String phone;
        /**
         * money is a string; parse it before summing or sorting, since string order puts "10"
         * before "9".
         */
        private String money;
        private String time;
        private String day;
        private String state_text;
        private String user_level;

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getPhone() {
            return phone;
        }

        public String getMoney() {
            return money;
        }

        public String getTime() {
            return time;
        }

        public String getDay() {
            return day;
        }

        public String getState_text() {
            return state_text;
        }

        public String getUser_level() {
            return user_level;
        }
    }
}
