/*
 * Lifecycle callbacks a view can receive, with integer codes naming each.
 */
package com.belsaren.youngutil.view;

public interface IViewLife {
    public static final int ON_RESUME = 0, ON_STOP = 1, ON_DESTROY = 2;

    public void onResume();

    public void onStop();

    public void onDestroy();

}
