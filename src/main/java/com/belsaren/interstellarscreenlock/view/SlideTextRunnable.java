/*
 * Colours a window of up to three characters on one SpannableString built from the str_unlock_tips
 * resource, and hands that string to a SlideTextView on each run. Each call advances the window by
 * one position, so whoever schedules the runnable sets the speed. After the window leaves the end
 * of the string, index restarts at -4 and the window enters again from the left.
 */
package com.belsaren.interstellarscreenlock.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import com.belsaren.interstellarscreenlock.R;

public class SlideTextRunnable implements Runnable {
	private SlideTextView slideTextView;
	final String STR_UNLOCK_TIPS;
	private final int unlockStrLength;
	private int index;

	public SlideTextRunnable(SlideTextView slideTv, Context context) {
		STR_UNLOCK_TIPS = context.getResources().getString(R.string.str_unlock_tips);
		// Every run replaces the spans of the run before on this one SpannableString.
		spannable = new SpannableString(STR_UNLOCK_TIPS);
		unlockStrLength = STR_UNLOCK_TIPS.length();
		this.slideTextView = slideTv;
	}

	final SpannableString spannable;

	/**
	 * Positions 1 to 3 give white at alpha 168, and anything else gives opaque white; run asks for
	 * 2, 3 and 4, so the last character of the window is opaque.
	 */
	int getColor(int i) {
		int a = 255;
		switch (i) {
		case 0:
			break;
		case 1:
		case 2:
		case 3:
			a = 168;
			break;
		}
		return Color.argb(a, 255, 255, 255);
	}

	@Override
	public void run() {
		// With length 5, the run at index 4 sets no span; index then becomes 5 and is reset to -4,
		// which sets none either. The run at -3 colours only position 0, so each sweep ends with
		// two plain frames.
		if (index == unlockStrLength) {
			index = -4;
		}
		// Spans from the previous run are removed first, so only the current window stays
		// coloured.
		for (ForegroundColorSpan old : spannable.getSpans(0, unlockStrLength, ForegroundColorSpan.class)) {
			spannable.removeSpan(old);
		}
		// The range checks clip the window to the string; at index -2, only positions 0 and 1
		// receive spans.
		if (index >= -1 && index < unlockStrLength - 1) {
			CharacterStyle ss = new ForegroundColorSpan(getColor(2));
			spannable.setSpan(ss, index + 1, index + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (index >= -2 && index < unlockStrLength - 2) {
			CharacterStyle ss = new ForegroundColorSpan(getColor(3));
			spannable.setSpan(ss, index + 2, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (index >= -3 && index < unlockStrLength - 3) {
			CharacterStyle ss = new ForegroundColorSpan(getColor(4));
			spannable.setSpan(ss, index + 3, index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		slideTextView.setText(spannable);
		index++;

	}
}
