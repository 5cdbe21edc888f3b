/*
 * Holds one help-centre category's detail: its type label and its list of HelperListItemVo
 * entries.
 */
package com.zallato.jucai.vo.help;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @名称 帮助详情*/
public class HelperListVo implements Serializable {
    /** 类型说明*/
    private String type_name;
    /** 列表*/
    private ArrayList<HelperListItemVo> list;

    /**
     * Only list gets a default (empty); type_name stays null until setType_name runs.
     */
    public HelperListVo() {
        list = new ArrayList<HelperListItemVo>();
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * Returns the live list, so changes made through it alter this object.
     */
    public ArrayList<HelperListItemVo> getList() {
        return list;
    }

    public void setList(ArrayList<HelperListItemVo> list) {
        this.list = list;
    }
}
