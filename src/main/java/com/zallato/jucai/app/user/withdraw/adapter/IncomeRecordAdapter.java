/*
 * Binds each IncomeVo into an income_record_item row, passing every text field through
 * Html.fromHtml so markup in the server strings is rendered.
 */
package com.zallato.jucai.app.user.withdraw.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.wallet.IncomeVo;

import java.util.ArrayList;

public class IncomeRecordAdapter extends CommRyAdapter<IncomeVo> {

    public IncomeRecordAdapter(Activity activity, ArrayList<IncomeVo> records) {
        super(activity, records);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.income_record_item;
    }

    @Override
    protected void convert(CommHolder holder, IncomeVo item, int position) {
        final TextView title=holder.getView(R.id.tv_title);
        title.setText(Html.fromHtml(item.getTitle()));

        final TextView tv_time=holder.getView(R.id.tv_time);
        tv_time.setText(Html.fromHtml(item.getTime()));

        TextView tv_money =holder.getView(R.id.tv_money);
        if(!TextUtils.isEmpty(item.getMoney())) tv_money.setText(Html.fromHtml(item.getMoney()));
        // When both money and message are non-empty, message is set last and wins. When both are
        // empty, the TextView keeps whatever text a recycled holder showed before.
        if(!TextUtils.isEmpty(item.getMessage())) tv_money.setText(Html.fromHtml(item.getMessage()));

        TextView tv_status = holder.getView(R.id.tv_status);
        // Visibility is set in both branches, because a recycled row may still be hidden from an
        // earlier item with no status.
        if(TextUtils.isEmpty(item.getStatus())) tv_status.setVisibility(View.GONE);
        else {
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText(Html.fromHtml(item.getStatus()));
        }

    }
}
