/*
 * Shows the seckill rules page from its layout, with a back button that closes it and the title
 * bar's action view hidden.
 */
package com.syrevik.app;

import android.os.Bundle;
import android.view.View;

public class SecRulesActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seckill_rules);
		initTitleBar();
		initToolbar();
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
		back.setOnClickListener(new View.OnClickListener(){ 
	        @Override 
	        public void onClick(View v) { 
	            finish(); 
	        } 
	    });
		title.setText("秒杀规则");
		// SecListActivity uses this action view as its link to this page, so it is hidden here.
		action.setVisibility(View.GONE);
	}
	@Override
	public void initToolbar() {
		super.initToolbar();

	}
	
}
