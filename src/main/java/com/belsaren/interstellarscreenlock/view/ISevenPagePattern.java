/*
 * Puts a PatternView and a tips label in an inflated layout and forwards each finished path to the
 * registered PatternDrawListener. The owner reacts to a wrong pattern with startDrawWrongAnimate,
 * resets the pattern with clearAllPasscode, and can change the tips text or hide the cancel
 * button. The cancel button calls slidePage(1) on the ISevenLockView passed to the second
 * constructor. Both constructors inflate the layout before looking up views, because every
 * findViewById depends on that inflation.
 */
package com.belsaren.interstellarscreenlock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsaren.interstellarscreenlock.AppUtil;
import com.belsaren.interstellarscreenlock.R;
import com.belsaren.youngutil.view.PatternView;
import com.belsaren.youngutil.view.PointPathListener;

import java.util.Queue;

/**
 * Lock-screen page that turns a drawn pattern into a digit string for PatternDrawListener. Its
 * cancel button sends the lock view to page 1.
 */
public class ISevenPagePattern extends RelativeLayout implements View.OnClickListener,PointPathListener {

	private ISevenLockView lockView;
	private PatternView patternView;
	private TextView tipsTitle;
	private View cancelBtn;

	public interface PatternDrawListener {
		public int passcodeInput(String pattern);

	}

	PatternDrawListener patternDrawListener;

	int inputCount = 0;

	public ISevenPagePattern(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ui_layout_iseven_page_pattern, this);
		initView();
		initData();
		initListener();
	}
	
	public ISevenPagePattern(Context context, ISevenLockView lockView) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ui_layout_iseven_page_pattern, this);
		this.lockView = lockView;
		initView();
		initData();
		initListener();
	}

	private void initView() {
		patternView = (PatternView) findViewById(R.id.page_pattern_view);
		tipsTitle = (TextView) findViewById(R.id.page_pattern_tips);
	}

	private void initData() {
		
	}

	private void initListener() {
		// The cancel button is looked up here rather than in initView, so setBtnGone works only
		// after initListener has run; both constructors run it.
		cancelBtn = findViewById(R.id.page_pattern_cancel);
		cancelBtn.setOnClickListener(this);
		patternView.setPointPathListener(this);
	}

	/**
	 * The wrong-pattern feedback makes the tips label visible, plays the code_index_layout_anim
	 * animation on it and vibrates for 200 ms through AppUtil.
	 */
	public void startDrawWrongAnimate() {
		tipsTitle.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.code_index_layout_anim);
		tipsTitle.startAnimation(animation);
		AppUtil.playVibrate(getContext(), 200);
	}

	public void clearAllPasscode() {
		// Hands this page back to PatternView.initial, then redraws and clears the path, so the
		// next drawing starts from an empty pattern.
		patternView.initial(this);
		patternView.invalidate();
		patternView.clearPath();
	}

	public void setPatternDrawListener(PatternDrawListener patternDrawListener) {
		this.patternDrawListener = patternDrawListener;
	}

	public void setTipsTitle(int strRes) {
		tipsTitle.setText(strRes);
	}
	
	public void setBtnGone() {
		cancelBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_pattern_cancel:
			lockView.slidePage(1);
			break;
		}
	}

	@Override
	public boolean onPathSelected(Queue<Integer> passcodes) {
		// The point indices are joined in the order the queue yields them, with no separator; for
		// example, points 1, 5, 9 give "159".
		String pattern = "";
		for (Integer i : passcodes) {  
			pattern += i.toString();
        }  
		// The listener must be set before the first path is completed, because it is called here
		// without a check; the int it returns is not used.
		patternDrawListener.passcodeInput(pattern);
		return false;
	}

}
