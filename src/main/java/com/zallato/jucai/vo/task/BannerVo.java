/*
 * Holds an image_url and an agreement_url; a different type from BannerVo in the ad package
 * despite the same name.
 */
package com.zallato.jucai.vo.task;

import java.io.Serializable;

public class BannerVo implements Serializable {
    private String image_url;
    private String agreement_url;

    public String getImage_url() {
        return image_url;
    }

    public String getAgreement_url() {
        return agreement_url;
    }
}
