/*
 * Shows the activity_m0301 layout and sets up the common title with an empty title, two null
 * arguments and a white drawable.
 */
package com.pd.pdread;

import android.os.Bundle;

public class M0301Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m0301);
		super.setupCommonTitle("", null, null, getResources().getDrawable(R.color.colorWhite));
	}

}
