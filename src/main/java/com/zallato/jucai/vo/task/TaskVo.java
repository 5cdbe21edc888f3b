/*
 * Groups task definitions into a novice list and a daily list. Each list holds ItemBean entries
 * that describe one task's title, coin reward, descriptions, order, tag, hot flag, click target,
 * button label, icon and status. Both lists start empty rather than null, so callers can iterate
 * or add to them without a null check until a setter replaces a list. ItemBean values are all
 * strings and carry no validation or ordering logic.
 */
package com.zallato.jucai.vo.task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskVo implements Serializable {

    /**
     * The setter stores the given list itself, so later changes to the caller's list show up here,
     * and setNovice(null) makes getNovice return null; the daily list behaves the same way.
     */
    private List<ItemBean> novice=new ArrayList<>();

    private List<ItemBean> daily=new ArrayList<>();

    public List<ItemBean> getNovice() {
        return novice;
    }

    public void setNovice(List<ItemBean> novice) {
        this.novice = novice;
    }

    public List<ItemBean> getDaily() {
        return daily;
    }

    public void setDaily(List<ItemBean> daily) {
        this.daily = daily;
    }

    /**
     * Static nested class, so an ItemBean can be created and used without any TaskVo instance.
     */
    public static class ItemBean {
        /**
         * id : 2
         * title : 文章赚金币
         * type : 2
         * gold_coin : 20
         * task_describe : 发布1篇文章  奖励20金币
         * task_describe_daily : 每日发布1篇文章  奖励20金币
         * task_order : 1
         * tagging : 每日
         * is_hot : 0
         * click_url : 51
         * button_name : 前往
         * icon : /uploads/icon/2020-06/5eda85875572f.png
         * status : 1
         */

        private String id;
        private String title;
        private String type;
        /**
         * Coin amount as a string, "20" in the sample above, so callers must parse it before doing
         * any arithmetic.
         */
        private String gold_coin;
        private String task_describe;
        private String task_describe_daily;
        /**
         * Ordering value stored as text. Nothing here sorts by it, and a plain string comparison
         * would put "10" before "2".
         */
        private String task_order;
        private String tagging;
        /**
         * Flag string; the sample above shows "0".
         */
        private String is_hot;
        private String click_url;
        private String button_name;
        private String icon;
        /**
         * Status string, "1" in the sample, whose meaning is not interpreted here.
         */
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGold_coin() {
            return gold_coin;
        }

        public void setGold_coin(String gold_coin) {
            this.gold_coin = gold_coin;
        }

        public String getTask_describe() {
            return task_describe;
        }

        public void setTask_describe(String task_describe) {
            this.task_describe = task_describe;
        }

        public String getTask_describe_daily() {
            return task_describe_daily;
        }

        public void setTask_describe_daily(String task_describe_daily) {
            this.task_describe_daily = task_describe_daily;
        }

        public String getTask_order() {
            return task_order;
        }

        public void setTask_order(String task_order) {
            this.task_order = task_order;
        }

        public String getTagging() {
            return tagging;
        }

        public void setTagging(String tagging) {
            this.tagging = tagging;
        }

        public String getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(String is_hot) {
            this.is_hot = is_hot;
        }

        public String getClick_url() {
            return click_url;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }

        public String getButton_name() {
            return button_name;
        }

        public void setButton_name(String button_name) {
            this.button_name = button_name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
