/*
 * Sets, changes or removes the unlock pattern through a small state machine kept in currState.
 * With a saved pattern the user must first redraw it; the operate type from the intent then turns
 * security off, moves on to KeyboardActivity, or goes on to drawing a new pattern. A new pattern
 * is drawn twice, and a match enables Confirm, which stores the pattern and clears the passcode.
 * setCurrStateTips sets currState and the matching text, buttons and pattern view, while
 * onPathSelected reads currState to judge each drawn path.
 */
package com.belsaren.interstellarscreenlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.belsaren.youngutil.view.PatternView;
import com.belsaren.youngutil.view.PointPathListener;

import java.util.Queue;

public class PatternActivity extends Activity implements View.OnClickListener, PointPathListener {

	public static final int STATE_CONFIRM_SAVED_PATTERN = 0;
	public static final int STATE_DRAW_A_PATTERN = 1;
	public static final int STATE_DRAW_AGAIN = 2;
	public static final int STATE_CONFIRM_SAVED_WRONG = 3;
	public static final int STATE_TRY_AGAIN = 4;
	public static final int STATE_DRAW_SUCCESS = 5;
	/**
	 * Read from the intent extra, 0 when absent, and compared with the operate types in
	 * onPathSelected.
	 */
	int operateType = 0;
	int currState = STATE_DRAW_A_PATTERN;

	PatternView patternView;
	TextView patternTipsTv;
	View btnLayout;
	View btnRetry;
	TextView btnConfirm;

