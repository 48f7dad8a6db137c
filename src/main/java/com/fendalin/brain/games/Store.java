/*
 * An Activity subclass with no members of its own, so it behaves as a plain Activity.
 */
package com.fendalin.brain.games;

import android.app.Activity;

public class Store extends Activity {
}
