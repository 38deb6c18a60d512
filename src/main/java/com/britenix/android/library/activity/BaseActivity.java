package com.britenix.android.library.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of the library's activities: every click the activity listens to goes to
 * onClickListener(View).
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		onClickListener(v);
	}

	public abstract void onClickListener(View v);

}
