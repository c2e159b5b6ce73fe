/*
 * Wraps one PopupWindow that covers the screen and shows content centred over a parent view's
 * window. The constructor makes the window focusable, with a transparent background and an
 * animation style. showWindow places any caller view centred on a half-transparent backdrop.
 * showPopupWindow builds a list from an optional title and string items: a row tap reports the
 * row's index to the listener and dismisses, and a tap on the outer area dismisses. Both show
 * methods replace the shared window's content view.
 */
package com.belsaren.youngutil.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsaren.youngutil.R;

public class CommonPopupWindow {
     private Context context;
     /**
      * Shared by both show methods, so a later show replaces whatever content the last one set.
      */
     private PopupWindow mPopupWindow;

     public CommonPopupWindow(Context context) {
          this.context = context;
          // The placeholder View is replaced by each show method before showing. The final true
          // makes the window focusable, so it takes key input such as back.
          mPopupWindow = new PopupWindow(new View(context),
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
          mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));// 设置PopupWindow背景为透明
          mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);// 设置动画
          mPopupWindow.update();
     }

     public void dismiss() {
          mPopupWindow.dismiss();
     }

     /**
      * Wraps child in a screen-filling LinearLayout tinted half_transparent and centres it. parent
      * only supplies the window to show over. child must not already have a parent, because
      * addView throws in that case.
      */
     @SuppressWarnings("deprecation")
     public void showWindow(View parent, View child) {
          LinearLayout layout = new LinearLayout(context);
          layout.setBackgroundColor(context.getResources().getColor(R.color.half_transparent));
          layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT));
          layout.addView(child);
          layout.setGravity(Gravity.CENTER);
          mPopupWindow.setContentView(layout);
          mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
          mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
     }

     public interface PopupWindowItemClickListener {
          public void itemClick(int index);
     }

     @SuppressWarnings("deprecation")
     @SuppressLint("ResourceAsColor")
     public void showPopupWindow(View parent, String title, String[] items,
                                 final PopupWindowItemClickListener itemClickListener) {
          // A new view tree is inflated on every call, so rows from an earlier call never carry
          // over.
          View view = LayoutInflater.from(context).inflate(R.layout.ui_popup_window, null);
          LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.msg_center_popup_window_item_layout);
          TextView viewTitle = (TextView) view.findViewById(R.id.msg_center_popup_window_title);
          // A null title hides the title view. Otherwise the title is kept to one line and cut
          // with an ellipsis at the end.
          if (title == null) {
               viewTitle.setVisibility(View.GONE);
          } else {
               viewTitle.setText(title);
               viewTitle.setSingleLine();
               viewTitle.setEllipsize(TextUtils.TruncateAt.END);
          }

          mPopupWindow.setContentView(view);

          // A tap on the outer area dismisses the popup and hides that view.
          view.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    mPopupWindow.dismiss();
                    v.setVisibility(View.INVISIBLE);
               }
          });

          // 消费点击，避免点击列表区域时关闭弹窗
          itemLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

               }
          });

          // Each row stores its index as its tag. With 3 items, the list gets row 0, divider, row
          // 1, divider, row 2: five children. An empty array shows no rows, and a null array
          // throws here.
          for (int i = 0; i < items.length; i++) {
               TextView textView = new TextView(context);
               textView.setBackgroundResource(R.drawable.list_item_bg_selector);
               textView.setText(items[i]);
               textView.setTag(i);
               textView.setTextSize(20);
               textView.setTextColor(context.getResources().getColor(R.color.black));
               textView.setPadding(35, 25, 0, 25);
               textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // With a null listener a row tap does nothing, and the popup stays open.
                         // Otherwise the index is reported before dismissing.
                         if (null != itemClickListener) {
                              itemClickListener.itemClick((Integer) v.getTag());
                              mPopupWindow.dismiss();
                         }
                    }
               });
               itemLayout.addView(textView, new ViewGroup.LayoutParams(
                       ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
               if (i != items.length - 1) {
                    View dividingLine = new View(this.context);
                    dividingLine.setBackgroundColor(context.getResources().getColor(R.color.black));
                    // The divider is a black strip 1 px high, added only between rows and never
                    // after the last.
                    itemLayout.addView(dividingLine, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
               }
          }
          mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
          mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
     }

}
