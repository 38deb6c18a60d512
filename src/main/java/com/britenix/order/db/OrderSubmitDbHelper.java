package com.britenix.order.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.britenix.order.statics.DefaultOrder;

/**
 * Keeps the orders the statistics server has not accepted yet, in table staticorder, until a
 * resend is accepted. The one database is shared by the threads that store, read and delete
 * orders, so no caller closes it.
 */
public class OrderSubmitDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "staticorder.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "staticorder";

	private static OrderSubmitDbHelper instance;

	private OrderSubmitDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static OrderSubmitDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new OrderSubmitDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " orderId TEXT, username TEXT, fullname TEXT, cellphone TEXT, province TEXT,"
				+ " city TEXT, county TEXT, address TEXT, amount TEXT, ordermessage TEXT,"
				+ " ordertime TEXT, orderDetail TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores the order with its item data, already wrapped in list tags.
	 */
	public long insertOrderInfo(String itemdata, DefaultOrder order) {
		ContentValues values = new ContentValues();
		values.put("orderId", order.getOrderid());
		values.put("username", order.getUsername());
		values.put("fullname", order.getFullname());
		values.put("cellphone", order.getCellphone());
		values.put("province", order.getProvince());
		values.put("city", order.getCity());
		values.put("county", order.getCounty());
		values.put("address", order.getAddress());
		values.put("amount", order.getAmount());
		values.put("ordermessage", order.getOrdermessage());
		values.put("ordertime", order.getOrderTime());
		values.put("orderDetail", itemdata);
		return getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	public int delete(String orderId) {
		return getWritableDatabase().delete(TABLE_NAME, "orderId=?", new String[] { orderId });
	}
}
