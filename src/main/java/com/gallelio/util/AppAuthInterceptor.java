/*
 * Callback that takes an activity and an event name and returns a boolean.
 */
package com.gallelio.util;

import android.app.Activity;

public interface AppAuthInterceptor {
    boolean onInterceptAuth(Activity activity, String event);
}
