/*
 * Holds a profile of nickname, portrait, two titles and user_level, plus one ProductBean with id,
 * title, price and a list of image strings, all read-only.
 */
package com.zallato.jucai.vo.order;

import java.io.Serializable;
import java.util.List;

public class UpPartnerVo implements Serializable {
    private String nickname;
    private String portrait;
    private String title1;
    private String title2;
    private String user_level;
    /**
     * product reads as null when it was not filled.
     */
    private ProductBean product;

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getUser_level() {
        return user_level;
    }

    public ProductBean getProduct() {
        return product;
    }

    public static class ProductBean implements Serializable {
        private String id;
        private String title;
        private String price;
        /**
         * img is a list here, unlike the single img string in other product beans; it may be null
         * or empty.
         */
        private List<String> img;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getImg() {
            return img;
        }
    }
}
