package com.youth.banner.listener;

/** Small replacement for youth Banner 1.4: told which image was clicked (0-based). */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
