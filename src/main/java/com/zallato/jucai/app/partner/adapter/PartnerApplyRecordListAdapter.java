/*
 * Binds partner application records into partner_apply_record_item rows, showing name, day, phone,
 * id and status. Each value is parsed as HTML before it is shown.
 */
package com.zallato.jucai.app.partner.adapter;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.partner.PartnerApplyRecordVo;

import java.util.ArrayList;

public class PartnerApplyRecordListAdapter extends CommRyAdapter<PartnerApplyRecordVo.ListBean> {
    public PartnerApplyRecordListAdapter(Activity context, ArrayList<PartnerApplyRecordVo.ListBean> data) {
        super(context, data);
    }

    @Override
    protected void bindItem(CommHolder hoder, PartnerApplyRecordVo.ListBean item, int position) {
        // All five views are looked up first and then filled in the order below.
        TextView nicknameView = hoder.getView(R.id.nickname);
        TextView timeView = hoder.getView(R.id.time);
        TextView phoneNumView = hoder.getView(R.id.phone_num);
        TextView userIDView = hoder.getView(R.id.user_id);
        TextView statusView = hoder.getView(R.id.status);

        // Every field goes through Html.fromHtml, so tags or entities such as "&amp;" in the
        // server values are rendered rather than shown literally.
        String nickname = item.getName();
        nicknameView.setText(Html.fromHtml(nickname));
        timeView.setText(Html.fromHtml(item.getDay()));
        phoneNumView.setText(Html.fromHtml(item.getPhone()));
        userIDView.setText(Html.fromHtml(item.getId()));
        // Markup in the status string, such as a font color tag, becomes styled text in the row.
        statusView.setText(Html.fromHtml(item.getStatus()));
    }

    @Override
    protected int getItemLayout(int vtype) {
        return R.layout.partner_apply_record_item;
    }
}
