/*
 * Four-digit passcode page with a twelve-cell keypad, a row of four dots that fill as digits are
 * entered, and emergency-call and cancel buttons. Each key tap appends that key's digit to the
 * entry and redraws the dots. At four digits the entry goes to the listener, which can call
 * startInputWrongAnimate and clearAllPasscode to reject it. Cancel deletes the last digit, or on
 * an empty entry asks the owning lock view to slide to page 1.
 */
package com.belsaren.interstellarscreenlock.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsaren.interstellarscreenlock.AppUtil;
import com.belsaren.interstellarscreenlock.R;
import com.belsaren.youngutil.util.UnitConverter;

public class ISevenPageCode extends RelativeLayout implements View.OnClickListener{
	
	int inputCount = 0;
	/**
	 * Null until the first key tap or clear; after that, the digits typed so far, as text.
	 */
	String passcode;
	
	GridView gridView;
	TextView titleTips;
	LinearLayout codeIndexLayout;
	
	PasscodeInputListener passcodeInputListener;
	ISevenLockView iSevenLockView;
	
	public ISevenPageCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_layout_iseven_page_code, this);
        initView();
        initData();
        initListener();
    }
	
	/**
	 * Keeps the owning lock view, which cancel uses to slide back to page 1.
	 */
	public ISevenPageCode(Context context, ISevenLockView iSevenLockView) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ui_layout_iseven_page_code, this);
        this.iSevenLockView = iSevenLockView;
        initView();
        initData();
        initListener();
    }
	
	private void initView(){
		gridView = (GridView) findViewById(R.id.page_code_keyboard);
		titleTips = (TextView) findViewById(R.id.page_code_input_tips);
		codeIndexLayout = (LinearLayout) findViewById(R.id.page_code_input_index);
	}
	
	private void initData(){
		int length = 0;
		// Key size is the smaller of a sixth of the height and a quarter of the width; at 1080 by
		// 1920 that is min(320, 270) = 270. Screens 480 pixels wide or less use a seventh and a
		// fifth of the height instead, so 480 by 800 gives min(114, 160) = 114.
		int heightPixels = getResources().getDisplayMetrics().heightPixels;
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		int itemHeight = heightPixels / 6;
		int itemWidth = widthPixels / 4;
		if(getResources().getDisplayMetrics().widthPixels <= 480){
			itemHeight = heightPixels / 7;
			itemWidth = heightPixels / 5;
		}
		//计算宽高
		length = itemHeight>itemWidth?itemWidth:itemHeight;
		//设置适配器
		gridView.setAdapter(new KeyboardAdapter(length));
		
		// Draws four empty dots at the start, since inputCount is still 0.
		setInputCount(inputCount);
	}
	
	private void initListener(){
		findViewById(R.id.page_code_emergency).setOnClickListener(this);
		findViewById(R.id.page_code_cancel).setOnClickListener(this);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Each key's tag is its digit, appended as text to the entry. Blank cells have none.
				if(view.getTag() == null) return;
				passcode = passcode==null?""+view.getTag():passcode + view.getTag();
				setInputCount(passcode.length());
				// Fires only when the length is exactly four, so the listener sees each complete
				// entry once.
				if(passcode.length() == 4 && passcodeInputListener != null){
					passcodeInputListener.passcodeInput(passcode);
				}
			}
		});
	}
	
	/**
	 * Shakes the dot row with code_index_layout_anim and calls playVibrate with 200; the entry
	 * itself is left for clearAllPasscode.
	 */
	public void startInputWrongAnimate(){
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.code_index_layout_anim);
	    codeIndexLayout.startAnimation(animation);
	    AppUtil.playVibrate(getContext(), 200);
	}
	
	public void clearAllPasscode(){
		// Sets an empty string rather than null, which the key handler and cancel treat the same
		// way.
		passcode = "";
		setInputCount(0);
	}
	
	public void setPasscodeInputListener(PasscodeInputListener passcodeInputListener){
		this.passcodeInputListener = passcodeInputListener;
	}
	
	public void setTipsTitle(int title){
		titleTips.setText(title);
	}
	
	public void setBtnGone(){
		findViewById(R.id.page_code_emergency).setVisibility(View.GONE);
		findViewById(R.id.page_code_cancel).setVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds all four dots from scratch: the inner loop lays filled dots while input remains,
	 * then the outer pass adds empty ones. For inputCount 2, dots 0 and 1 are filled, the if adds
	 * an empty dot 2, and the next pass adds an empty dot 3. A count of 4 or more fills all four
	 * dots and skips the if.
	 */
	private void setInputCount(int inputCount){
		codeIndexLayout.removeAllViews();
		
		int indexWidth = (int) UnitConverter.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 17);
		int indexMargin = (int) UnitConverter.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 30);
		
		LinearLayout.LayoutParams llp;
		ImageView icon;
		
		for (int i=0;i < 4;i++) {
			while(inputCount > 0 && i<4){
				icon = new ImageView(getContext());
				llp = new LinearLayout.LayoutParams(indexWidth, indexWidth);
				// Every dot but the last gets a right margin, so the spacing sits only between
				// dots.
				if(i<3){
					llp.rightMargin = indexMargin;
				}
            	icon.setImageResource(R.drawable.white_point_sel);
				codeIndexLayout.addView(icon, llp);
				i++;
				inputCount --;
            }
			if(i<4){
				icon = new ImageView(getContext());
				llp = new LinearLayout.LayoutParams(indexWidth, indexWidth);
				if(i<3){
					llp.rightMargin = indexMargin;
				}
            	icon.setImageResource(R.drawable.white_point_nor);
				codeIndexLayout.addView(icon, llp);
			}
		}
	}
	
	
	class KeyboardAdapter extends BaseAdapter {
		
		int itemWidth;
		
		public KeyboardAdapter(int itemWidth) {
			this.itemWidth = itemWidth;
        }

		/**
		 * Twelve cells: positions 0 to 8 are keys 1 to 9, positions 9 and 11 are blank, and
		 * position 10 is key 0.
		 */
		@Override
		public int getCount() {
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.ui_layout_keyboard_item, null);
				    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
				    convertView.setLayoutParams(lp);
				}
				TextView tv = (TextView) convertView.findViewById(R.id.keyboard_item_tv);
				if(position < 9){
					tv.setText(String.valueOf(position + 1));
					// The tag holds the digit as an Integer, and the click handler appends it to
					// the entry text.
					convertView.setTag(position + 1);
				} else if (position == 9 || position == 11) {
					// Blank cells get a fresh, untagged, empty layout, which the click handler
					// ignores.
					convertView = new RelativeLayout(getContext());
				} else {
					tv.setText(String.valueOf(0));
					convertView.setTag(0);
				}
				return convertView;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 加载布局失败时用代码生成按键
			TextView tv = new TextView(getContext());
			// Blank positions fall back to an empty, untagged TextView with no size set.
			if(position == 9 || position == 11){
			} else {
				tv.setTextSize(25);
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
			    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
			    tv.setLayoutParams(lp);
				if(position < 9){
					tv.setText(String.valueOf(position + 1));
					tv.setTag(position + 1);
				} else {
					tv.setText(String.valueOf(0));
					tv.setTag(0);
				}
			}
		    convertView = tv;
			return convertView;
		}
	}
	
	public interface PasscodeInputListener{
		int passcodeInput(String passcode);
	}

	@Override
	public void onClick(View v) {
		// Opens the dialer through ACTION_CALL_BUTTON; the NEW_TASK flag lets the start work from
		// a non-activity context.
		if(v.getId() == R.id.page_code_emergency) {
			//紧急呼叫
			Intent intent = new Intent();   
			intent.setAction(Intent.ACTION_CALL_BUTTON);   
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
			getContext().startActivity(intent);  
		} else if(v.getId() == R.id.page_code_cancel) {
			//取消或删除
			if(passcode != null && passcode.trim().length() > 0){
				// Drops the last digit and redraws the dots; a null or blank entry instead goes to
				// page 1.
				passcode = passcode.substring(0, passcode.length() - 1);
				setInputCount(passcode.length());
			} else {
				iSevenLockView.slidePage(1);
			}
		}
	}
}
