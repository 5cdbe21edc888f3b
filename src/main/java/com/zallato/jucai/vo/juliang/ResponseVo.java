/*
 * The outer class has no fields and serves only to enclose AdBean, which holds a title, three
 * image fields, two string lists and a link, all read-only.
 */
package com.zallato.jucai.vo.juliang;

import java.io.Serializable;
import java.util.List;

/** 聚量广告 */
public class ResponseVo implements Serializable {

    public static class AdBean implements Serializable {
        private String title;
        private String img;
        private String img2;
        private String img3;
        /**
         * imp and click may be null or empty; loop over them only after a null check.
         */
        private List<String> imp;
        private List<String> click;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getImg2() {
            return img2;
        }

        public String getImg3() {
            return img3;
        }

        public List<String> getImp() {
            return imp;
        }

        public List<String> getClick() {
            return click;
        }

        public String getLink() {
            return link;
        }
    }
}
