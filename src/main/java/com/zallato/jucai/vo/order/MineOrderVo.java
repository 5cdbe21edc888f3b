/*
 * A list of orders, each DataBean holding ids, status text, a logistics link and one ProductBean
 * with image, name, sub_price and summary. All values are read-only text, and nested objects read
 * as null when unfilled.
 */
package com.zallato.jucai.vo.order;

import java.io.Serializable;
import java.util.List;

public class MineOrderVo implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Statuses and payment_id are kept as raw strings; compare them as strings, not numbers.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String order_no;
        private String pay_status;
        private String ship_status;
        private String payment_id;
        private String logistics_url;
        private ProductBean product;

        public String getId() {
            return id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getShip_status() {
            return ship_status;
        }

        public String getPayment_id() {
            return payment_id;
        }

        public String getLogistics_url() {
            return logistics_url;
        }

        public ProductBean getProduct() {
            return product;
        }
    }

    /**
     * This ProductBean is its own type, distinct from the ProductBean classes in OrderVo,
     * OrderDetailVo and UpPartnerVo, and cannot be passed in their place.
     */
    public static class ProductBean implements Serializable {
        private String img;
        private String product_name;
        private String sub_price;
        private String summary;

        public String getImg() {
            return img;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getSub_price() {
            return sub_price;
        }

        public String getSummary() {
            return summary;
        }
    }
}
