/*
 * Splits the query part of a url into a UrlParams map.
 */
package com.zallato.jucai.bb;

public class UrlParser {

    /** 解析 url 中 ? 之后的参数, 值不解码 */
    public static UrlParams parse(String url) {
        UrlParams params = new UrlParams();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // Example: "a?b=1&c&&d=" gives b="1", c="" and d="". Empty pairs are skipped, and a
        // repeated name keeps its last value.
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (!pair.isEmpty()) {
                params.put(pair, "");
            }
        }
        return params;
    }
}
