/*
 * A missing key reads as "" through get and getParam, yet containsKey still tells absent keys from
 * present ones.
 */
package com.zallato.jucai.bb;

import java.util.HashMap;
import java.util.Set;

/** url 参数; 没有的参数取值为 "" */
public class UrlParams extends HashMap<String, String> {

    @Override
    public String get(Object key) {
        String value = super.get(key);
        return value == null ? "" : value;
    }

    public String getParam(String name) {
        return get(name);
    }

    public Set<String> getParamNames() {
        return keySet();
    }
}
