/*
 * Lists a partner's articles with their review status, current state and an up/down toggle, and
 * turns a tap on the toggle into a signed request to list or unlist the article. convert fills the
 * row and wires the tap to onStatusClick, which picks the direction and passes it to
 * changeArticleStatus. On success the server message is toasted and a refresh_article_manager_list
 * event is posted through EventBus. The list's owner reloads on that event; this adapter does not
 * change its own data.
 */
package com.zallato.jucai.app.partner.mine.article.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.vo.partner.article.ArticleManagerVo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PartnerArticleManagerAdapter extends CommRyAdapter<ArticleManagerVo.ListBean> {

    public PartnerArticleManagerAdapter(Activity context, ArrayList<ArticleManagerVo.ListBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.partner_article_manager_list_item;
    }

    @Override
    protected void convert(CommHolder commHolder, final ArticleManagerVo.ListBean item, int position) {
        String title = item.getTitle();

        // A title longer than four characters is cut to four plus "...", so a six-character title
        // becomes four characters and the ellipsis.
        if (title.length() > 4) {
            title = title.substring(0, 4) + "...";
        }
        commHolder.setText(R.id.title, title);
        commHolder.setText(R.id.time, item.getDay());
        TextView examine = commHolder.getView(R.id.status);
        examine.setText(item.getExamine_new().trim());

        TextView presentStatus = commHolder.getView(R.id.current_status);  // 现在状态
        // The current state text is parsed as HTML, so markup in present_state_new is rendered
        // instead of shown literally.
        presentStatus.setText(Html.fromHtml(item.getPresent_state_new().trim()));

        TextView upDown = commHolder.getView(R.id.up_down_article);
        upDown.setText(item.getStatus_new().trim());
        // The toggle shows only when examine_condition is "1". INVISIBLE, unlike GONE, keeps the
        // toggle's space in the row layout.
        if (item.getExamine_condition().equals("1")) {
            upDown.setVisibility(View.VISIBLE);
        } else {
            upDown.setVisibility(View.INVISIBLE);
        }

        upDown.setOnClickListener(v -> onStatusClick(item, v));
    }

    private void onStatusClick(ArticleManagerVo.ListBean item, View v) {
        // A tap does nothing unless examine_condition is "1". If present_condition is "1", status
        // 2 is sent and articleDown is called; any other value sends 1 and calls articleUp.
        if (item.getExamine_condition().equals("1")) {
            if (item.getPresent_condition().equals("1")) { // 点击下架
                changeArticleStatus(2, item.getAdv_id());
            } else {
                changeArticleStatus(1, item.getAdv_id());
            }
        }
    }

    private void changeArticleStatus(int status, String advId) {
        // Both branches sign a map that holds only adv_id, before the sign entry is added. They
        // differ only in the endpoint they call.
        if (status == 1) {
            Map<String, String> sm = new HashMap<>();
            sm.put("adv_id", advId);
            sm.put("sign", SignUtil.sign(sm));
            ApiService.articleUp(sm, new ApiCallback(activity) {
                @Override
                public void onSuccess(ApiResponse response) {
                    MyApp.showToast(response.getMessage());
                    EventBus.getDefault().post(new EventMessage(EventType.refresh_article_manager_list.getType()));
                }
            });
        } else {
            Map<String, String> sm = new HashMap<>();
            sm.put("adv_id", advId);
            sm.put("sign", SignUtil.sign(sm));
            ApiService.articleDown(sm, new ApiCallback(activity) {
                @Override
                public void onSuccess(ApiResponse response) {
                    MyApp.showToast(response.getMessage());
                    EventBus.getDefault().post(new EventMessage(EventType.refresh_article_manager_list.getType()));
                }
            });
        }
    }

}
