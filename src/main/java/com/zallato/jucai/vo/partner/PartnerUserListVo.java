/*
 * A page of member entries plus a jurisdiction string that applies to the whole page rather than
 * to any one entry. Each ListBean carries profile text, counts and a contact account, all as
 * read-only strings that read as null when unfilled.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;
import java.util.List;

public class PartnerUserListVo implements Serializable {
    private List<ListBean> list;
    private String page;
    private String total_page;
    /**
     * jurisdiction sits beside page and total_page, so one value is shared by every entry in list.
     */
    private String jurisdiction;

    public List<ListBean> getList() {
        return list;
    }

    public String getPage() {
        return page;
    }

    public String getTotal_page() {
        return total_page;
    }

    public String getJurisdiction() {
        return jurisdiction;
    }

    public static class ListBean implements Serializable {
        /**
         * uid is the only identifier on an entry.
         */
        private String uid;
        private String nickname;
        private String portrait;
        private String phone;
        private String day;
        private String user_level;
        private String state_text;
        /**
         * viewable is text, not a boolean; any flag test must compare strings.
         */
        private String viewable;
        /**
         * number_of_invitation, team_number and active_number are text counts; parse them before
         * arithmetic or sorting.
         */
        private String number_of_invitation;
        private String team_number;
        private String active_number;
        private String wechat_contact_account;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getPhone() {
            return phone;
        }

        public String getDay() {
            return day;
        }

        public String getUser_level() {
            return user_level;
        }

        public String getState_text() {
            return state_text;
        }

        public String getViewable() {
            return viewable;
        }

        public String getNumber_of_invitation() {
            return number_of_invitation;
        }

        public String getTeam_number() {
            return team_number;
        }

        public String getActive_number() {
            return active_number;
        }

        public String getWechat_contact_account() {
            return wechat_contact_account;
        }
    }
}
