/*
 * Builds an on/off switch from two white labels, each half the width, with a slider view of the
 * same half width laid over them. All sizes are read once in the constructor from the XML
 * layout_width and layout_height, with -1 used when either is missing. setCheck stores the flag
 * and moves the slider to the right half for true or the left half for false.
 */
package com.belsaren.youngutil.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsaren.youngutil.R;
import com.belsaren.youngutil.util.UnitConverter;

public class SwitchView extends RelativeLayout {

    private final int parentWidth;
    private final int parentHeight;
    private final int DP2;
    private View slider;
    private boolean check = true;

    /**
     * TypedArray indexes 0 and 1 map to width and height, in this order.
     */
    private static final int[] ATTRS_ARRAY = new int[]{
            android.R.attr.layout_width,
            android.R.attr.layout_height,
    };

    public SwitchView(Context context, AttributeSet attrs) {

        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS_ARRAY);
        // Pixel offsets, or -1 when absent; children are sized from these values, not from the
        // measured size.
        parentWidth = ta.getDimensionPixelOffset(0, -1);
        parentHeight = ta.getDimensionPixelOffset(1, -1);
        ta.recycle();

        // 2 dip in pixels: the slider is this much shorter than the switch, and setCheck uses half
        // of it as the side margin.
        DP2 = (int) UnitConverter.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 2);


        TextView tvOn = new TextView(context);
        tvOn.setText(R.string.str_on);
        tvOn.setTextSize(12);
        tvOn.setTextColor(getResources().getColor(R.color.white));
        tvOn.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rlpTvOn = new LayoutParams(parentWidth / 2, parentHeight);
        rlpTvOn.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        addView(tvOn, rlpTvOn);

        TextView tvOff = new TextView(context);
        tvOff.setText(R.string.str_off);
        tvOff.setTextSize(12);
        tvOff.setTextColor(getResources().getColor(R.color.white));
        tvOff.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rlpTvOff = new LayoutParams(parentWidth / 2, parentHeight);
        rlpTvOff.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(tvOff, rlpTvOff);

        slider = new View(context);
        slider.setBackgroundResource(R.drawable.slider_bg);
        // Starts aligned right to match the initial check of true, without the margin that
        // setCheck adds.
        LayoutParams rlp = new LayoutParams(parentWidth / 2, parentHeight - DP2);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(slider, rlp);
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
        // Fresh params on each call, so the previous side's alignment rule is not kept; for
        // example, 120x40 px at density 2 gives DP2 4 and a 60x36 slider with a 2 px margin.
        LayoutParams rlp = new LayoutParams(parentWidth / 2, parentHeight - DP2);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        if (check) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlp.rightMargin = DP2 / 2;
        } else {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rlp.leftMargin = DP2 / 2;
        }

        slider.setLayoutParams(rlp);
    }
}
