package com.zallato.jucai.vo.user;

import java.io.Serializable;

public class HobbyVo implements Serializable {
    private String type_name;
    private String status;

    public String getType_name() {
        return type_name;
    }

    public String getStatus() {
        return status;
    }
}
