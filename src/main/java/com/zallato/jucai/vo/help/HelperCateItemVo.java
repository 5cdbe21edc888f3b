/*
 * A read-only type_name plus a public isSelect flag, false by default, written directly.
 */
package com.zallato.jucai.vo.help;

import java.io.Serializable;

/** 帮助分类 */
public class HelperCateItemVo implements Serializable {
    private String type_name;
    public boolean isSelect;

    public String getType_name() {
        return type_name;
    }
}
