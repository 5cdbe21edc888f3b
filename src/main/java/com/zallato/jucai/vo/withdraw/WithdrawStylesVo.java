/*
 * Groups the two withdrawal methods, wechat and alipay, each as a WithDrawVo.
 */
package com.zallato.jucai.vo.withdraw;

import java.io.Serializable;

public class WithdrawStylesVo implements Serializable {
    private WithDrawVo wechat;
    /**
     * The field is null when the reply leaves this method out.
     */
    private WithDrawVo alipay;

    public WithDrawVo getWechat() {
        return wechat;
    }

    public WithDrawVo getAlipay() {
        return alipay;
    }
}
