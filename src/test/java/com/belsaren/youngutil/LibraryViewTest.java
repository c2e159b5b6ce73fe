/*
 * These tests cover the youngutil activity base class and its overlay views. Each test runs
 * against an activity that setUp builds after resetting preferences. A store link is checked by
 * reading the data URI of the next activity the activity's shadow recorded as started. render
 * measures, lays out and draws a view into a bitmap, so the tests can read its child geometry and
 * pixel colours. Timer-driven paging is tested by advancing the main looper's clock.
 */
package com.belsaren.youngutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.belsaren.interstellarscreenlock.Prefs;
import com.belsaren.youngutil.bean.AppInfo;
import com.belsaren.youngutil.view.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViewTest {
    BaseActivity act;

    @Before
    public void setUp() {
        Prefs.reset();
        // setup runs the full create, start and resume sequence, so act has a content view and
        // counts as resumed.
        act = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private String nextUri() {
        // Each call removes and returns the oldest recorded start. Successive calls therefore
        // check launches in order, and a call when nothing was started throws when it dereferences
        // null.
        return shadowOf(act).getNextStartedActivity().getDataString();
    }

    private static Bitmap render(View v, int w, int h) {
        // EXACTLY specs force the size to w by h whatever the view asks for. Laying out at the
        // origin makes child coordinates equal bitmap pixels.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void baseActivityIsListedFromCreateToDestroyAndCurrentOnceResumed() {
        // Only onCreate has run so far, so the activity should already be listed but not yet
        // current.
        ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class).create();
        BaseActivity a = c.get();
        List<Activity> list = BaseActivityManager.getInstance().getActivities();
        assertTrue(list.contains(a));
        assertNotSame(a, BaseActivity.currentActivity);
        c.start().resume();
        // The activity becomes current only after resume, not after create.
        assertSame(a, BaseActivity.currentActivity);
        c.pause().stop().destroy();
        // The list fetched before destroy now lacks the activity, so the manager's list reflects
        // the removal without being fetched again.
        assertFalse(list.contains(a));
    }

    @Test
    public void overlaysPickLayoutParamsForTheirParent() {
        FrameLayout frame = new FrameLayout(act);
        // attachToViewGroup picks the LayoutParams class from the parent's type. Here a
        // FrameLayout gets centre gravity, a RelativeLayout gets CENTER_IN_PARENT, and a
        // LinearLayout gets centre gravity with weight 0.
        new ExitDialog(act).attachToViewGroup((ViewGroup) frame);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) frame.getChildAt(0).getLayoutParams()).gravity);
        RelativeLayout rel = new RelativeLayout(act);
        new RateView(act, null).attachToViewGroup((ViewGroup) rel);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) rel.getChildAt(0).getLayoutParams())
                .getRule(RelativeLayout.CENTER_IN_PARENT));
        LinearLayout lin = new LinearLayout(act);
        new AppShowView(act).attachToViewGroup((ViewGroup) lin);
        new ExitDialog(act).attachToViewGroup((ViewGroup) lin);
        for (int i = 0; i < 2; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lin.getChildAt(i).getLayoutParams();
            assertEquals(Gravity.CENTER, lp.gravity);
            assertEquals(0, lp.weight, 0);
        }
        GridLayout grid = new GridLayout(act);
        new AppShareView(act).attachToViewGroup(grid);
        // A GridLayout matches none of the handled parent types, so nothing is added to it.
        assertEquals(0, grid.getChildCount());
        AppShowImageView img = new AppShowImageView(act);
        // attachToRoot adds the view under android.R.id.content with match-parent height.
        img.attachToRoot(act);
        assertSame(act.findViewById(android.R.id.content), img.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, img.getLayoutParams().height);
    }

    @Test
    public void overlayButtonsHideAndOpenStorePages() {
        AppShowView more = new AppShowView(act);
        more.attachToRoot(act);
        // The string "dev" becomes the publisher term of the store search URI checked below.
        more.showMoreAppDialog(act, "dev");
        more.findViewById(R.id.btn_yes).performClick();
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("market://search?q=pub:dev", nextUri());

        AppShowImageView img = new AppShowImageView(act);
        img.attachToRoot(act);
        AppInfo app = new AppInfo(R.drawable.icon_app_led, "d", "p.led", "Led");
        img.showAppImgDialog(act, app);
        img.findViewById(R.id.btn_no).performClick();
        assertEquals(View.GONE, img.getVisibility());
        // The no button only hides the dialog and starts nothing.
        assertNull(shadowOf(act).getNextStartedActivity());
        // A hidden dialog can be shown again and becomes visible.
        img.showAppImgDialog(act, app);
        assertEquals(View.VISIBLE, img.getVisibility());
        img.findViewById(R.id.btn_yes).performClick();
        assertEquals(View.GONE, img.getVisibility());
        assertEquals("market://details?id=p.led", nextUri());

        ExitDialog exit = new ExitDialog(act);
        exit.attachToRoot(act);
        List<Object> got = new ArrayList<>();
        AppInfo other = new AppInfo(R.drawable.icon_app_iphone, "d", "p.i", "I");
        // The first callback receives the clicked app, and the second receives the button
        // constant. Both append to got, so its order records the order of events.
        exit.initData(Arrays.asList(app, other), a -> { got.add(a); return null; }, b -> { got.add(b); return null; });
        ListView lv = exit.findViewById(R.id.app_listview);
        // Idling lets the ListView lay out its rows; getChildAt returns null until then.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("I", ((TextView) lv.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        int[] ids = {R.id.btn_cancel, R.id.btn_exit, R.id.btn_more};
        for (int id : ids) {
            // The dialog is made visible again before each click, so each button's own hiding is
            // tested separately.
            exit.setVisibility(View.VISIBLE);
            exit.findViewById(id).performClick();
            assertEquals(View.GONE, exit.getVisibility());
        }
        assertEquals(Arrays.asList(other, ExitDialog.BTN_CANCEL, ExitDialog.BTN_EXIT, ExitDialog.BTN_MORE), got);
    }

    @Test
    public void popupWindowListsRowsAndReportsTheClickedOne() {
        View parent = act.findViewById(android.R.id.content);
        CommonPopupWindow w = new CommonPopupWindow(act);
        List<Integer> clicks = new ArrayList<>();
        // A title and three items are given, and the callback receives the index of the clicked
        // item.
        w.showPopupWindow(parent, "Pick", new String[]{"a", "b", "c"}, clicks::add);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        LinearLayout rows = pw.getContentView().findViewById(R.id.msg_center_popup_window_item_layout);
        // The six rows are the title, then items separated by non-text dividers, with item k at
        // child 2k+1. For example, "b", at index 1, sits at child 3 and a divider at child 4.
        assertEquals(6, rows.getChildCount());
        assertEquals("Pick", ((TextView) rows.getChildAt(0)).getText().toString());
        assertFalse(rows.getChildAt(4) instanceof TextView);
        assertEquals("b", ((TextView) rows.getChildAt(3)).getText().toString());
        rows.getChildAt(3).performClick();
        assertEquals(Arrays.asList(1), clicks);
        // Clicking a row also dismisses the popup.
        assertFalse(pw.isShowing());

        // The same PopupWindow instance is reused, because pw, fetched earlier, is what gets
        // inspected. A null title hides the title row, and one item gives just two children.
        w.showPopupWindow(parent, null, new String[]{"x"}, clicks::add);
        rows = pw.getContentView().findViewById(R.id.msg_center_popup_window_item_layout);
        assertEquals(View.GONE, rows.getChildAt(0).getVisibility());
        assertEquals(2, rows.getChildCount());
        w.dismiss();
        TextView child = new TextView(act);
        // showWindow places an arbitrary view inside the popup's content and shows it.
        w.showWindow(parent, child);
        assertTrue(pw.isShowing());
        assertSame(pw.getContentView(), child.getParent());
    }

    @Test
    public void switchMovesSliderWithCheck() {
        SwitchView sv = new SwitchView(act, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "100dp")
                .addAttribute(android.R.attr.layout_height, "40dp").build());
        // The slider is the third child. Its bounds are read after render has laid it out.
        View slider = sv.getChildAt(2);
        sv.setCheck(false);
        render(sv, 100, 40);
        // When unchecked, the slider sits 1 px from the left edge and takes half of the 100 px
        // width.
        assertEquals(1, slider.getLeft());
        assertEquals(50, slider.getWidth());
        sv.setCheck(true);
        render(sv, 100, 40);
        // When checked, its right edge is 1 px inside the width, and its height of 38 leaves 1 px
        // at the top and the bottom.
        assertEquals(99, slider.getRight());
        assertEquals(38, slider.getHeight());
    }

    @Test
    public void batteryAndSignalDrawTheirState() {
        BatteryView bat = new BatteryView(act, null);
        bat.setPercent(0.5f);
        Bitmap b = render(bat, 100, 40);
        // At half charge the fill reaches x 20 but not x 70. Full charge fills x 70 as well.
        assertNotEquals(0, b.getPixel(20, 20));
        assertEquals(0, b.getPixel(70, 20));
        bat.setPercent(1f);
        assertNotEquals(0, render(bat, 100, 40).getPixel(70, 20));

        SignalView sig = new SignalView(act, null);
        sig.setSignal(2);
        b = render(sig, 80, 50);
        // Level 2 lights pixels at x 6 and x 28 and leaves x 50 transparent. Level 9 lights x 72,
        // and level -1 leaves even x 6 empty.
        assertEquals(0xFFFFFFFF, b.getPixel(6, 45));
        assertEquals(0xFFFFFFFF, b.getPixel(28, 35));
        assertEquals(0, b.getPixel(50, 40));
        assertEquals(0xFFFFFFFF, b.getPixel(44, 40));
        sig.setSignal(9);
        assertEquals(0xFFFFFFFF, render(sig, 80, 50).getPixel(72, 25));
        sig.setSignal(-1);
        assertEquals(0, render(sig, 80, 50).getPixel(6, 45));
    }

    @Test
    public void adPagerAdvancesWrapsOpensStoreAndStops() {
        AdViewPager ad = new AdViewPager(act, null);
        act.setContentView(ad);
        ad.init(act, Arrays.asList(new AppInfo(R.drawable.icon_app_led, "", "p.0", ""),
                new AppInfo(R.drawable.icon_app_led, "", "p.1", ""), new AppInfo(R.drawable.icon_app_led, "", "p.2", "")));
        ViewPager vp = ad.findViewById(R.id.ad_viewpager);
        LinearLayout dots = ad.findViewById(R.id.ad_viewpager_index);
        shadowOf(Looper.getMainLooper()).idle();
        // There is one indicator dot per app, three in all, once idling has let the pager set up.
        assertEquals(3, dots.getChildCount());
        // Clicking a page opens the store details page for that page's package.
        vp.getChildAt(0).performClick();
        assertEquals("market://details?id=p.0", nextUri());
        int[] want = {0, 1, 2, 0};
        // The waits add up to 5999, 6000, 11000 and 16000 ms. The page stays at 0 until 6000 ms,
        // then advances every 5000 ms and wraps from 2 back to 0.
        long[] wait = {5999, 1, 5000, 5000};
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait[i]));
            assertEquals(want[i], vp.getCurrentItem());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // At 21000 ms the page has moved on to 1.
        assertEquals(1, vp.getCurrentItem());
        // After onDestroy, 20 more seconds pass with no page change, so the timer has stopped.
        ad.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, vp.getCurrentItem());
    }
}
