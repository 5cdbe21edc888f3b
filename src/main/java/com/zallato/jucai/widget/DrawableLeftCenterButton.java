/*
 * Centers a left icon and a single line of text together by shifting the canvas before the normal
 * Button drawing.
 */
package com.zallato.jucai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/** 左侧图标与文字一起居中的按钮 */
public class DrawableLeftCenterButton extends Button {

    public DrawableLeftCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // START gravity makes the button draw the icon and then the text from the left padding, so
        // one canvas shift moves both together. The offset in onDraw depends on this gravity.
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        // Without a left drawable there is no shift, and the text stays at the start.
        if (left != null) {
            // measureText reads the text as one line. For example, 100 px of text, a 40 px icon
            // and 8 px of padding give 148 px of content. In a 300 px button with 20 px left
            // padding, the shift is (300 - 148) / 2 - 20 = 56.
            float width = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            canvas.translate((getWidth() - width) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
