/*
 * Holds ad identifiers and placement text read-only, except whereAd, which is the one field
 * callers can set after the object is built.
 */
package com.zallato.jucai.vo.ad;

import java.io.Serializable;

/** whereAd: 0 弹窗广告, 1 列表广告 */
public class AdVo implements Serializable {
    private String ad_id;
    private String ad_type;
    private String ad_position;
    private String position;
    /**
     * Being settable, whereAd can be assigned locally on a given instance; the other fields cannot
     * be changed once filled.
     */
    private String whereAd;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getAd_position() {
        return ad_position;
    }

    public String getPosition() {
        return position;
    }

    public String getWhereAd() {
        return whereAd;
    }

    /**
     * Accepts any string; nothing limits it to the two values listed above.
     */
    public void setWhereAd(String whereAd) {
        this.whereAd = whereAd;
    }
}
