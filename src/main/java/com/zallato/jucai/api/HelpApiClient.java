/*
 * Two parameterless POSTs through FormRequest; only the token headers identify the caller.
 */
package com.zallato.jucai.api;

/**
 * The beginner's help page.
 */
public class HelpApiClient {

    public static void getHelpCategories(ApiCallback cb) {
        FormRequest.post("/help/cates", cb);
    }

    public static void getHelpQuestions(ApiCallback cb) {
        FormRequest.post("/help/questions", cb);
    }
}
