/*
 * Displays a bundled HTML page about genuine goods. onCreate sets up the title bar and starts
 * LoadWebViewTask. The task shows progress, passes the asset URL through its background step
 * unchanged, and then, on the UI thread, enables JavaScript and zoom on the content WebView and
 * loads the page.
 */
package com.syrevik.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import yek.event.EventHelp;

public class AuthenticityGuaranteedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticity_guaranteed_layout);
		initTitleBar();
		initToolbar();
		loadAuthenticity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "正品保证");
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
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
		action.setVisibility(View.INVISIBLE);
		title.setText("保证正品");
	}
	
	private void loadAuthenticity(){
		new LoadWebViewTask().execute(new String[]{"file:///android_asset/authenticity_guaranteed.html"});
	}
	
	private class LoadWebViewTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			// No real work runs off the UI thread: the first URL is returned as given so that
			// onPostExecute receives it.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			WebView wv = (WebView) findViewById(R.id.content);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.loadUrl(result);
			// loadUrl returns before the page renders, so progress is hidden when loading starts,
			// not when it finishes.
			cancelProgress();
		}
	}

}
