/*
 * Holds id and type_name read-only; status can be overwritten locally through setStatus, which
 * accepts any string.
 */
package com.zallato.jucai.vo.user;

import java.io.Serializable;

public class HobbyVo implements Serializable {
    private String id;
    private String type_name;
    private String status;

    public String getType_name() {
        return type_name;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    /**
     * Changes only this instance.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
