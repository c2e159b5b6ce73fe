package com.belsaren.interstellarscreenlock;

import java.lang.reflect.Field;

/**
 * SharedPrefManager keeps its instance for the whole process, as the app does; each test starts
 * a new application, so the tests drop the old instance first.
 */
public class Prefs {
    public static SharedPrefManager reset() {
        try {
            Field instance = SharedPrefManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return SharedPrefManager.getInstance();
    }
}