	/**
	 * Null means no pattern is stored, so the screen opens in the drawing state.
	 */
	String savedPattern;
	/**
	 * Holds the first drawing until the second is compared; entering STATE_DRAW_A_PATTERN clears
	 * it.
	 */
	String newPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		patternView = (PatternView) findViewById(R.id.pattern_view);
		patternTipsTv = (TextView) findViewById(R.id.pattern_tips);
		btnLayout = findViewById(R.id.pattern_btn_layout);
		btnRetry = findViewById(R.id.pattern_btn_retry);
		btnConfirm = (TextView) findViewById(R.id.pattern_btn_confirm);
	}

	private void initData() {
		operateType = getIntent().getIntExtra(ScreenSecurityActivity.EXTRA_OPERATE_TYPE, 0);
		savedPattern = SharedPrefManager.getInstance().getPattern();
		if (savedPattern == null) {
			currState = STATE_DRAW_A_PATTERN;
		} else {
			currState = STATE_CONFIRM_SAVED_PATTERN;
		}
		setCurrStateTips(currState);
	}

	private void initListener() {
		btnLayout.setOnClickListener(this);
		btnRetry.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		patternView.setPointPathListener(this);
	}

	private void resetPatternView() {
		patternView.initial(this);
		patternView.invalidate();
		patternView.clearPath();
	}

	public void setCurrStateTips(int state) {
		// currState is set before the switch, and the two error cases then move it back to the
		// state the next drawing is checked in.
		currState = state;
		switch (state) {
		case STATE_CONFIRM_SAVED_PATTERN:
			patternTipsTv.setText(R.string.str_confirm_saved_pattern);
			patternTipsTv.setTextColor(getResources().getColor(R.color.white));
			btnLayout.setVisibility(View.INVISIBLE);
			break;
		case STATE_DRAW_A_PATTERN:
			newPattern = null;
			patternTipsTv.setText(R.string.str_draw_a_pattern);
			patternTipsTv.setTextColor(getResources().getColor(R.color.white));
			btnLayout.setVisibility(View.INVISIBLE);
			resetPatternView();
			break;
		case STATE_DRAW_AGAIN:
			patternTipsTv.setText(R.string.str_draw_again);
			patternTipsTv.setTextColor(getResources().getColor(R.color.white));
			btnLayout.setVisibility(View.VISIBLE);
			btnConfirm.setTextColor(getResources().getColor( R.color.enable_text_color));
			btnConfirm.setClickable(false);
			break;
		case STATE_CONFIRM_SAVED_WRONG:
			// After a wrong redraw the next drawing is still checked against the saved pattern.
			currState = STATE_CONFIRM_SAVED_PATTERN;
			startDrawWrongAnimate();
			patternTipsTv.setText(R.string.str_try_again);
			patternTipsTv.setTextColor(getResources().getColor(R.color.red));
			break;
		case STATE_TRY_AGAIN:
			// After a mismatch the first drawing is kept and the next one is again compared with
			// newPattern.
			currState = STATE_DRAW_AGAIN;
			startDrawWrongAnimate();
			patternTipsTv.setText(R.string.str_try_again);
			patternTipsTv.setTextColor(getResources().getColor(R.color.red));
			break;
		case STATE_DRAW_SUCCESS:
			patternTipsTv.setText(R.string.str_your_new_unlock_pattern);
			patternTipsTv.setTextColor(getResources().getColor(R.color.white));
			btnConfirm.setTextColor(getResources().getColor( R.color.black));
			btnConfirm.setClickable(true);
			// Disabled so no more paths are drawn until Retry turns it back on.
			patternView.Enable(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();

		int enter = R.anim.pull_left_in_anim;
		int exit = R.anim.pull_left_out_anim;
		this.overridePendingTransition(enter, exit);
	}

	@Override
	public void onClick(View v) {
		if (v == btnLayout) {
			// clicks on the button container itself are ignored
		} else if (v == btnRetry) {
			btnLayout.setVisibility(View.INVISIBLE);
			// Retry clears newPattern by going back to the drawing state.
			setCurrStateTips(STATE_DRAW_A_PATTERN);
			patternView.Enable(true);
		} else if (v == btnConfirm) {
			Toast.makeText(getApplicationContext(),
							R.string.str_passcode_setting_success,
							Toast.LENGTH_LONG).show();
			// Confirm only becomes clickable in STATE_DRAW_SUCCESS; clearing the passcode leaves
			// the pattern as the sole security type.
			SharedPrefManager.getInstance().setPattern(newPattern);
			SharedPrefManager.getInstance().setPasscode(null);
			finish();
		}
	}

	public void startDrawWrongAnimate() {
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.code_index_layout_anim);
		patternTipsTv.startAnimation(animation);
		AppUtil.playVibrate(getApplicationContext(), 200);
	}

	@Override
	public boolean onPathSelected(Queue<Integer> value) {
		// The path becomes the digits of its point indices in order; for points 1, 5 and 9 the
		// string is "159".
		String pattern = "";
		for (Integer x : value) {
			pattern += x.toString();
		}
		
		switch (currState) {
		case STATE_CONFIRM_SAVED_PATTERN:
			if (pattern.equals(savedPattern)) {
				if (operateType == ScreenSecurityActivity.OPERATE_TYPE_TURN_OFF) {
					// Turning off clears both the passcode and the pattern.
					SharedPrefManager.getInstance().setPasscode(null);
					SharedPrefManager.getInstance().setPattern(null);
					Toast.makeText(
							getApplicationContext(),
							R.string.str_passcode_setting_turn_off_success,
							Toast.LENGTH_LONG).show();
					finish();
				} else if (operateType == ScreenSecurityActivity.OPERATE_TYPE_CHANGE_SECURITY_TYPE) {
					Intent intent = new Intent();
					// A confirmed pattern lets the user go on to setting a passcode.
					intent.setClass(getApplicationContext(),
							KeyboardActivity.class);
					startActivity(intent);
					finish();
				} else {
					// Any other operate type goes on to drawing a new pattern.
					setCurrStateTips(STATE_DRAW_A_PATTERN);
				}
			} else {
				setCurrStateTips(STATE_CONFIRM_SAVED_WRONG);
			}
			break;
		case STATE_DRAW_A_PATTERN:
			newPattern = pattern;
			setCurrStateTips(STATE_DRAW_AGAIN);
			break;
		case STATE_DRAW_AGAIN:
			if (pattern.equals(newPattern)) {
				setCurrStateTips(STATE_DRAW_SUCCESS);
				// Only a matching second drawing returns true to the PatternView; every other path
				// returns false.
				return true;
			} else {
				setCurrStateTips(STATE_TRY_AGAIN);
			}
			break;
		default:
			break;
		}
		return false;
	}

}
