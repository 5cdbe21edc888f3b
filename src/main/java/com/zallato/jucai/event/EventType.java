/*
 * Names app-wide events, and getType turns each into an int. The numbers follow declaration order.
 */
package com.zallato.jucai.event;

public enum EventType {
    MAIN_TAB, VIDEO_TAB, TASK_TAB, MINE_TAB,
    login_success, login_failed, refresh_red_office_dialog,
    REFRESH_ARTICLE_LIST, REFRESH_VIDEO_LIST, home_recommend, refresh_task_ry, change_text_size,
    video_detail_back_full, video_detail_start, video_detail_complete,
    refresh_article_cate, refresh_video_cate, refresh_article_manager_list,
    refresh_message_red_dot, refresh_notify_red_dot, refresh_order_list;

    public int getType() {
        // MAIN_TAB is 0 and VIDEO_TAB is 1, so inserting or reordering constants changes every
        // later number.
        return ordinal();
    }
}
