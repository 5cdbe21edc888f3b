/*
 * Read-only consignee, phone and detailed_address; a distinct type from the address beans nested
 * in OrderVo and OrderDetailVo.
 */
package com.zallato.jucai.vo.order;

import java.io.Serializable;

public class AddressVo implements Serializable {
    private String consignee;
    private String phone;
    private String detailed_address;

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getDetailed_address() {
        return detailed_address;
    }
}
