/*
 * Singleton adapter that forwards each post unchanged to NetworkManager.request, so its callers
 * use the same queue, JSON body handling and VOBase parsing.
 */
package com.zallato.jucai.network;

import com.android.volley.Response;
import com.zallato.jucai.model.VOBase;

/**
 * The old client under the name the task and apprentice screens use; same transport as NetworkManager.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Callbacks arrive exactly as NetworkManager delivers them; nothing is added, filtered or
     * retried here.
     */
    public void post(String endpoint, String json, Response.Listener<VOBase> listener,
                     Response.ErrorListener errorListener) {
        NetworkManager.getInstance().request(endpoint, json, listener, errorListener);
    }
}
