/*
 * Shows the help screen. The title bar gets a back button that finishes the activity. Three text
 * rows either open a call-confirmation dialog or start the authenticity or return-policy screens.
 * The dialog's positive button logs a click event, starts a call to the fixed number and then
 * dismisses the dialog. A visit event is logged in onStart, and the previous-activity id is
 * recorded in onPause.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import yek.event.EventHelp;

public class HelpActivity extends BaseActivity{
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog. Android's managed-dialog mechanism
	 * builds the dialog once per id and reuses it on later showDialog calls.
	 */
	private static final int DIALOG_MAKE_A_CALL=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
        initTitleBar();  
        initToolbar();    
        // Runs after setContentView, so the rows initPage finds with findViewById exist in the
        // inflated layout.
        initPage();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		EventHelp.eventDirect(this, "帮助");
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}
	
	/**
	 * Only DIALOG_MAKE_A_CALL gets a message and buttons. Because setCancelable(false) is set, the
	 * back key does not close it, so one of the two buttons must be used.
	 */
	protected Dialog onCreateDialog(int id){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_MAKE_A_CALL:
			builder.setMessage("即将拨打示例商城客服电话")
				   .setCancelable(false)
				   .setPositiveButton("确定",
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int id) {
								// Both buttons dismiss through dismissDialog with the same id,
								// which leaves the cached dialog ready for the next showDialog.
								callServiceLine("4000-000-000");
								dismissDialog(DIALOG_MAKE_A_CALL);
							}
					   })
				   .setNegativeButton("取消",
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int id) {
								dismissDialog(DIALOG_MAKE_A_CALL);
							}
					   });
			break;
		}
		return builder.create();
	}
	
    @Override  
    public void initTitleBar() {  
        super.initTitleBar();  
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
            	finish();
            }  
        });
        // INVISIBLE keeps the action view's space in the title bar, unlike the GONE used on the
        // news-detail screen.
        action.setVisibility(View.INVISIBLE);
        title.setText("帮助");            
    }
    
    private void initPage(){

    	TextView serviceLine = (TextView) findViewById(R.id.service_line);
    	serviceLine.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showDialog(DIALOG_MAKE_A_CALL);
			}
    	});
    	
    	TextView authenticityGuaranteed = (TextView) findViewById(R.id.authenticity_guaranteed);
    	authenticityGuaranteed.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),AuthenticityGuaranteedActivity.class);
                // INTENT_VALUE goes under the "from" extra, the same key under which IndexActivity
                // passes 1.
                intent.putExtra("from", INTENT_VALUE);  
                startActivity(intent);
			}
    	});
    	
    	TextView returnPolicy = (TextView) findViewById(R.id.return_policy);
    	returnPolicy.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),ReturnPolicyActivity.class);
                intent.putExtra("from", INTENT_VALUE);  
                startActivity(intent);
			}
    	});
    }
    
    /**
     * Prefixes the number with the tel: scheme so Uri.parse yields a dialable URI. ACTION_CALL
     * places the call directly rather than opening the dialer, which on Android needs the
     * CALL_PHONE permission.
     */
    private void callServiceLine(String number){
    	EventHelp.eventClick(this, "");
    	String uri = "tel:" + number;   
    	Intent callIntent = new Intent(Intent.ACTION_CALL);   
    	callIntent.setData(Uri.parse(uri));   
    	startActivity(callIntent);
    }

}
