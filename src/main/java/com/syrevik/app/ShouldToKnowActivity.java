/*
 * Shows the shopping notes screen. The title bar gets a back button that finishes the activity and
 * a hidden action button. A WebView loads a bundled HTML page with JavaScript and zoom controls
 * enabled. The AsyncTask only passes the URL through, showing progress before the load and
 * cancelling it afterwards.
 */
package com.syrevik.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class ShouldToKnowActivity extends BaseActivity{
	
	private TextView notice, measure, howToChoose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_layout);
		initTitleBar();
		initToolbar();
    	loadShoppingNotes();	
	}

	@Override
    protected void onStart() {
        super.onStart();
        
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
    }
	
	@Override
	public void initTitleBar() {
        super.initTitleBar();
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
        action.setVisibility(View.INVISIBLE);
        title.setText("购物须知");
    }
	
	private void initPages(){
	}
	
    private void loadShoppingNotes() {    	
		new LoadWebViewTask().execute("file:///android_asset/shopping_cart.html");
	}
	
	private class LoadWebViewTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {    	
	       	showProgress();
		}
		
		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}
		
		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, which is where the WebView must be configured
			// and loaded.
			WebView content = (WebView) findViewById(R.id.content);
	        content.getSettings().setJavaScriptEnabled(true);
	        content.getSettings().setBuiltInZoomControls(true);    
			content.loadUrl(result);
			cancelProgress();
		}
	}

}
