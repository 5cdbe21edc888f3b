/*
 * Binds each hobby entry to one text label, outlining it in red when the entry's status is "1" and
 * in gray otherwise.
 */
package com.zallato.jucai.app.user.wallet.hobby;

import android.app.Activity;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.user.HobbyVo;

import java.util.ArrayList;

public class HobbyAdapter extends CommRyAdapter<HobbyVo> {
    public HobbyAdapter(Activity activity, ArrayList<HobbyVo> hobbies) {
        super(activity, hobbies);
    }

    @Override
    protected void convert(CommHolder holder, HobbyVo item, int position) {
        TextView nameText = holder.getView(R.id.name);
        nameText.setText(item.getType_name());
        // Status must be non-null; any value other than "1", including an empty string, gets the
        // gray outline.
        if (item.getStatus().equals("1")) {
            nameText.setBackgroundResource(R.drawable.white_content_red_stroke);
        } else {
            nameText.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
        }
    }

    @Override
    protected int getItemLayout(int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return R.layout.hobby_item;
    }
}
