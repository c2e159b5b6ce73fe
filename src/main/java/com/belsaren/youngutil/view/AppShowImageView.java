/*
 * Shows an app's image and name in a panel with yes/no buttons. showAppImgDialog makes it visible
 * and wires yes to hide it and open the app's package, and later to just hide it. The panel must
 * already be in a parent, through attachToViewGroup (centred by parent type) or attachToRoot (full
 * content area), because showing only changes visibility. Tapping the image acts the same as yes.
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
import com.belsaren.youngutil.bean.AppInfo;
import com.belsaren.youngutil.util.AndroidUtil;

/**
 * 自动适配在RelativeLayout，FrameLayout，LinearLayout中
 *
 * 该控件一般用来在屏幕的中间进行对话框的提示
 *
 */
public class AppShowImageView extends FrameLayout implements View.OnClickListener {

    ImageView appImg;
    TextView appName;
    TextView appDescription;

    public AppShowImageView(Context context) {
        this(context, null);
    }

    /**
     * appDescription is not bound here; only the image and the name are looked up.
     */
    public AppShowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_app_show_imageview, this);
        appImg = (ImageView) findViewById(R.id.app_img);
        appName = (TextView) findViewById(R.id.app_name);
    }

    /**
     * The root R.id.layout gets this class's empty onClick. That makes it clickable, so taps on
     * the backdrop are consumed instead of reaching views beneath. appInfo must not be null, since
     * its fields are read first.
     */
    public void initData(AppInfo appInfo, OnClickListener yesListener, OnClickListener LaterListener) {
        appImg.setImageResource(appInfo.iconId);
        appName.setText(appInfo.name);
        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.btn_yes).setOnClickListener(yesListener);
        appImg.setOnClickListener(yesListener);
        findViewById(R.id.btn_no).setOnClickListener(LaterListener);
    }

    /**
     * Each call builds fresh listeners around activity and app and replaces the earlier ones. Yes
     * hides the panel before passing app.pkg to AndroidUtil.linkToApp.
     */
    public void showAppImgDialog(final Activity activity, final AppInfo app) {
        setVisibility(View.VISIBLE);
        initData(app, new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                AndroidUtil.linkToApp(activity, app.pkg);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Left empty; it is registered on R.id.layout only so that view takes the taps.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Dispatches on runtime type, testing FrameLayout first. Any other parent type is skipped and
     * nothing is added.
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
        // RelativeLayout params have no gravity, so centring uses the CENTER_IN_PARENT rule.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        attachToViewGroup(viewGroup, lp);
    }

    public void attachToViewGroup(LinearLayout viewGroup) {
        // Unlike the sibling panels, this passes a layout weight as the third argument, so spare
        // space in the LinearLayout is shared with siblings by weight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 17.0F);
        lp.gravity = Gravity.CENTER;
        attachToViewGroup(viewGroup, lp);
    }

    /**
     *
     * @param activity
     * 通过Activity，从最顶层进行绑定
     */
    public void attachToRoot(Activity activity) {
        // Fills the activity's content frame with MATCH_PARENT, covering the whole layout.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        attachToViewGroup(rootView, lp);
    }

    private void attachToViewGroup(ViewGroup viewGroup, ViewGroup.LayoutParams lp) {
        // addView throws if this view already has a parent, so attach only once per panel.
        viewGroup.addView(this, lp);
    }
}
