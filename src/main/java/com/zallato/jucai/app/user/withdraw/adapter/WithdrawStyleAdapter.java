/*
 * Binds each WithDrawVo as a payout method row with an icon chosen by type, the real name, the
 * account, and a right-hand area. That area shows either a check mark or a text label, depending
 * on payment type and bind state.
 */
package com.zallato.jucai.app.user.withdraw.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.withdraw.WithDrawVo;

public class WithdrawStyleAdapter extends CommRyAdapter<WithDrawVo> {
    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.withdraw_style_item_layout;
    }

    @Override
    protected void convert(CommHolder holder, WithDrawVo vo, int position) {
        String type = vo.getType();
        // Any type other than "wechat", including null, gets the alipay icon.
        if("wechat".equals(type)) holder.setImageResource(R.id.icon, R.drawable.circle_wechat);
        else holder.setImageResource(R.id.icon, R.drawable.alipay);
        holder.setText(R.id.title, vo.getReal_name());
        holder.setText(R.id.subtitle, vo.getAccount());
        TextView tv_right = holder.getView(R.id.tv_right);
        ImageView iv_check = holder.getView(R.id.iv_check);

        // payment_type "1" shows the check and hides the label; getPayment_type() must be non-null
        // here. The bind check below overrides this. With payment_type "1" and bind "1", both the
        // check and the label end up hidden. With bind not "1", the red "未绑定" label is forced
        // visible.
        if(vo.getPayment_type().equals("1")){
            iv_check.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.GONE);
        }else{
            iv_check.setVisibility(View.GONE);
            tv_right.setVisibility(View.VISIBLE);
        }
        String bound = vo.getBind();
        if("1".equals(bound)){
            tv_right.setText("解绑");
            iv_check.setVisibility(View.GONE);
        }
        else {
            tv_right.setText("未绑定");
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setTextColor(Color.RED);
        }
    }

    /**
     * Protected no-argument constructor that passes a null activity and a null list to the base
     * adapter.
     */
    protected WithdrawStyleAdapter() {
        super(null, null);
    }
}
