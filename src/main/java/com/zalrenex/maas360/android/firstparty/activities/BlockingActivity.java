package com.zalrenex.maas360.android.firstparty.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zalrenex.maas360.android.control.docstore.R;

/**
 * The screen shown instead of the documents while the app may not be used: the MaaS360 agent
 * did not activate it, or blocked it. The starter puts the reason's ordinal in the
 * SDK_AUTH_STATUS extra. Back leaves the screen; there is nothing else to do here.
 */
public class BlockingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		int padding = (int) (24 * getResources().getDisplayMetrics().density);
		message.setPadding(padding, padding, padding, padding);
		message.setText(R.string.docs_container_blocked);
		setContentView(message);
	}
}
