/*
 * Forwards native ad callbacks to the fragment it was built with, as toasts: the number of ads
 * loaded, or the error message on no ad or on an ad error, while status changes are ignored.
 */
package com.zallato.jucai.fragment;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

class PostAdListener implements NativeAD.NativeAdListener {
    /**
     * Fragment that shows every toast; it is set once, in the constructor.
     */
    final Fragment_Post fragment;

    PostAdListener(Fragment_Post fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> advs) {
        fragment.showToast("广告条数onADLoaded" + advs.size());
    }

    @Override
    public void onNoAD(AdError error) {
        fragment.showToast("广告条数onNoAD" + error.getErrorMsg());
    }

    @Override
    public void onADStatusChanged(NativeADDataRef adv) {

    }

    @Override
    public void onADError(NativeADDataRef adDataRef, AdError error) {
        fragment.showToast("广告条数onADError" + error.getErrorMsg());
    }
}
