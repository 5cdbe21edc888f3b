/*
 * Wraps a list of ListBean entries, each holding ids, sender and recipient names, a portrait,
 * reviews text and add_time, all read-only.
 */
package com.zallato.jucai.vo.message;

import java.io.Serializable;
import java.util.List;

public class MessageReplayVo implements Serializable {
    /**
     * Unlike the paged wrappers elsewhere, no page or total_page travels with this list; it may
     * also be null.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String id;
        /**
         * id and uid are separate fields; nothing here ties one to the other.
         */
        private String uid;
        private String from_name;
        private String to_name;
        private String portrait;
        private String reviews;
        private String add_time;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getFrom_name() {
            return from_name;
        }

        public String getTo_name() {
            return to_name;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getReviews() {
            return reviews;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
