/*
 * Shows withdrawal records in partner_withdraw_record_item rows, with the content as title, the
 * day as subtitle, and the amount and status. All four strings pass through Html.fromHtml, so tags
 * and entities in them are rendered as styled text.
 */
package com.zallato.jucai.app.partner.adapter;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.partner.WithdrawRecordVo;

import java.util.ArrayList;

public class PartnerMoneyRecordListAdapter extends CommRyAdapter<WithdrawRecordVo.ListBean> {
    public PartnerMoneyRecordListAdapter(Activity context, ArrayList<WithdrawRecordVo.ListBean> data) {
        super(context, data);
    }

    @Override
    protected void bindItem(CommHolder hoder, WithdrawRecordVo.ListBean item, int position) {
        TextView titleView = hoder.getView(R.id.title);
        TextView subTitleView = hoder.getView(R.id.sub_title);
        TextView moneyView = hoder.getView(R.id.money);
        TextView statusView = hoder.getView(R.id.status);

        titleView.setText(Html.fromHtml(item.getContent()));
        subTitleView.setText(Html.fromHtml(item.getDay()));
        // The amount is parsed as HTML too, so it appears as returned; no number formatting
        // happens here.
        moneyView.setText(Html.fromHtml(item.getMoney()));
        statusView.setText(Html.fromHtml(item.getStatus()));
    }

    @Override
    protected int getItemLayout(int vtype) {
        return R.layout.partner_withdraw_record_item;
    }
}
