/*
 * Wraps the list of help-centre categories, each a HelperCateItemVo.
 */
package com.zallato.jucai.vo.help;

import java.io.Serializable;
import java.util.ArrayList;

public class HelperCateVo implements Serializable {
    /** 帮助中心分类*/
    private ArrayList<HelperCateItemVo> list;
    /**
     * Starts with an empty list, so getList returns null only after setList(null) is called.
     */
    public HelperCateVo() {
        list = new ArrayList<HelperCateItemVo>();
    }

    public ArrayList<HelperCateItemVo> getList() {
        return list;
    }

    public void setList(ArrayList<HelperCateItemVo> list) {
        this.list = list;
    }
}
