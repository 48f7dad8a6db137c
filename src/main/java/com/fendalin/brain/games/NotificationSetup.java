/*
 * Offers one static method whose body is empty, so calling it has no effect.
 */
package com.fendalin.brain.games;

public abstract class NotificationSetup {
    public static void doNothing() {
    }
}
