/*
 * Shows the activity_wasing_error_code layout, with no further behavior.
 */
package com.samsung.samsungservice;

import android.app.Activity;
import android.os.Bundle;

public class WasingErrorCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wasing_error_code);
	}

}
