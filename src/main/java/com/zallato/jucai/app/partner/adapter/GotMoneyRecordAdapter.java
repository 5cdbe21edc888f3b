/*
 * Fills each money-log row of partner_money_log_item with the entry's description as title, its
 * time as subtitle and its amount, using CommHolder.setText.
 */
package com.zallato.jucai.app.partner.adapter;

import android.app.Activity;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.partner.PartnerMoneyLogVo;

import java.util.ArrayList;

public class GotMoneyRecordAdapter extends CommRyAdapter<PartnerMoneyLogVo.ListBean> {
    public GotMoneyRecordAdapter(Activity context, ArrayList<PartnerMoneyLogVo.ListBean> data) {
        super(context, data);
    }

    @Override
    protected void bindItem(CommHolder hoder, PartnerMoneyLogVo.ListBean item, int position) {
        // Binding sets text only, so rows carry no listeners or per-item state.
        hoder.setText(R.id.title, item.getDesc());
        hoder.setText(R.id.sub_title, item.getTime());
        hoder.setText(R.id.money, item.getMoney());
    }

    @Override
    protected int getItemLayout(int vtype) {
        return R.layout.partner_money_log_item;
    }
}
