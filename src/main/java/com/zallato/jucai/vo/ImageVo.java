/*
 * Carries one url, read-only; it reads as null until filled by reflection or deserialization.
 */
package com.zallato.jucai.vo;

import java.io.Serializable;

public class ImageVo implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
