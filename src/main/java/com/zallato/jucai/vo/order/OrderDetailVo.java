/*
 * Holds a single order's ids, amount, status and time fields, plus nested AddressBean and
 * ProductBean objects, all read-only. The nested beans are separate from the similarly named
 * classes in OrderVo and MineOrderVo and carry different fields, so code moving data between them
 * must copy field by field.
 */
package com.zallato.jucai.vo.order;

import java.io.Serializable;

public class OrderDetailVo implements Serializable {
    private String id;
    private String order_no;
    private String tra_id;
    /**
     * amount is text; parse it before arithmetic, and expect null when it was not filled.
     */
    private String amount;
    private String pay_status;
    private String ship_status;
    private String add_time;
    /**
     * pay_time and ship_time are independent fields; nothing here requires one to be set before
     * the other.
     */
    private String pay_time;
    private String ship_time;
    private String payment_id;
    private String logistics_url;
    /**
     * order_address and product read as null when absent; check them before reading nested fields.
     */
    private AddressBean order_address;
    private ProductBean product;

    public String getId() {
        return id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getTra_id() {
        return tra_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getShip_status() {
        return ship_status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getShip_time() {
        return ship_time;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public String getLogistics_url() {
        return logistics_url;
    }

    public AddressBean getOrder_address() {
        return order_address;
    }

    public ProductBean getProduct() {
        return product;
    }

    public static class AddressBean implements Serializable {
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

    public static class ProductBean implements Serializable {
        /**
         * The image field here is thumb_img, not img as in the other order product beans.
         */
        private String thumb_img;
        private String title;
        private String summary;

        public String getThumb_img() {
            return thumb_img;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }
    }
}
