/*
 * Reuses HomeFragment's category pager for videos by overriding its hooks: the category type, the
 * video category request and a recommend check that is false for every position. It also handles
 * two bus events.
 */
package com.zallato.jucai.app.video;

import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ArticleApi;
import com.zallato.jucai.app.home.HomeFragment;
import com.zallato.jucai.app.home.HomeTabContentFragment;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;

import org.greenrobot.eventbus.Subscribe;

/**
 * Video tab: the home tab's category pager over the video categories. refresh_video_cate selects or
 * reloads categories; REFRESH_VIDEO_LIST (the video tab tapped again) refreshes the page shown.
 */
public class VideoFragment extends HomeFragment {

    @Override
    protected String getCateType() {
        return "video";
    }

    @Override
    protected void requestCates(ApiCallback callback) {
        ArticleApi.getVideoCates(callback);
    }

    @Override
    protected boolean isRecommendPage(int position) {
        return false;
    }

    @Subscribe
    @Override
    public void onEvent(EventMessage message) {
        if (message.getType() == EventType.refresh_video_cate.getType()) {
            onCatesChanged(message.getValue());
        } else if (message.getType() == EventType.REFRESH_VIDEO_LIST.getType()) {
            // getCurrentPage may return null, and then the event is ignored; loadArticles(1)
            // reloads from page 1.
            HomeTabContentFragment page = getCurrentPage();
            if (page != null) {
                page.loadArticles(1);
            }
        }
    }
}
