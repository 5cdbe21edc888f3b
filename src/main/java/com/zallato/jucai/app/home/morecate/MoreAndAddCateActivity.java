/*
 * Lets the user manage which channels they subscribe to, for articles or for videos, on one screen
 * with two four-column grids. The "type" extra decides whether the article or the video endpoints
 * and refresh events are used. Both lists come from one load call, whose result fills the
 * subscribed grid and the not-subscribed grid. Taps move channels between the two lists through
 * the adapters. The subscribed ids are then saved as one comma-separated string. A successful
 * save, or picking a channel outside edit mode, posts an EventBus refresh message and leaves other
 * screens to react to it.
 */
package com.zallato.jucai.app.home.morecate;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ArticleApi;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.vo.CateVo;
import com.zallato.jucai.vo.MoreCateVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreAndAddCateActivity extends BaseAc implements View.OnClickListener {

    private MoreCateAdapter subscribedAdapter;
    private MoreCateAdapter notSubscribedAdapter;

    /**
     * Data behind the two grids. A channel lives in exactly one of them, and the click handlers
     * move it across by removing it from one adapter and adding it to the other.
     */
    private ArrayList<CateVo> subscribedCates = new ArrayList<>();
    private ArrayList<CateVo> notSubscribedCates = new ArrayList<>();
    private TextView modifyText;
    /**
     * Set in initView and read by initData, both click paths and saveSubscribe, so it must be set
     * before any of those run. Only "article" selects the article calls; every other value falls
     * through to the video calls.
     */
    private String type;

    @Override
    public void initView() {
        type = getIntent().getExtras().getString("type");
        modifyText = findView(R.id.more_cate_modify);
        modifyText.setOnClickListener(modifyClickListener);

        //已订阅的列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        RecyclerView myCate = findView(R.id.have_subscribe_cate);
        myCate.setItemAnimator(new DefaultItemAnimator());//令Item出现删除和添加的动画
        myCate.setLayoutManager(gridLayoutManager);
        subscribedAdapter = new MoreCateAdapter(this, subscribedCates);
        // Mode 1 makes each cell show its corner icon while edit mode is on.
        subscribedAdapter.setMode(1);
        myCate.setAdapter(subscribedAdapter);
        subscribedAdapter.setOnRyClickListener(subscribedClickListener);

        //未订阅的列表
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 4);
        gridLayoutManager2.setOrientation(GridLayoutManager.VERTICAL);
        RecyclerView recommendCate = findView(R.id.more_cate_ry);
        recommendCate.setItemAnimator(new DefaultItemAnimator());//令Item出现删除和添加的动画
        recommendCate.setLayoutManager(gridLayoutManager2);
        notSubscribedAdapter = new MoreCateAdapter(this, notSubscribedCates);
        // Mode 2 makes each cell's text start with "+ ". This grid never enters edit mode, so a
        // tap here always subscribes.
        notSubscribedAdapter.setMode(2);
        recommendCate.setAdapter(notSubscribedAdapter);
        notSubscribedAdapter.setOnRyClickListener(notSubscribedClickListener);

        ImageView backImg = findView(R.id.img_back);
        backImg.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The same article/video split recurs in the click handler and in saveSubscribe. A new
        // type value has to be handled in all three places.
        if(type.equals("article")){
            loadArticleCates();
        }else{
            loadVideoCates();
        }
    }

    /**
     * 已订阅的频道
     */
    private final OnItemClickListener subscribedClickListener = new OnItemClickListener() {
        @Override
        public synchronized void onClick(View view, Object item, int position) {

            // In edit mode a tap unsubscribes. Outside edit mode it opens the channel and closes
            // the screen.
            if (subscribedAdapter.isEditMode()) {
                // The channel is read before removeItem, because the removal shifts later items
                // down and the position would then point at a different channel.
                CateVo vo = subscribedCates.get(position);
                //点击删除
                subscribedAdapter.removeItem(position);
                //在"未订阅"列表添加一个
                notSubscribedAdapter.addItem(vo, 0);
            } else {
                if(type.equals("article")){
                    // The payload is the channel name, so the receiving screen can switch to that
                    // channel. The save path posts the same event type without a name.
                    EventMessage eventMessage = new EventMessage(EventType.refresh_article_cate.getType(), subscribedCates.get(position).getName());
                    EventBus.getDefault().post(eventMessage);
                }else{
                    EventMessage eventMessage = new EventMessage(EventType.refresh_video_cate.getType(), subscribedCates.get(position).getName());
                    EventBus.getDefault().post(eventMessage);
                }
                // Closing right after posting relies on the event being received by a screen that
                // stays alive.
                activity.finish();
            }

        }
    };

    /**
     * 未订阅的频道
     */
    private final OnItemClickListener notSubscribedClickListener = new OnItemClickListener() {
        @Override
        public synchronized void onClick(View view, Object item, int position) {
            // Read before removeItem for the same index-shift reason as in the subscribed handler.
            CateVo vo = notSubscribedCates.get(position);

            //在"已订阅"列表里添加一个
            int pos = subscribedCates.size();
            //在"未订阅列表"去除一个
            notSubscribedAdapter.removeItem(position);
            // Unlike removal, an addition is saved to the server at once.
            subscribedAdapter.addItem(vo, pos);
            //保存到服务器
            saveSubscribe();
        }
    };

    private final View.OnClickListener modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no subscribed channels, the label does nothing, so edit mode cannot start on an
            // empty grid.
            if (subscribedCates.size() > 0) {
                // The label text itself holds the state: the edit text means edit mode is off, and
                // any other text means it is on.
                if (modifyText.getText().equals("编辑")) {
                    subscribedAdapter.setEditMode(true);
                    modifyText.setText("完成");
                } else {
                    subscribedAdapter.setEditMode(false);
                    modifyText.setText("编辑");
                    //保存到服务器
                    saveSubscribe();
                }
            }
        }
    };

    //"已订阅"频道的id，以逗号分隔
    private String getSubscribeIds() {
        // Joins the ids in grid order. For example, ids 3, 7 and 9 give "3,7,9"; an empty list
        // gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < subscribedCates.size(); i++) {
            builder.append(subscribedCates.get(i).getId());
            // A comma is written only when another id follows, so the string has no trailing
            // comma.
            if (subscribedCates.size() > i + 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }


    /**
     * 加载频道
     */
    private void loadArticleCates(){
        ArticleApi.getArticleCates(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Gson gson = new Gson();
                // The response data is serialized back to JSON and parsed again, which turns
                // whatever object getData returns into a typed MoreCateVo.
                MoreCateVo cateVo = gson.fromJson(gson.toJson(apiResponse.getData()), MoreCateVo.class);

                showCates(cateVo);
            }
        });
    }


    private void loadVideoCates(){
        ArticleApi.getVideoCates(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Gson gson = new Gson();
                MoreCateVo cateVo = gson.fromJson(gson.toJson(apiResponse.getData()), MoreCateVo.class);

                showCates(cateVo);
            }
        });
    }



    /**
     * Appends to the current lists instead of replacing them. A null or empty side leaves that
     * grid as it was.
     */
    private void showCates(MoreCateVo cateVo){
        List<CateVo> subscribed = cateVo.getSubscribed();
        List<CateVo> notSubscribed = cateVo.getNot_subscribed();

        if(subscribed != null && subscribed.size() > 0){
            subscribedCates.addAll(subscribed);
            subscribedAdapter.notifyDataSetChanged();
        }
        if(notSubscribed != null && notSubscribed.size() > 0){
            notSubscribedCates.addAll( notSubscribed);
            notSubscribedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 存储"订阅"的频道
     */

    private void saveSubscribe(){
        // Both branches send the whole current subscribed list, not just the change, so the server
        // holds the full set after each save.
        if(type.equals("article")){
            saveArticleSubscribe();
        }else{
            saveVideoSubscribe();
        }
    }

    private void saveArticleSubscribe(){
        HashMap<String, Object> params=new HashMap<>();
        // The comma-separated id string is sent under the key "subscribe_type".
        params.put("subscribe_type", getSubscribeIds());

        ArticleApi.saveArticleCates(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // Posted only after the server accepts the save. If the call fails, nothing is
                // broadcast.
                EventMessage message = new EventMessage(EventType.refresh_article_cate.getType());
                EventBus.getDefault().post(message);
            }
        });
    }

    private void saveVideoSubscribe(){
        HashMap<String, Object> params=new HashMap<>();
        params.put("subscribe_type", getSubscribeIds());

        ArticleApi.saveVideoCates(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                EventMessage message = new EventMessage(EventType.refresh_video_cate.getType());
                EventBus.getDefault().post(message);
            }
        });
    }



    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener; other ids are ignored.
        switch (v.getId()){
            case R.id.img_back:
                activity.finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_and_add_cate;
    }
}
