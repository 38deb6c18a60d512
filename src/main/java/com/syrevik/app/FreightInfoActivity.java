/*
 * Shows a bundled HTML page in a WebView with JavaScript and built-in zoom enabled, under a title
 * bar whose back button closes the screen and whose action button is hidden.
 */
package com.syrevik.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class FreightInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freightinfo_layout);
		initTitleBar();
		initToolbar();
		initePage();
	}

	private void initePage() {
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FreightInfoActivity.this.finish();
			}
		});

		title.setText("配送运费");
		action.setVisibility(View.GONE);

		WebView webView = (WebView) findViewById(R.id.content);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl("file:///android_asset/delivery_fee.html");
	}

}
