/*
 * Shows which screen-lock security mode is active (none, passcode or pattern) with a tick mark,
 * and opens the passcode keyboard or pattern screen to turn security off, change it or switch
 * types. Each time the screen resumes, it reads the stored passcode and pattern through
 * SharedPrefManager, derives the current type, updates the ticks and writes the derived type back.
 * The stored security type therefore follows whatever the launched screens saved. Clicks then
 * branch on that derived type to choose the target activity and the operation extra it receives.
 */
package com.belsaren.interstellarscreenlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ScreenSecurityActivity extends Activity implements View.OnClickListener{

    /**
     * Values sent under EXTRA_OPERATE_TYPE that tell the launched KeyboardActivity or
     * PatternActivity which operation to perform.
     */
    public static final int OPERATE_TYPE_TURN_OFF = 0;
    public static final int OPERATE_TYPE_CHANGE_PASSCODE = 1;
    public static final int OPERATE_TYPE_CHANGE_SECURITY_TYPE = 2;
    public static final String EXTRA_OPERATE_TYPE = "operate_type";

    SharedPrefManager sharedPrefManager;
    String savePasscode;
    String savePattern;
    View tickSecurityNone;
    View tickSecurityPasscode;
    View tickSecurityPattern;

    /**
     * Derived in onResume from the stored credentials and read by onClick, so it is only
     * meaningful once onResume has run.
     */
    int currSecurityType = SharedPrefManager.SECURITY_TYPE_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screeen_security);
        sharedPrefManager = SharedPrefManager.getInstance();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume rather than in onCreate, so returning from the keyboard or
        // pattern screen picks up a credential it just saved or cleared.
        savePasscode = sharedPrefManager.getPasscode();
        savePattern = sharedPrefManager.getPattern();
        // A passcode wins when both are stored. Both null gives NONE, a null passcode with a
        // pattern set gives PATTERN, and any non-null passcode falls to the else branch and gives
        // PASSCODE.
        if (savePasscode == null && savePattern == null) {
            currSecurityType = SharedPrefManager.SECURITY_TYPE_NONE;
        } else if (savePasscode == null && savePattern != null){
            if (savePasscode == null || savePattern != null) {
                currSecurityType = SharedPrefManager.SECURITY_TYPE_PATTERN;
            }
        } else {
            currSecurityType = SharedPrefManager.SECURITY_TYPE_PASSCODE;
        }
        setSecurityType(currSecurityType);

        // update security type
        sharedPrefManager.setSecurityType(currSecurityType);
    }

    private void initView(){
        tickSecurityNone = findViewById(R.id.tick_security_none);
        tickSecurityPasscode = findViewById(R.id.tick_security_passcode);
        tickSecurityPattern = findViewById(R.id.tick_security_pattern);
    }

    private void initData(){

    }

    private void initListener(){
        findViewById(R.id.item_screen_security_none).setOnClickListener(this);
        findViewById(R.id.item_screen_security_passcode).setOnClickListener(this);
        findViewById(R.id.item_screen_security_pattern).setOnClickListener(this);
    }

    /**
     * Shows exactly one of the three tick views for a known type; an unknown value leaves their
     * visibility unchanged.
     */
    private void setSecurityType(int type) {
        switch (type) {
            case SharedPrefManager.SECURITY_TYPE_NONE:
                tickSecurityNone.setVisibility(View.VISIBLE);
                tickSecurityPasscode.setVisibility(View.GONE);
                tickSecurityPattern.setVisibility(View.GONE);
                break;
            case SharedPrefManager.SECURITY_TYPE_PASSCODE:
                tickSecurityNone.setVisibility(View.GONE);
                tickSecurityPasscode.setVisibility(View.VISIBLE);
                tickSecurityPattern.setVisibility(View.GONE);
                break;
            case SharedPrefManager.SECURITY_TYPE_PATTERN:
                tickSecurityNone.setVisibility(View.GONE);
                tickSecurityPasscode.setVisibility(View.GONE);
                tickSecurityPattern.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Choosing None does nothing when security is already off; otherwise the screen for the
        // current credential opens with OPERATE_TYPE_TURN_OFF.
        if (v.getId() == R.id.item_screen_security_none){
            if (currSecurityType == SharedPrefManager.SECURITY_TYPE_PASSCODE) {
                Intent intent = new Intent();
                intent.setClass(ScreenSecurityActivity.this.getApplicationContext(), KeyboardActivity.class);
                intent.putExtra(EXTRA_OPERATE_TYPE, OPERATE_TYPE_TURN_OFF);
                startActivity(intent);
            } else if (currSecurityType == SharedPrefManager.SECURITY_TYPE_PATTERN) {
                Intent intent = new Intent();
                intent.setClass(ScreenSecurityActivity.this.getApplicationContext(), PatternActivity.class);
                intent.putExtra(EXTRA_OPERATE_TYPE, OPERATE_TYPE_TURN_OFF);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.item_screen_security_passcode) {
            // With no security or an existing passcode, the keyboard screen opens to set or change
            // the passcode. With a pattern active, the pattern screen opens with
            // OPERATE_TYPE_CHANGE_SECURITY_TYPE, so the switch starts from the current
            // credential's screen.
            if (currSecurityType == SharedPrefManager.SECURITY_TYPE_NONE || currSecurityType == SharedPrefManager.SECURITY_TYPE_PASSCODE) {
                Intent intent = new Intent();
                intent.setClass(ScreenSecurityActivity.this.getApplicationContext(), KeyboardActivity.class);
                intent.putExtra(EXTRA_OPERATE_TYPE, OPERATE_TYPE_CHANGE_PASSCODE);
                startActivity(intent);
            } else if (currSecurityType == SharedPrefManager.SECURITY_TYPE_PATTERN) {
                Intent intent = new Intent();
                intent.setClass(ScreenSecurityActivity.this.getApplicationContext(), PatternActivity.class);
                intent.putExtra(EXTRA_OPERATE_TYPE, OPERATE_TYPE_CHANGE_SECURITY_TYPE);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.item_screen_security_pattern) {
            // The pattern screen gets OPERATE_TYPE_CHANGE_PASSCODE here, the same value the
            // keyboard screen gets for a new passcode. An active passcode instead routes through
            // the keyboard screen with OPERATE_TYPE_CHANGE_SECURITY_TYPE.
            if (currSecurityType == SharedPrefManager.SECURITY_TYPE_NONE || currSecurityType == SharedPrefManager.SECURITY_TYPE_PATTERN) {
                Intent intent = new Intent();
                intent.setClass(ScreenSecurityActivity.this.getApplicationContext(), PatternActivity.class);
                intent.putExtra(EXTRA_OPERATE_TYPE, OPERATE_TYPE_CHANGE_PASSCODE);
                startActivity(intent);
            } else if (currSecurityType == SharedPrefManager.SECURITY_TYPE_PASSCODE) {
                Intent intent = new Intent();
                intent.setClass(ScreenSecurityActivity.this.getApplicationContext(), KeyboardActivity.class);
                intent.putExtra(EXTRA_OPERATE_TYPE, OPERATE_TYPE_CHANGE_SECURITY_TYPE);
                startActivity(intent);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the closing transition uses these animations instead of
        // the default.
        overridePendingTransition(R.anim.pull_left_in_anim, R.anim.pull_left_out_anim);
    }
}
