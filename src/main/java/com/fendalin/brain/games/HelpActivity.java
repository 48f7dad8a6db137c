/*
 * Activity that only displays the help layout.
 */
package com.fendalin.brain.games;

import android.app.Activity;
import android.os.Bundle;

public class HelpActivity extends Activity {	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}	
}
