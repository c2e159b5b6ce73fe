/*
 * Shows a rating prompt inflated from a layout, starts an icon animation as soon as it is built,
 * and attaches itself to a host layout. The caller passes the yes and later click listeners
 * through setOnButtonClickListener, which also points the background container at the empty
 * onClick so taps there are absorbed. The view never hides or detaches itself, so any dismissal is
 * up to those listeners.
 */
package com.belsaren.youngutil.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsaren.youngutil.R;

/**
 * 评分提示视图；
 * “评分”和“稍后”按钮的点击由外部传入的监听器处理；
 */
public class RateView extends FrameLayout implements View.OnClickListener {


    /**
     * Only constructor, so each instance is created with an AttributeSet, as happens when
     * inflating from XML.
     */
    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_rate_view, this);
        ImageView iconPoor = (ImageView) findViewById(R.id.icon_poor);
        // The cast requires the icon_poor drawable to be an AnimationDrawable, or a
        // ClassCastException is thrown; the animation starts at construction.
        AnimationDrawable animationDrawable = (AnimationDrawable) iconPoor.getDrawable();
        animationDrawable.start();
    }

    // 拦截背景点击，不做处理
    @Override
    public void onClick(View v) {


    }

    public void setOnButtonClickListener(OnClickListener yesListener, OnClickListener LaterListener) {
        // Until this is called, no listener is set here on the background or on either button.
        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.rate_btn_yes).setOnClickListener(yesListener);
        findViewById(R.id.rate_btn_later).setOnClickListener(LaterListener);
    }


    /**
     * Dispatches on runtime type to the typed overload; FrameLayout is checked first, and any
     * other ViewGroup type adds nothing.
     */
    public void attachToViewGroup(ViewGroup viewGroup) {
        if (viewGroup instanceof FrameLayout) {
            attachToViewGroup(((FrameLayout) viewGroup));
        } else if (viewGroup instanceof RelativeLayout) {
            attachToViewGroup(((RelativeLayout) viewGroup));
        } else if (viewGroup instanceof LinearLayout) {
            attachToViewGroup(((LinearLayout) viewGroup));
        }
    }

    public void attachToViewGroup(FrameLayout viewGroup) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.gravity = Gravity.CENTER;
        attachToViewGroup(viewGroup, lp);
    }

    public void attachToViewGroup(RelativeLayout viewGroup) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        attachToViewGroup(viewGroup, lp);
    }

    public void attachToViewGroup(LinearLayout viewGroup) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        attachToViewGroup(viewGroup, lp);
    }

    public void attachToRoot(Activity activity) {

        // Fills the activity's content area rather than centering at wrap size.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        attachToViewGroup(rootView, lp);
    }


    private void attachToViewGroup(ViewGroup viewGroup, ViewGroup.LayoutParams lp) {
        // addView throws IllegalStateException when this view already has a parent.
        viewGroup.addView(this, lp);
    }

}
