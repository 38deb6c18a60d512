/*
 * Shows a fixed about screen. onCreate builds the title bar: the back button closes the screen and
 * the action button is hidden. It then writes a hard-coded version label. onStart and onPause
 * report entering and leaving the page to EventHelp.
 */
package com.syrevik.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import yek.event.EventHelp;

public class AboutActivity extends BaseActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		initTitleBar();
		initToolbar();
		setVersionName();
	}

	private void setVersionName(){
		TextView versionName = (TextView)findViewById(R.id.version_name);
		versionName.setText("版本号：2.0.3");
	}
	
	public void initTitleBar() {
		super.initTitleBar();
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE rather than GONE keeps the action button's space in the title bar layout, so
		// the title stays where it is.
		action.setVisibility(View.INVISIBLE);
		title.setText("关于");
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "关于");
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

}
