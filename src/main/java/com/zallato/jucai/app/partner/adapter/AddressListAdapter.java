/*
 * Binds address entries into address_list_item rows, filling in the consignee, phone and detailed
 * address text. A tap on a row's end arrow goes to the listener set through
 * setEndArrowClickListener, along with that row's item and position.
 */
package com.zallato.jucai.app.partner.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.vo.partner.AddressItemVo;

import java.util.ArrayList;

public class AddressListAdapter extends CommRyAdapter<AddressItemVo> {
    /**
     * Optional callback for end-arrow taps. The click handler reads this field at tap time, so it
     * can be set before or after rows are bound, and while it is null taps do nothing.
     */
    private OnItemClickListener<AddressItemVo> endArrowListener;

    public void setEndArrowClickListener(OnItemClickListener<AddressItemVo> endArrowListener) {
        this.endArrowListener = endArrowListener;
    }

    public AddressListAdapter(Activity context, ArrayList<AddressItemVo> data) {
        super(context, data);
    }

    @Override
    protected void bindItem(CommHolder hoder, AddressItemVo item, final int position) {
        ((TextView) hoder.getView(R.id.nickname)).setText(item.getConsignee());
        ((TextView) hoder.getView(R.id.phone_num)).setText(item.getPhone());
        ((TextView) hoder.getView(R.id.address)).setText(item.getDetailed_address());

        // A fresh listener is attached on every bind, so a recycled row's arrow reports the item
        // and position it currently shows.
        hoder.getView(R.id.end_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endArrowListener == null) return;
                endArrowListener.onClick(v, item, position);
            }
        });
    }

    @Override
    protected int getItemLayout(int vtype) {
        return R.layout.address_list_item;
    }
}
