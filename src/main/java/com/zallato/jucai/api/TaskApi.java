package com.zallato.jucai.api;

/**
 * The task page.
 */
public class TaskApi {

    public static void preload(ApiCallback cb) {
        FormRequest.post("/task/preload", cb);
    }

    public static void getTaskList(ApiCallback cb) {
        FormRequest.post("/task/list", cb);
    }

    public static void getCheckInfo(ApiCallback cb) {
        FormRequest.post("/task/checkInfo", cb);
    }
}
