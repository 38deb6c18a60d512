/*
 * Shows one news notice whose id arrives in the nid extra. The detail request carries that id, and
 * the callback reads only the first detail item. Its subject goes in the title view, and its body
 * is shown as HTML with tappable links. A null or empty body shows a placeholder icon and text
 * instead. Failures and exceptions close the progress and show an alert.
 */
package com.syrevik.app;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevik.app.http.request.GetIndexNewsDetailRequest;
import com.syrevik.app.http.response.GetIndexNewsDetailResponse;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import yek.event.EventHelp;

public class IndexNewsDeatailActivity extends BaseActivity {
	private TextView newsTitle;
	private TextView newsInfo;
	private String nid ;
	private String info;
	private String subject ;
	private ImageView nullIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_news_detail);	
		  initTitleBar();  
	      initToolbar(); 
	      // Read before doRequest, which copies nid into the request; a missing extra leaves it
	      // null.
	      nid = this.getIntent().getStringExtra("nid");
		  initBodyBar(); 
		  showProgress() ;
		  doRequest();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		EventHelp.eventDirect(this, "");
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}
    @Override  
    public void initTitleBar() {  
        super.initTitleBar();
        title.setText("公告信息");
        // GONE removes the action view's space from the title bar entirely.
        action.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
            	finish();
            }  
        });  
          
    }  
    @Override  
    public void initBodyBar() {  
       newsTitle =(TextView) this.findViewById(R.id.newsTitle);
       newsInfo = (TextView) this.findViewById(R.id.newsInfo);
       nullIcon = (ImageView) this.findViewById(R.id.null_icon);
    }  
    public void doRequest(){
    	GetIndexNewsDetailRequest getIndexNewsDetailRequest = new GetIndexNewsDetailRequest();
    	getIndexNewsDetailRequest.setNid(nid);
    	getApp().getHttpAPI().request(getIndexNewsDetailRequest, new GetIndexNewsDetailCallBack());
    }
    private class GetIndexNewsDetailCallBack implements ApiCallback<GetIndexNewsDetailResponse> {
        public void onSuccess(final GetIndexNewsDetailResponse response) {
        	// Cancelling first closes the progress on every path through this callback.
        	cancelProgress();
        	newsTitle.setText(response.getIndexNewsItemDetails().get(0).getSubject());
        	// A null body and an empty body are handled alike; a whitespace-only body still goes
        	// through Html.fromHtml.
        	if(response.getIndexNewsItemDetails().get(0).getBody() == null || "".equals(response.getIndexNewsItemDetails().get(0).getBody())){
        		nullIcon.setVisibility(View.VISIBLE);
        		newsInfo.setText("还未有公告内容，企划中···");
        	}else{
        		newsInfo.setText(Html.fromHtml(response.getIndexNewsItemDetails().get(0).getBody()));
        		// LinkMovementMethod makes links inside the HTML body respond to taps.
        		newsInfo.setMovementMethod(LinkMovementMethod.getInstance()); 
        	}
        	
            
        }
        public void onFail(GetIndexNewsDetailResponse response) {
        	cancelProgress();
        	// The server's description from the failed response becomes the alert message.
        	actionAlertDialog("温馨提示" , response.getDesc());
        }
        public void onException(ApiException e) {
        	cancelProgress();
        	actionAlertDialog("温馨提示" , "网络异常，请稍后再试");
        }
    }

}
