/*
 * Parameterless POSTs for the task page's data, plus reportShare, which sends the caller's map.
 * All of them go through FormRequest with the user's token and hand the callback on unchanged.
 */
package com.zallato.jucai.api;

import java.util.Map;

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

    /** data PopVo: the gift icon's popup */
    public static void getPrizePopup(ApiCallback cb) {
        FormRequest.post("/task/prizePopup", cb);
    }

    /** A share task was shared: type. */
    public static void reportShare(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/task/share", params, cb);
    }
}
