/*
 * Lock screen made of a two-page pager over a wallpaper view. Page 1, shown first, is the slide
 * page; page 0 is a passcode keypad, a pattern pad or an empty view, depending on which secret is
 * stored. Entries from the keypad or pattern are compared with the secrets read at construction,
 * and a match calls unlock; with neither secret stored, just changing page unlocks. Lifecycle
 * calls are forwarded to the wallpaper view and the slide page.
 */
package com.belsaren.interstellarscreenlock.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belsaren.interstellarscreenlock.R;
import com.belsaren.interstellarscreenlock.SharedPrefManager;
import com.belsaren.youngutil.view.PointPathListener;

import java.util.Queue;

public class ISevenLockView extends ILockView implements PointPathListener{
	
	ISevenPageCode pageCode;
	ISevenPagePattern pagePattern;
	ISevenPageSlide pageSlide;
	
	ViewPager viewPager;
	WallpaperImageView wallpaperIv;
	
    String savePasscode;
    String savePattern;
    
    public ISevenLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    
    public ISevenLockView(Context context) {
        super(context);
        init(null);
    }
    
    @Override
    public void onResume() {
        wallpaperIv.onResume();
    }
    
    @Override
	public void onStop(){
		wallpaperIv.onStop();
	}
    
    @Override
    public void onDestroy() {
        pageSlide.onDestroy();
        
        wallpaperIv.onStop();
    }
    
    private void init(AttributeSet attrs){
    	LayoutInflater.from(getContext()).inflate(R.layout.ui_layout_iseven_lock_view, this);
        viewPager = (ViewPager) findViewById(R.id.lock_viewpager);
        // Every pager touch is copied to the wallpaper view; returning false lets the pager still
        // handle the swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {
                wallpaperIv.passTouchEvent(event);
                return false;  
            }
        });
        wallpaperIv = (WallpaperImageView) findViewById(R.id.wallpaper_preview);
        
        viewPager.setAdapter(new LockAdapter());
        
        pageCode = new ISevenPageCode(getContext(), this);
        pagePattern = new ISevenPagePattern(getContext(), this);
        pageSlide = new ISevenPageSlide(getContext(), this);
        
        // Read once here, so the checks below compare against the secrets as they were stored when
        // this view was built.
        savePasscode = SharedPrefManager.getInstance().getPasscode();
        savePattern = SharedPrefManager.getInstance().getPattern();
        
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Reads preferences fresh on each page change; with no passcode and no pattern,
				// swiping to either page unlocks.
				if(SharedPrefManager.getInstance().getPasscode() == null && SharedPrefManager.getInstance().getPattern() == null){
					unlock();
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
        pageCode.setPasscodeInputListener(new ISevenPageCode.PasscodeInputListener() {
			@Override
			public int passcodeInput(String code) {
				// Only a full four-digit entry is checked. A match unlocks and returns 1; a
				// mismatch shakes the dots, vibrates and clears the entry; a shorter entry returns
				// 0 untouched.
				if(code != null && code.length() == 4){
					if(code.equals(savePasscode)){
                        unlock();
						return 1;
                    } else {
                    	pageCode.startInputWrongAnimate();
                    	pageCode.clearAllPasscode();
                    }
                }
				return 0;
			}
		});
        pagePattern.setPatternDrawListener(new ISevenPagePattern.PatternDrawListener() {
			@Override
			public int passcodeInput(String code) {
				// Any non-null pattern is checked, with no length rule; on a mismatch the pad
				// animates and clears.
				if(code != null){
					if(code.equals(savePattern)){
                        unlock();
						return 1;
                    } else {
                    	pagePattern.startDrawWrongAnimate();
                    	pagePattern.clearAllPasscode();
                    }
                }
				return 0;
			}
		});
        
    }
    
    public void slidePage(int destPageIndex){
    	viewPager.setCurrentItem(destPageIndex);
    }
    
    class LockAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Only two pages: the lock page at 0 and the slide page at 1.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// The passcode takes priority over the pattern when both are stored.
			if(position == 0){
				if(SharedPrefManager.getInstance().getPasscode() != null){
					view = pageCode;
				} else if(SharedPrefManager.getInstance().getPattern() != null){
					view = pagePattern;
				} else {
					view = new View(getContext());
				}
			} else {
				view = pageSlide;
			}
			if (container != null){
		        container.addView(view);
		    }
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager that every page is stale whenever notifyDataSetChanged
			// is called.
			return POSITION_NONE;
		}
    }

	@Override
	public boolean onPathSelected(Queue<Integer> selectedPointQueue) {
		return false;
	}
}
