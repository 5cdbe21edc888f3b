/*
 * Wraps a single ShareVo in the share field, which stays null until setShare is called.
 */
package com.zallato.jucai.vo.share;

import java.io.Serializable;

public class ApprenticeVo implements Serializable {

    private ShareVo share;

    public ShareVo getShare() {
        return share;
    }

    public void setShare(ShareVo share) {
        this.share = share;
    }
}
