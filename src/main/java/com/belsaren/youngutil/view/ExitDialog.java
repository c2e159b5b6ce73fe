/*
 * Builds an exit panel from an inflated layout that holds a list of app entries and three buttons,
 * and attaches itself to a host layout. The constructor wires the list to the inner adapter and
 * sends every button click and the background click to this view. initData then fills the shared
 * appInfos list and sets both callbacks, so call it before the user interacts. A row click passes
 * the matching AppInfo to the app callback. A button click reports its BTN_ code, while a
 * background click reports nothing, and each of these clicks hides the panel.
 */
package com.belsaren.youngutil.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsaren.youngutil.R;
import com.belsaren.youngutil.bean.AppInfo;
import com.belsaren.youngutil.util.MethodInvoke;

import java.util.ArrayList;
import java.util.List;

/**
 * 带推荐应用列表的退出对话框；
 * 调用initData，传入应用列表数据和监听器；
 * 选中应用和按钮都会有各自的回调；
 */
public class ExitDialog extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Codes passed to the button callback; a background click sends none of them.
     */
    public static final int BTN_CANCEL = 0, BTN_EXIT = 1, BTN_MORE = 2;
    /**
     * List owned by this view and backing the adapter; initData copies the entries in, so later
     * changes to the caller's list show only after another initData call.
     */
    List<AppInfo> appInfos = null;
    ListView appListView = null;
    AppAdapter appAdapter = null;
    /**
     * Callbacks stay null until initData; while null, clicks still hide the panel but report
     * nothing.
     */
    MethodInvoke.Func1<Integer, Void> btnClickListener = null;
    MethodInvoke.Func1<AppInfo, Void> appClickListener = null;

    public ExitDialog(Context context) {

        this(context, null);

    }

    public ExitDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_exit_dialog, this);
        appListView = (ListView) findViewById(R.id.app_listview);
        appListView.setOnItemClickListener(this);
        appInfos = new ArrayList<>();
        appListView.setAdapter(appAdapter = new AppAdapter());
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The container with id layout also routes here, so a tap outside the buttons closes the
        // panel without calling any callback.
        findViewById(R.id.layout).setOnClickListener(this);
    }

    /**
     * The list must not be null, or addAll throws NullPointerException; an empty list gives an
     * empty list view, and each call replaces both callbacks, null ones included.
     */
    public void initData(List<AppInfo> appInfos, MethodInvoke.Func1<AppInfo, Void> appClickListener,
                         MethodInvoke.Func1<Integer, Void> btnListener) {

        this.appInfos.clear();
        this.appInfos.addAll(appInfos);
        // Notifying after the copy makes the ListView re-read getCount and rebind its rows.
        appAdapter.notifyDataSetChanged();
        btnClickListener = btnListener;
        this.appClickListener = appClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            if (btnClickListener != null) {
                btnClickListener.invoke(BTN_CANCEL);
            }
        } else if (v.getId() == R.id.btn_more) {
            if (btnClickListener != null) {
                btnClickListener.invoke(BTN_MORE);
            }
        } else if (v.getId() == R.id.btn_exit) {
            if (btnClickListener != null) {
                btnClickListener.invoke(BTN_EXIT);
            }
        }
        // Runs for every registered click, the background included, after any callback; the view
        // becomes GONE but stays in its parent.
        setVisibility(View.GONE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (appClickListener != null) {
            // Reads appInfos by position directly, since the adapter's getItem returns null.
            appClickListener.invoke(appInfos.get(position));
        }
    }

    /**
     * Dispatches on runtime type so the typed overload builds centered params; FrameLayout is
     * checked first, and any other ViewGroup type adds nothing.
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

    /**
     * Covers the activity's whole content area with MATCH_PARENT instead of centering at wrap
     * size.
     */
    public void attachToRoot(Activity activity) {

        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        attachToViewGroup(rootView, lp);
    }


    private void attachToViewGroup(ViewGroup viewGroup, ViewGroup.LayoutParams lp) {
        // addView throws IllegalStateException when this view already has a parent, so attach only
        // once.
        viewGroup.addView(this, lp);
    }

    /**
     * Row adapter over the outer appInfos list, whose size is the row count.
     */
    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return appInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppInfo appInfo = appInfos.get(position);
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered; recycled rows get
                // all three fields rebound below, so no stale icon or text remains.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_exit_dialog_app_item, null);
            }
            ImageView appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
            appIcon.setImageResource(appInfo.iconId);
            TextView appName = (TextView) convertView.findViewById(R.id.app_name);
            appName.setText(appInfo.name);
            TextView appDescription = (TextView) convertView.findViewById(R.id.app_description);
            appDescription.setText(appInfo.description);

            return convertView;
        }
    }
}
