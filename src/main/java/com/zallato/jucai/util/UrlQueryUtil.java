/*
 * Looks up one query parameter by parsing the whole URL with UrlParser on every call.
 */
package com.zallato.jucai.util;

import com.zallato.jucai.bb.UrlParser;

public class UrlQueryUtil {

    /** url 中参数 name 的值 (未解码), 没有时为 "" */
    public static String getParam(String url, String name) {
        return UrlParser.parse(url).get(name);
    }
}
