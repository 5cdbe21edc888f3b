/*
 * Path constants for the task, check-in and apprentice calls, each with a leading slash because it
 * is appended directly to the base URL.
 */
package com.zallato.jucai.network;

/**
 * Paths of the old task and apprentice endpoints, sent through network.ApiClient.
 */
public class ApiUrls {
    public static final String GET_SHOUTU_INFO = "/get_shoutu_info";
    public static final String GET_TASK_LIST = "/get_task_list";
    public static final String GET_USER_CHECKIN_INFO = "/get_user_checkin_info";
    public static final String USER_CHECKIN = "/user_checkin";
}
