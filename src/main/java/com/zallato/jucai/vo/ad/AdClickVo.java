/*
 * Collects five text values through setters only; with no getters, the values leave the object
 * only through serialization or reflection.
 */
package com.zallato.jucai.vo.ad;

import java.io.Serializable;

/** 广告展现/点击上报 */
public class AdClickVo implements Serializable {
    /**
     * Any setter not called leaves its field null, and nothing checks the values or requires an
     * order of calls.
     */
    private String ad_id;
    private String ad_type;
    private String index;
    private String position;
    private String status;

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
