/*
 * Shows one product's description, passed in as the "productDes" extra, as HTML in a WebView under
 * a title bar with a back button. onCreate reads the extra and starts LoadWebViewTask only when it
 * is present. The task shows progress, passes the string through its background step unchanged,
 * and then, back on the UI thread, sets up the WebView, loads the HTML and hides progress.
 */
package com.syrevik.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import yek.event.EventHelp;

public class ProductInforActivity extends BaseActivity{
	private String productInf;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_infor_layout);
        initTitleBar();
        initToolbar();
        Bundle bundle = getIntent().getExtras();
        // get(...).toString() turns a non-string extra into text. Without the extra, productInf
        // stays null and nothing is loaded.
        if(bundle.get("productDes") != null){
        	productInf = bundle.get("productDes").toString();
        }
        if(productInf != null){
        	loadProductDescription();
        }
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void initTitleBar(){
		super.initTitleBar();
		
		back.setText("返回");
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE rather than GONE keeps the hidden button's space in the title bar.
        action.setVisibility(View.INVISIBLE);
        title.setText("商品信息");
	}
	
	private void loadProductDescription(){
		// The description HTML is the task's only parameter, read back as params[0].
		new LoadWebViewTask().execute(productInf);
	}
	
	private class LoadWebViewTask extends AsyncTask<String, Void, String>{
		@Override
        protected void onPreExecute() {
            showProgress(); //this is on the UI Thread
        }
        
        @Override
        protected String doInBackground(String... params){
        	// No work is done here; the string comes back unchanged so onPostExecute can use it on
        	// the UI thread.
        	return params[0];
        }
        
        @Override
        protected void onPostExecute(String result){
        	WebView content = (WebView)findViewById(R.id.content);
    		content.getSettings().setJavaScriptEnabled(true);
    		content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    		content.getSettings().setBuiltInZoomControls(true);
    		content.loadDataWithBaseURL("" , result , "text/html" , "UTF-8" , "");
        	cancelProgress();
        }
        
	}
}
