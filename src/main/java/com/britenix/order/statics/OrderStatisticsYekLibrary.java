/*
 * Sends order records to a server by HTTP POST and keeps the ones not accepted in a local SQLite
 * table so they can be sent again. A lazily created singleton holds the working state.
 * setParameter saves the client settings in ClientInfoBean, registers the client to get a session
 * id kept in shared preferences, then resends stored orders. userInfo caches the buyer's details
 * in preferences. sendOrderInfo reads those details back, makes sure a session id and an order
 * time exist, posts the order, and stores it in the database when the result is not "success".
 * Network work runs on newly started threads.
 */
package com.britenix.order.statics;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.britenix.order.db.OrderSubmitDbHelper;
import com.britenix.order.handler.OrderTimeHandler;
import com.britenix.order.handler.ServerHandler;
import com.britenix.order.tools.OrderConnective;
import com.britenix.order.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderStatisticsYekLibrary{
	
	/**
	 * Time sent with the latest order, taken from the caller's stime or, when that is empty, from
	 * getServerTime.
	 */
	private String orderTime;
	
	/**
	 * Last time produced by getServerTime. resendStoredOrders uses it for stored orders that have
	 * no time of their own.
	 */
	private String clientTime;
	
	/**
	 * Static, so it is shared by every thread these methods start. Each entry point creates it
	 * from its context when it is still null.
	 */
	private static SharedPreferences userPreference;
	
	public static final String SESSION_INFO_FILE = "sessioninfofile";

	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static OrderStatisticsYekLibrary instance;
	
	/**
	 * Set by sendOrderInfo and used there to store an order the server did not accept.
	 */
	private OrderSubmitDbHelper orderDbHelper;

	private OrderStatisticsYekLibrary() {

	}

	public static OrderStatisticsYekLibrary getInstance() {
		if (instance == null) {
			instance = new OrderStatisticsYekLibrary();
		}
		return instance;
	}

		/**
		 * Posts the client parameters from prepareParamsForSessionId(false) to the client-info
		 * URL, with the user_agent header, then saves the session id the handler parsed under
		 * "sessionId", the key sendOrderInfo and resendStoredOrders read.
		 */
		public void sendClientData(Context  context){
			if(userPreference == null){
				userPreference = context.getSharedPreferences(SESSION_INFO_FILE, Context.MODE_APPEND);
			}
			ClientInfoBean clientInfoBean = ClientInfoBean.getInstance(context);
			String url = clientInfoBean.getClientInfoUrl();
			
			Map<String, String> sendData = clientInfoBean.prepareParamsForSessionId(false);
			
			ServerHandler handler = new ServerHandler();
			
			Map<String, String> httpData = this.makeHttpHeadData(clientInfoBean);
			
			OrderConnective.PostRequestAndParse(context, url, sendData, httpData, handler);
			userPreference.edit().putString("sessionId", handler.sessionid).commit();
		}
		
		/**
		 * Posts with no body to the time URL and returns the parsed server time, or
		 * Tools.getNowTime() when none came back. It also keeps the value in clientTime for later
		 * resends.
		 */
		public String getServerTime(Context context){
			OrderTimeHandler handler = new OrderTimeHandler();
			ClientInfoBean clientInfoBean = ClientInfoBean.getInstance(context);
			String url = clientInfoBean.getTimeUrl();
			
			Map<String, String> httpData = this.makeHttpHeadData(clientInfoBean);
			
			OrderConnective.PostRequestAndParse(
						context, url, null, httpData, handler);
				
			// fall back to the local time when the server sends no time
			if(handler.time == null || "".equals(handler.time)){
				clientTime = Tools.getNowTime();
			}else{
				clientTime = handler.time;
			}
			
			return clientTime;
			
		}
		
	/**
	 * Builds the single header map sent with every request. For example, product code "abc", ver
	 * "1.0" and Android release "10" give user_agent "abc/1.0(android;10;zh_cn)".
	 */
	private HashMap<String, String> makeHttpHeadData(ClientInfoBean clientInfoBean){
		String productcode = clientInfoBean.getProductcode();
		String ver = clientInfoBean.getVer();
		
		String user_agent = productcode+"/"+ver+"(android;"+Build.VERSION.RELEASE+";zh_cn)";
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_agent", user_agent);
		return map;
	}
	

	/**
	 * Caches the order's contact, address, amount and id fields in preferences under the keys
	 * sendOrderInfo reads back. Without this call, sendOrderInfo sends its defaults ("test",
	 * "1111") instead.
	 */
	public static void userInfo(Context context, final DefaultOrder defaultOrder){
		
		final ClientInfoBean clientInfoBean = ClientInfoBean.getInstance(context);
		String productcode = clientInfoBean.getProductcode();
		if (userPreference == null) {
			userPreference = context.getSharedPreferences(SESSION_INFO_FILE, Context.MODE_APPEND);
		}
		
		userPreference.edit()
					.putString("fullname", 		defaultOrder.getFullname())
					.putString("productcode", 	productcode)
					.putString("cellphone", 	defaultOrder.getCellphone())
					.putString("province", 		defaultOrder.getProvince())
					.putString("city", 			defaultOrder.getCity())
					.putString("county", 		defaultOrder.getCounty())
					.putString("address",		defaultOrder.getAddress())
					.putString("amount", 		defaultOrder.getAmount())
					.putString("orderid", 		defaultOrder.getOrderid())
					.putString("ordermessage", 	defaultOrder.getOrdermessage())
					.commit();
				
	}
	

	public static void setParameter(final Context context, 
									final String username,
									final String productcode, 
									final String osname, 
									final String sourceid, 
									final String sourcesubid,
									final String appversion, 
									final String ver, 
									final String sendOrderUrl, 
									final String sendInfoUrl,
									final String timeUrl) {
		// The order inside the thread matters: the parameters must be saved first, because
		// sendClientData and the resend read their URLs and product code from ClientInfoBean.
		new Thread(new Runnable(){
			public void run() {
				
				ClientInfoBean clientInfoBean = ClientInfoBean.getInstance(context);
				clientInfoBean.saveClientParams(productcode, osname, sourceid, sourcesubid, appversion, ver, 
						sendOrderUrl, sendInfoUrl, timeUrl, username);
				
				OrderStatisticsYekLibrary.getInstance().sendClientData(context);
				
				OrderSubmitDbHelper orderDbHelper = OrderSubmitDbHelper.getInstance(context);
				OrderStatisticsYekLibrary.getInstance().getDataFromDb(orderDbHelper, context);
			}
		}).start();
	}

	public void sendOrderInfo(final Context context, 
							final DefaultOrder order, 
							final String username,
							final String stime) {
		
		// All work happens on a new thread, so the caller returns before the order is posted.
		new Thread(new Runnable(){
			public void run(){
				if(userPreference == null){
					userPreference = context.getSharedPreferences(SESSION_INFO_FILE, Context.MODE_APPEND);
				}
				
				orderDbHelper = OrderSubmitDbHelper.getInstance(context);
				// Starts resending older stored orders, which runs on its own thread and can
				// overlap the post below.
				getDataFromDb(orderDbHelper, context);
				
				String sessionId = userPreference.getString("sessionId", "");
				// "".endsWith(sessionId) is true only when sessionId is empty. In that case the
				// client registers again and the new id is read back.
				if(sessionId == null || "".endsWith(sessionId)){
					sendClientData(context);				
					sessionId = userPreference.getString("sessionId", "");
				}
				
				orderTime = stime;
				// An empty or null stime falls back to the server time, which in turn falls back
				// to the local time.
				if(orderTime == null || "".equals(orderTime)){
					orderTime = getServerTime(context);
				}
				
				ClientInfoBean clientInfoBean = ClientInfoBean.getInstance(context);
				
				String orderid = userPreference.getString("orderid", "1111");
				Map<String, String> sendData = clientInfoBean.prepareParamsForSessionId(sessionId, orderid);
				String url = clientInfoBean.getOrderUrl();
				sendData.put("sessionid", sessionId);
				sendData.put("username", username);
				sendData.put("fullname", userPreference.getString("fullname", "test"));
				sendData.put("cellphone", userPreference.getString("cellphone", "test"));
				sendData.put("province",  userPreference.getString("province", "test"));
				sendData.put("city", 	  userPreference.getString("city", "test"));
				sendData.put("county", 	  userPreference.getString("county", "test"));
				sendData.put("address", userPreference.getString("address", "test"));
				sendData.put("amount", 	userPreference.getString("amount", "test"));
				sendData.put("orderid", userPreference.getString("orderid", "1111"));
				// A fixed message is sent here, not the ordermessage that userInfo cached.
				sendData.put("ordermessage", "订单提交成功");
				sendData.put("ordertime", orderTime);
				
				// Writing the time onto the order means a stored copy is resent later with the
				// same time.
				order.setOrderTime(orderTime);
				
				// data stays empty when getItemdata throws, and itemdata is then left out of the
				// request.
				String data = "";
				try {
					data = getItemdata(order);
					sendData.put("itemdata", "<list>"+data+"</list>");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ServerHandler handler = new ServerHandler();
				
				Map<String, String> httpData = makeHttpHeadData(clientInfoBean);
				
				OrderConnective.PostRequestAndParse(
						context, url, sendData, httpData, handler);
				
				// keep the order locally so it can be resent later
				if(!"success".equals(handler.result)){
					// Any result other than "success", including null, stores the order with its
					// item list wrapped in <list> tags.
					try {
						if(data.equals("") || data == null){
							orderDbHelper.insertOrderInfo("<list>"+getItemdata(order)+"</list>",order);
						}else{
							orderDbHelper.insertOrderInfo("<list>"+data+"</list>",order);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Loads every stored order and hands the list to resendStoredOrders, which may be empty.
	 */
	public void getDataFromDb(OrderSubmitDbHelper dbHelper, Context context) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		final ArrayList<DefaultOrder> sendOrderLists = new ArrayList<DefaultOrder>();
		Cursor cursor = null;
		// The order of these columns must match the cursor indexes 0 to 11 read below.
		String[] columns = { 
				"orderId", 
				"username",
				"fullname",
				"cellphone", 
				"province", 
				"city",
				"county", 
				"address", 
				"amount", 
				"ordermessage",
				"ordertime",
				"orderDetail" };
		try {
			cursor = db.query("staticorder", columns, null, null, null, null, null);
			DefaultOrder defaultOrder = null;
			while (cursor.moveToNext()) {
				defaultOrder = new DefaultOrder();
				defaultOrder.setOrderid(cursor.getString(0));
				defaultOrder.setUsername(cursor.getString(1));
				defaultOrder.setFullname(cursor.getString(2));
				defaultOrder.setCellphone(cursor.getString(3));
				defaultOrder.setProvince(cursor.getString(4));
				defaultOrder.setCity(cursor.getString(5));
				defaultOrder.setCounty(cursor.getString(6));
				defaultOrder.setAddress(cursor.getString(7));
				defaultOrder.setAmount(cursor.getString(8));
				defaultOrder.setOrdermessage(cursor.getString(9));
				defaultOrder.setOrderTime(cursor.getString(10));
				// orderDetail is later sent unchanged as itemdata.
				defaultOrder.setOrderDetail(cursor.getString(11));
				
				sendOrderLists.add(defaultOrder);
			}
			if(cursor != null){

				resendStoredOrders(dbHelper, context, sendOrderLists);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the cursor here does not affect the resend thread, which only uses the list
			// already built.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	// resends stored orders and removes the ones the server accepted
	private void resendStoredOrders(final OrderSubmitDbHelper dbHelper, 
			final Context context, 
			final ArrayList<DefaultOrder> sendOrderLists) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				if(userPreference == null){
					userPreference = context.getSharedPreferences(SESSION_INFO_FILE, Context.MODE_APPEND);
				}
				
				String sessionId = userPreference.getString("sessionId", "");
				// Same empty-session check as in sendOrderInfo, so a resend can register the
				// client first.
				if(sessionId == null || "".endsWith(sessionId)){
					sendClientData(context);				
					sessionId = userPreference.getString("sessionId", "");
				}
				
				ClientInfoBean clientInfoBean = ClientInfoBean.getInstance(context);
				String url = clientInfoBean.getOrderUrl();
				
				// Each stored order is posted separately with the same session id.
				for(DefaultOrder order : sendOrderLists){
					String orderid = order.getOrderid();
					
					Map<String, String> sendData = clientInfoBean.prepareParamsForSessionId(sessionId, orderid);
					
					sendData.put("sessionid", sessionId);
					sendData.put("username", order.getUsername());
					sendData.put("fullname", order.getFullname());
					sendData.put("cellphone", order.getCellphone());
					sendData.put("province",  order.getProvince());
					sendData.put("city", 	  order.getCity());
					sendData.put("county", 	  order.getCounty());
					sendData.put("address", order.getAddress());
					sendData.put("amount", 	order.getAmount());
					sendData.put("orderid", order.getOrderid());
					sendData.put("ordermessage", "订单提交成功");
					
					// A stored order with a null time uses clientTime, which is still null if
					// getServerTime has not run on this instance.
					String sendTime =  (order.getOrderTime() == null) ? clientTime : order.getOrderTime();
					sendData.put("ordertime", sendTime);
					sendData.put("itemdata", order.getOrderDetail());
					ServerHandler handler = new ServerHandler();
					Map<String, String> httpData = makeHttpHeadData(clientInfoBean);
					OrderConnective.PostRequestAndParse(
							context, url, sendData, httpData, handler);
					
					System.out.println(" time   result   = "+handler.result+
							   "   des   =  "+handler.desc);
					// Only accepted orders are deleted by id. The rest stay in the table for the
					// next getDataFromDb call.
					if("success".equals(handler.result)){
						dbHelper.delete(order.getOrderid());
					}
				}
			}
		}).start();
	}
	
	/**
	 * Trims the item data the order generates. The encoding exception passes to the callers, which
	 * print it.
	 */
	public static String getItemdata(DefaultOrder defaultOrder)
			throws UnsupportedEncodingException {
		return defaultOrder.generateItemdata().trim();
	}

}
