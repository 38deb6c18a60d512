/*
 * Displays the registration agreement from a bundled HTML asset in a WebView, under a title bar
 * that has only a back button. LoadWebViewTask shows progress before it runs and passes the asset
 * URL through its background step unchanged. Then, on the main thread, it configures the WebView,
 * starts the load and cancels the progress.
 */
package com.syrevik.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class RegisterRulesActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_rules_layout);
		
		initTitleBar();
		initToolbar();
		loadPolicy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// INVISIBLE keeps the action view's layout space, whereas GONE would collapse it.
		action.setVisibility(View.INVISIBLE);
		title.setText("注册协议");
	}

	private void loadPolicy() {
		new LoadWebViewTask().execute("file:///android_asset/register_rules.html");
	}

	private class LoadWebViewTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected String doInBackground(String... urls) {
			// Returns the first URL untouched, so no real work happens off the main thread. The
			// task only orders the progress display around the load.
			return urls[0];
		}

		@Override
		protected void onPostExecute(String url) {
			WebView view = (WebView) findViewById(R.id.content);
			view.getSettings().setJavaScriptEnabled(true);
			view.getSettings().setBuiltInZoomControls(true);
			// loadUrl starts loading asynchronously, so the next line cancels progress before the
			// page may have finished rendering.
			view.loadUrl(url);
			cancelProgress();
		}
	}

}
