/*
 * Holds can_alipay as text plus one AddressBean and one ProductBean, all read-only; these beans
 * add address_id and price fields that the OrderDetailVo beans lack.
 */
package com.zallato.jucai.vo.order;

import java.io.Serializable;

public class OrderVo implements Serializable {
    /**
     * can_alipay is a string, not a boolean, so callers compare text; it is null when unfilled.
     */
    private String can_alipay;
    /**
     * address may be null when it was not filled, so check it before reading address_id.
     */
    private AddressBean address;
    private ProductBean product;

    public String getCan_alipay() {
        return can_alipay;
    }

    public AddressBean getAddress() {
        return address;
    }

    public ProductBean getProduct() {
        return product;
    }

    public static class AddressBean implements Serializable {
        private String address_id;
        private String consignee;
        private String phone;
        private String detailed_address;

        public String getAddress_id() {
            return address_id;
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

    public static class ProductBean implements Serializable {
        private String img;
        private String title;
        private String summary;
        /**
         * price is text; parse it before any arithmetic or sorting, since string order puts "10"
         * before "9".
         */
        private String price;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getPrice() {
            return price;
        }
    }
}
