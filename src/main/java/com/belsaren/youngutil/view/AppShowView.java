/*
 * Shows a centred prompt panel with an icon, an optional description and yes/no buttons. initData
 * fills it. showMoreAppDialog makes it visible and wires yes to hide it and open the publisher's
 * app list, and later to just hide it. The panel adds itself to a parent through
 * attachToViewGroup, which picks centring params by the parent's runtime type, or attachToRoot,
 * which covers the activity's content area. It must be attached before showMoreAppDialog, which
 * only changes visibility.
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
import com.belsaren.youngutil.util.AndroidUtil;

/**
 * 自动适配在RelativeLayout，FrameLayout，LinearLayout中
 *
 * 该控件一般用来在屏幕的中间进行对话框的提示
 *
 */
public class AppShowView extends FrameLayout implements View.OnClickListener {

    ImageView appIcon;
    TextView appDescription;

    public AppShowView(Context context) {
        this(context, null);
    }

    public AppShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_app_show_view, this);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        appDescription = (TextView) findViewById(R.id.app_description);
    }

    /**
     * Passes null content, so the description keeps its layout text.
     */
    public void initData(int iconId, OnClickListener yesListener, OnClickListener LaterListener) {
        initData(iconId, null, yesListener, LaterListener);
    }

    /**
     * A null content leaves the current description text; the icon and both listeners are always
     * replaced.
     */
    public void initData(int iconId, String content, OnClickListener yesListener, OnClickListener LaterListener) {
        appIcon.setImageResource(iconId);
        if(content != null) {
            appDescription.setText(content);
        }
        // Registering the empty onClick makes the root clickable, so backdrop taps are consumed
        // rather than passed to views underneath.
        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.btn_yes).setOnClickListener(yesListener);
        findViewById(R.id.btn_no).setOnClickListener(LaterListener);
    }

    /**
     * Uses the bundled Play Store icon and no content. Yes hides the panel before passing
     * publisherName to AndroidUtil.linkToSelfApps. Each call replaces the earlier listeners.
     */
    public void showMoreAppDialog(final Activity activity, final String publisherName) {
        setVisibility(View.VISIBLE);
        initData(R.drawable.icon_play_store, new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                AndroidUtil.linkToSelfApps(activity, publisherName);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Left empty; its only use is as the root layout's listener for swallowing taps.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * FrameLayout is tested first. A parent of any other type is ignored, and the panel is not
     * added.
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
        // RelativeLayout params carry no gravity field, so centring is the CENTER_IN_PARENT rule.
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
        // android.R.id.content is the frame that holds the activity's layout. MATCH_PARENT makes
        // the panel cover it.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        attachToViewGroup(rootView, lp);
    }

    private void attachToViewGroup(ViewGroup viewGroup, ViewGroup.LayoutParams lp) {
        // addView throws if this panel already has a parent, so it can be attached only once
        // unless removed first.
        viewGroup.addView(this, lp);
    }
}
