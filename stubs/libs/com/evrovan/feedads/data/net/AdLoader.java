package com.evrovan.feedads.data.net;

import android.os.Handler;
import android.os.Looper;

import com.evrovan.feedads.data.entity.request.AdRequest;
import com.evrovan.feedads.data.entity.response.AdResponse;

/** Stand-in for the evrovan feed-ads SDK's loader: never has an ad; reports an error to the callback (posted, main thread). */
public class AdLoader {
    public void load(AdRequest request, LoadCallback callback, String tag) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(new Exception("没有广告")));
    }

    public interface LoadCallback {
        void onSuccess(AdResponse response);

        void onError(Exception e);
    }
}
