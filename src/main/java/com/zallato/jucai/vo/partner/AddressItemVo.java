/*
 * Read-only address entry with its own id; it has the same contact fields as AddressVo but is an
 * unrelated type, so neither can stand in for the other.
 */
package com.zallato.jucai.vo.partner;

import java.io.Serializable;

public class AddressItemVo implements Serializable {
    private String id;
    private String consignee;
    private String phone;
    private String detailed_address;

    public String getId() {
        return id;
    }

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
