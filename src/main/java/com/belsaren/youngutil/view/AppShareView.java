/*
 * Builds a centred panel with an app icon, an optional text and yes/no buttons whose listeners the
 * caller supplies through initData. The panel adds itself to a parent. attachToViewGroup picks
 * centring layout params from the parent's runtime type, and attachToRoot stretches the panel over
 * the activity's content area. The child views are bound in the constructor, so initData works
 * before or after attaching.
 */
package com.belsaren.youngutil.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsaren.youngutil.R;

/**
 * 自动适配在RelativeLayout，FrameLayout，LinearLayout中
 *
 * 该控件一般用来在屏幕的中间进行对话框的提示
 *
 */
public class AppShareView extends FrameLayout implements View.OnClickListener {

    ImageView appIcon;
    TextView shareContent;

    /**
     * For creation from code: passes null attributes to the two-argument constructor.
     */
    public AppShareView(Context context) {
        this(context, null);
    }

    public AppShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_app_share_view, this);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        shareContent = (TextView) findViewById(R.id.share_content);
    }

    public void initData(int iconId, OnClickListener yesListener, OnClickListener LaterListener) {
        initData(iconId, null, yesListener, LaterListener);
    }

    /**
     * A null content keeps the text defined in the layout. The icon and both button listeners are
     * replaced on every call.
     */
    public void initData(int iconId, String content, OnClickListener yesListener, OnClickListener LaterListener) {
        appIcon.setImageResource(iconId);
        if(content != null) {
            shareContent.setText(content);
        }
        findViewById(R.id.btn_yes).setOnClickListener(yesListener);
        findViewById(R.id.btn_no).setOnClickListener(LaterListener);
    }

    /**
     * Empty, and nothing in this class registers this as a listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Dispatches on the parent's runtime type, testing FrameLayout first. A parent that is none of
     * the three is left as it is, and the panel is not added.
     */
    public void attachToViewGroup(ViewGroup viewGroup) {
        if(viewGroup instanceof FrameLayout) {
            attachToViewGroup((FrameLayout) viewGroup);
        } else if(viewGroup instanceof RelativeLayout) {
            attachToViewGroup((RelativeLayout) viewGroup);
        } else if(viewGroup instanceof LinearLayout) {
            attachToViewGroup((LinearLayout) viewGroup);
        }
    }

    /**
     * Centres the panel at its wrapped size inside a FrameLayout.
     */
    public void attachToViewGroup(FrameLayout viewGroup) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        lp.gravity = Gravity.CENTER;
        attachToViewGroup(viewGroup, lp);
    }

    public void attachToViewGroup(RelativeLayout viewGroup) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout params carry no gravity, so centring on both axes is expressed as a rule.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        attachToViewGroup(viewGroup, lp);
    }

    public void attachToViewGroup(LinearLayout viewGroup) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        attachToViewGroup(viewGroup, lp);
    }

    /**
     *
     * @param activity
     * 通过Activity，从最顶层进行绑定
     */
    public void attachToRoot(Activity activity) {
        // android.R.id.content holds the activity's own layout. Adding there with MATCH_PARENT
        // covers it fully, unlike the wrap-sized variants.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        attachToViewGroup(rootView, lp);
    }

    /**
     * addView throws if the panel already has a parent, so a panel can be attached only once
     * unless it is removed first.
     */
    private void attachToViewGroup(ViewGroup viewGroup, ViewGroup.LayoutParams lp) {
        viewGroup.addView(this, lp);
    }
}
