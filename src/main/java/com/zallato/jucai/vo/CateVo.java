/*
 * Read-only id and name pair; with no setter or constructor, unfilled fields read as null.
 */
package com.zallato.jucai.vo;

import java.io.Serializable;

public class CateVo implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
