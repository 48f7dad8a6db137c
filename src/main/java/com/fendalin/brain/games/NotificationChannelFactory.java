/*
 * Builds a platform NotificationChannel from the given id, name and importance, passing them
 * through unchanged.
 */
package com.fendalin.brain.games;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
