/*
 * Runs a three-state passcode flow on an ISevenPageCode pad. With a saved passcode it first asks
 * for that passcode; otherwise it takes a new passcode, and it stores the passcode only after the
 * same entry is typed again. Every entry arrives through passcodeInput, which clears the pad and
 * then acts on currState. setCurrState always updates the field and the prompt together.
 */
package com.belsaren.interstellarscreenlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belsaren.interstellarscreenlock.view.ISevenPageCode;

/**
 * Sets, confirms or clears the passcode, the twin of PatternActivity. The extra operate_type says
 * what a correct saved passcode does: 0 turns the lock off, 2 opens PatternActivity, anything else
 * asks for a new passcode.
 */
public class KeyboardActivity extends Activity implements ISevenPageCode.PasscodeInputListener {

	/**
	 * The possible values of currState. Only setCurrState changes the state, so the prompt always
	 * matches it.
	 */
	public static final int STATE_CONFIRM_SAVED_PASSCODE = 0;
	public static final int STATE_INPUT_NEW_PASSCODE = 1;
	public static final int STATE_INPUT_AGAIN = 2;
	int operateType = 0;
	int currState = STATE_INPUT_NEW_PASSCODE;

	ISevenPageCode pageCode;

	String savedPasscode;
	String newPasscode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard);
		pageCode = (ISevenPageCode) findViewById(R.id.keyboard_page_code);
		pageCode.setBtnGone();
		pageCode.setPasscodeInputListener(this);

		// A missing extra reads as 0.
		operateType = getIntent().getIntExtra(ScreenSecurityActivity.EXTRA_OPERATE_TYPE, 0);
		savedPasscode = SharedPrefManager.getInstance().getPasscode();
		// A null stored passcode means none is set, so there is nothing to confirm and the flow
		// starts at a new entry.
		if (savedPasscode == null) {
			setCurrState(STATE_INPUT_NEW_PASSCODE);
		} else {
			setCurrState(STATE_CONFIRM_SAVED_PASSCODE);
		}
	}

	private void setCurrState(int state) {
		currState = state;
		switch (state) {
		case STATE_CONFIRM_SAVED_PASSCODE:
			pageCode.setTipsTitle(R.string.str_confirm_saved_passcode);
			break;
		case STATE_INPUT_NEW_PASSCODE:
			// The first entry is dropped on each return to this state, so an old entry can never
			// match the repeat.
			newPasscode = null;
			pageCode.setTipsTitle(R.string.str_input_new_passcode);
			break;
		case STATE_INPUT_AGAIN:
			pageCode.setTipsTitle(R.string.str_input_passcode_again);
			break;
		default:
			break;
		}
	}

	private void inputWrong() {
		pageCode.startInputWrongAnimate();
		pageCode.setTipsTitle(R.string.str_try_again);
	}

	@Override
	public int passcodeInput(String passcode) {
		// The pad is cleared before every branch, so each attempt starts empty whether it is right
		// or wrong.
		pageCode.clearAllPasscode();
		switch (currState) {
		case STATE_CONFIRM_SAVED_PASSCODE:
			// A wrong saved passcode leaves the state unchanged, so the user just retries.
			if (!passcode.equals(savedPasscode)) {
				inputWrong();
			} else if (operateType == ScreenSecurityActivity.OPERATE_TYPE_TURN_OFF) {
				// Turning the lock off clears both the passcode and the pattern.
				SharedPrefManager.getInstance().setPasscode(null);
				SharedPrefManager.getInstance().setPattern(null);
				Toast.makeText(getApplicationContext(), R.string.str_passcode_setting_turn_off_success,
						Toast.LENGTH_LONG).show();
				finish();
			} else if (operateType == ScreenSecurityActivity.OPERATE_TYPE_CHANGE_SECURITY_TYPE) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), PatternActivity.class);
				startActivity(intent);
				finish();
			} else {
				// A correct saved passcode with any other operate type goes on to set a new
				// passcode.
				setCurrState(STATE_INPUT_NEW_PASSCODE);
			}
			break;
		case STATE_INPUT_NEW_PASSCODE:
			// The first entry is kept only so the second entry can be compared with it.
			newPasscode = passcode;
			setCurrState(STATE_INPUT_AGAIN);
			break;
		case STATE_INPUT_AGAIN:
			if (passcode.equals(newPasscode)) {
				// A saved passcode clears the pattern, so only one of the two stays set.
				SharedPrefManager.getInstance().setPasscode(passcode);
				SharedPrefManager.getInstance().setPattern(null);
				Toast.makeText(getApplicationContext(), R.string.str_passcode_setting_success,
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				// On a mismatch the state stays STATE_INPUT_AGAIN and the first entry is kept, so
				// only the repeat is retyped.
				inputWrong();
			}
			break;
		default:
			break;
		}
		return 0;
	}
}
