/*
 * Shows the unlock tips from SharedPrefManager with a lighter highlight that moves one character
 * every 100 ms. The Runnable task rebuilds a SpannableString on each tick and re-posts itself on
 * the handler; onResume starts that chain and onDestroy stops it. The constructor also chooses a
 * text size on a background thread, so that the tips fit a width derived from the screen width,
 * and posts the result back. The alpha set by setTextAlpha is applied to every span colour from
 * the next tick.
 */
package com.belsaren.interstellarscreenlock.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belsaren.interstellarscreenlock.KeyguardApplication;
import com.belsaren.interstellarscreenlock.R;
import com.belsaren.interstellarscreenlock.SharedPrefManager;
import com.belsaren.youngutil.util.LogPrint;
import com.belsaren.youngutil.view.IViewLife;

public class ISixSlideTextView extends TextView implements  IViewLife {

	private int alpha = 255;
	private int index = 0;
	/**
	 * The handler has no message handling of its own; it only carries the delayed task posts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};

	private final String STR_UNLOCK_TIPS;
	private final int TEXT_DEFAULT_COLOR;
	private final int UNLOCK_TEXT_LENGTH;
	
	final int targetWidth;
	
	public ISixSlideTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		STR_UNLOCK_TIPS = SharedPrefManager.getInstance().getUnlockTips();
		TEXT_DEFAULT_COLOR = getResources().getColor(R.color.text_default_color);
		UNLOCK_TEXT_LENGTH = STR_UNLOCK_TIPS.length();
		// The target width depends on the screen width in pixels: 720 gives 720*5/8 = 450, 480
		// gives 480*9/16 = 270, and 320 gives 320/3 = 106 with integer division.
		if (getResources().getDisplayMetrics().widthPixels > 480) {
			targetWidth = getResources().getDisplayMetrics().widthPixels * 5 / 8;
		} else if (getResources().getDisplayMetrics().widthPixels > 320) {
			targetWidth = getResources().getDisplayMetrics().widthPixels * 9 / 16;
		} else {
			targetWidth = getResources().getDisplayMetrics().widthPixels / 3;
		} 
		if (UNLOCK_TEXT_LENGTH > 0) {
			// find the largest text size whose measured width fits the target width
			Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					TextView sampletv = new TextView(getContext());
					TextPaint paint = sampletv.getPaint();
					// Sizes are tried from 32 down to 11, and the first one whose measured width
					// is strictly under targetWidth is used. If none fits, the view keeps its text
					// size from the layout.
					for(int i = 32; i > 10; i--) {
						sampletv.setTextSize(i);
						int realWidth = (int) paint.measureText(STR_UNLOCK_TIPS);
						if (realWidth < targetWidth) {
							final int targetTextSize = i;
							// The chosen size is applied through KeyguardApplication's handler and
							// not directly from this worker thread.
							KeyguardApplication.getHandler().post(new Runnable() {
								
								@Override
								public void run() {
									setTextSize(targetTextSize);
								}
							});
							LogPrint.debug("target text size : "+i+"; targetWidth: "+ targetWidth + "; realWiddth: "+ realWidth);
							break;
						}
					}
				}
			});
			t.start();
		}
	}

	/**
	 * Positions 0 to 5 map to base alphas 0, 88, 168, 255, 168 and 88. Each is lowered by 255 -
	 * alpha and clamped at 0; with alpha 200, position 2 gives 168 - 55 = 113.
	 */
	int getColor(int i) {
		int a = 0;
		switch (i) {
		case 0:
			break;
		case 1:
		case 5:
			a = 88;
			break;
		case 2:
		case 4:
			a = 168;
			break;
		case 3:
			a = 255;
			break;
		}
		a = a - (255 - alpha);
		if (a < 0)
			a = 0;
		return Color.argb(a, 255, 255, 255);
	}

	public void setTextAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void onResume() {
		// Pending posts are removed first, so calling onResume again still leaves only one chain
		// of ticks.
		handler.removeCallbacks(task);
		handler.postDelayed(task, 100);

	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(task);
	}

	Runnable task = new Runnable() {
		
		@Override
		public void run() {
			// With empty tips the task neither updates the text nor re-posts itself, so the chain
			// ends.
			if (UNLOCK_TEXT_LENGTH > 0) {
				if (index >= UNLOCK_TEXT_LENGTH) {
					index = 0;
				}
				SpannableString spannable = new SpannableString(STR_UNLOCK_TIPS);
				// For tips "ABC" at index 1, the whole text gets gray 190, "B" gets white and "A"
				// and "C" get gray 206. At index 0 there is no left neighbour, and at the last
				// index there is no right one.
				CharacterStyle ss = new ForegroundColorSpan(Color.argb(alpha, 190, 190, 190));
				spannable.setSpan(ss, 0, UNLOCK_TEXT_LENGTH, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				ss = new ForegroundColorSpan(Color.argb(alpha, 255, 255, 255));
				spannable.setSpan(ss, index , index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				try {
					if (index > 0) {
						ss = new ForegroundColorSpan(Color.argb(alpha, 206, 206, 206));
						spannable.setSpan(ss, index - 1, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (index < UNLOCK_TEXT_LENGTH - 1) {
						ss = new ForegroundColorSpan(Color.argb(alpha, 206, 206, 206));
						spannable.setSpan(ss, index + 1, index + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				setText(spannable);
				index++;
				// Re-posting at the end keeps the highlight moving one character per 100 ms until
				// onDestroy removes the task.
				handler.postDelayed(this, 100);
			}
		}
	};

}
