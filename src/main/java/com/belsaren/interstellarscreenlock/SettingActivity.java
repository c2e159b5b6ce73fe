/*
 * Settings screen that mirrors stored lock preferences into three switches and two text summaries,
 * and writes each change back through SharedPrefManager. onCreate starts loading an interstitial
 * ad, then binds views, loads the stored values and wires one click handler for every row and
 * switch. Rows open other activities or single-choice dialogs, and the lock-enable switch also
 * sends an action to KeyguardService. Changes to lock style or tips refresh the tips summary,
 * because the default tip text depends on the style.
 */
package com.belsaren.interstellarscreenlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belsaren.youngutil.view.SwitchView;

public class SettingActivity extends Activity implements View.OnClickListener{

    SwitchView switchLockEnable;
    SwitchView switchUnlockSound;
    SwitchView switchUnlockVibrate;
    TextView unlockTips;
    TextView timeFormat;
    SharedPrefManager prefMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The ad loads asynchronously and only appears later through its listener, so it does not
        // hold up the rest of onCreate.
        initAd();
        prefMgr = SharedPrefManager.getInstance();
        // initView must run before initData, which writes into the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        switchLockEnable = (SwitchView) findViewById(R.id.switch_lock_enable);
        switchUnlockSound = (SwitchView) findViewById(R.id.switch_lock_sound);
        switchUnlockVibrate = (SwitchView) findViewById(R.id.switch_lock_vibrate);
        unlockTips = (TextView) findViewById(R.id.curr_unlock_tips);
        timeFormat = (TextView) findViewById(R.id.curr_time_format);
    }

    private void initData(){
        boolean enableState = prefMgr.getLockEnableState();
        boolean unlockSoundState = prefMgr.getUnlockSoundState();
        boolean unlockVibrateState = prefMgr.getUnlockVibrateState();
        switchLockEnable.setCheck(enableState);
        switchUnlockSound.setCheck(unlockSoundState);
        switchUnlockVibrate.setCheck(unlockVibrateState);
        updateUnlockTips();
        updateTimeFormat();
    }

    /**
     * The switches are registered by id as well, so their taps reach onClick, which flips and
     * saves each state itself.
     */
    private void initListener() {
        findViewById(R.id.item_screen_security).setOnClickListener(this);
        findViewById(R.id.item_lock_style).setOnClickListener(this);
        findViewById(R.id.item_time_format).setOnClickListener(this);
        findViewById(R.id.item_wallpaper_setting).setOnClickListener(this);
        findViewById(R.id.item_unlock_tips).setOnClickListener(this);
        findViewById(R.id.switch_lock_enable).setOnClickListener(this);
        findViewById(R.id.switch_lock_sound).setOnClickListener(this);
        findViewById(R.id.switch_lock_vibrate).setOnClickListener(this);
    }

    /**
     * The ad is shown as soon as it finishes loading, once per onCreate. A failed load only calls
     * the superclass, so the screen simply stays without an ad.
     */
    private void initAd() {
        final InterstitialAd mAd = new InterstitialAd(this);
        mAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mAd.isLoaded()){
                    mAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        mAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a single-choice dialog with selIndex preselected. The item listener must dismiss the
     * dialog itself, while Cancel, having no listener, just closes it.
     */
    private void dialog(String title, String[] items, int selIndex, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(items, selIndex, listener);
        builder.setTitle(title);
        builder.setNegativeButton("Cancel", null);
        AlertDialog mDialog = builder.create();
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        boolean newState;
        if (v.getId() == R.id.item_screen_security) {
            gotoActivity(ScreenSecurityActivity.class);
        } else if (v.getId() == R.id.item_lock_style) {
            // The stored style is used directly as the selected index, so the item order must
            // match LOCK_STYLE_ISIX (0, Style1) and LOCK_STYLE_ISEVEN (1, Style2).
            int selIndex = prefMgr.getLockStyle();
            dialog("Lock Style", new String[]{"Style1", "Style2"}, selIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prefMgr.setLockStyle(which);
                            dialog.dismiss();
                            // Refreshes the tips summary because getUnlockTips picks its default
                            // from the lock style.
                            updateUnlockTips();
                        }
                    });
        } else if (v.getId() == R.id.item_time_format) {
            // Indexes 0 and 1 map to TIME_FORMAT_12 and TIME_FORMAT_24, in the same order as the
            // items.
            int selIndex = prefMgr.getTimeFormat();
            dialog("Time Format", new String[]{"12-Hour", "24-Hour"}, selIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            prefMgr.setTimeFormat(which);
                            updateTimeFormat();
                        }
                    });
        } else if (v.getId() == R.id.item_wallpaper_setting) {
            gotoActivity(WallpaperSettingActivity.class);
        } else if (v.getId() == R.id.item_unlock_tips) {
            setUnlockTips();
        } else if (v.getId() == R.id.switch_lock_enable) {
            // The new state is the inverse of what the switch shows. It is saved, displayed and
            // then pushed to KeyguardService.
            newState = !switchLockEnable.isCheck();
            prefMgr.setLockEnableState(newState);
            ((SwitchView)v).setCheck(newState);
            notifyServiceEnableState(newState);
        } else if (v.getId() == R.id.switch_lock_sound) {
            newState = !switchUnlockSound.isCheck();
            prefMgr.setUnlockSoundState(newState);
            switchUnlockSound.setCheck(newState);
            // Called on every toggle, after the new state is stored, whether sound was just turned
            // on or off.
            AppUtil.playUnlockSound(getApplicationContext());
        }else if (v.getId() == R.id.switch_lock_vibrate) {
            newState = !switchUnlockVibrate.isCheck();
            prefMgr.setUnlockVibrateState(newState);
            switchUnlockVibrate.setCheck(newState);
            // Called with 30 on every toggle, regardless of the new state.
            AppUtil.playVibrate(getApplicationContext(), 30);
        }
    }

    /**
     * Edits the tips in a dialog whose title shows the live character count. The text is capped at
     * 20 characters both while typing and on confirm.
     */
    private void setUnlockTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(getApplicationContext());
        final String currTips = prefMgr.getUnlockTips();
        editText.setText(currTips);
        editText.setSelection(currTips.length());
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                // Trimmed before the check, so surrounding spaces neither count toward the limit
                // nor get saved. An empty result is saved too, and updateUnlockTips then hides the
                // summary.
                String newTips = editText.getText().toString().trim();
                if (newTips.length() <= 20) {
                    prefMgr.setUnlockTips(newTips);
                    updateUnlockTips();
                } else {
                    Toast.makeText(getApplicationContext(), "Set Failed, must less than 20 characters!", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        final AlertDialog ad = builder.create();
        // The title starts with the length of the current tips, e.g. 16 for the default ">slide to
        // unlock".
        ad.setTitle("Unlock Tips (" + editText.getText().toString().length() + ")");
        ad.setView(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                int newTipsLength = s.toString().length();
                // Typing a 21st character cuts the text back to its first 20 and moves the cursor
                // to the end. The setText call fires this watcher again with 20 characters, which
                // takes the else branch and sets the title to (20).
                if (newTipsLength > 20) {
                    String newTips = s.toString().substring(0,20);
                    editText.setText(newTips);
                    editText.setSelection(20);
                    Toast.makeText(getApplicationContext(), "Must less than 20 characters!", Toast.LENGTH_SHORT).show();
                } else {
                    ad.setTitle("Unlock Tips (" + s.toString().length() + ")");
                }
            }
        });
        ad.show();
    }

    private void updateUnlockTips() {
        String currTips = prefMgr.getUnlockTips();
        unlockTips.setText(currTips);
        // Empty or null tips hide the summary instead of showing a blank line.
        if (TextUtils.isEmpty(currTips)) {
            unlockTips.setVisibility(View.GONE);
        } else {
            unlockTips.setVisibility(View.VISIBLE);
        }
    }

    private void updateTimeFormat() {
        int format = prefMgr.getTimeFormat();
        String s;
        // Any value other than TIME_FORMAT_12 is shown as 24-Hour.
        if (format == SharedPrefManager.TIME_FORMAT_12) {
            s = "12-Hour";
        } else {
            s = "24-Hour";
        }
        timeFormat.setText(s);
    }

    private void notifyServiceEnableState(boolean state) {
        Intent intent;
        // Turning the app lock on asks the service to disable the system keyguard, and turning it
        // off asks the service to enable it again.
        if (state) {
            intent = new Intent(KeyguardService.ACTION_DISABLE_SYS_KEYGUARD);
        } else {
            intent = new Intent(KeyguardService.ACTION_ENABLE_SYS_KEYGUARD);
        }
        intent.setClass(this, KeyguardService.class);
        startService(intent);
    }

    private void gotoActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), cls);
        startActivity(intent);
    }
}
