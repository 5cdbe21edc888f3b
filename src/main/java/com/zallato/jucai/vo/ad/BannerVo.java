/*
 * Groups two slots, bottom_banner and center_banner, each a BannerBean holding an ad id and type.
 */
package com.zallato.jucai.vo.ad;

import java.io.Serializable;

/** 详情页广告位 */
public class BannerVo implements Serializable {
    /**
     * Either slot reads as null when it was not filled, so check each slot before reading its ad
     * fields.
     */
    private BannerBean bottom_banner;
    private BannerBean center_banner;

    public BannerBean getBottom_banner() {
        return bottom_banner;
    }

    public BannerBean getCenter_banner() {
        return center_banner;
    }

    public static class BannerBean implements Serializable {
        private String ad_id;
        private String ad_type;

        public String getAd_id() {
            return ad_id;
        }

        public String getAd_type() {
            return ad_type;
        }
    }
}
