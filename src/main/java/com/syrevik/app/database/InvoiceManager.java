/*
 * Stores, lists, updates and deletes invoice contents in the invoice table through the shared
 * SQLiteHelper. query, delete and update close the database when they finish, and save does not.
 */
package com.syrevik.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrevik.app.pojo.Invoice;

import java.util.ArrayList;
import java.util.List;

public class InvoiceManager{
	//表名称
	private String table = DBTables.TBL_INVOICE;
	//上下文
	private Context context;
	
	public InvoiceManager(Context context) {
		this.context = context;
	}
	
	/**
	 * 	关闭数据库
	 */
	public synchronized void close() {
		SQLiteHelper.getInstance(context).getWritableDatabase().close();
	}
	/**
	 * 	保存一条CONTENT
	 * @param item  CONTENT
	 */
	public void save( String item){
		// A null content is ignored; the column is NOT NULL, so it would not be inserted anyway.
		if(item!=null){
			ContentValues cv = new ContentValues();
			cv.put(DBColumns.COL_INVOICE_CONTENT, item);
			SQLiteDatabase db = SQLiteHelper.getInstance(context).getWritableDatabase();
			db.insert(table, null, cv);
		}		
	}
	
	/**
	 * 	查询发票
	 * @return List<Invoice> 发票列表
	 */
	public List<Invoice> query(){
		List<Invoice> invoiceList = new ArrayList<Invoice>();
		SQLiteDatabase db = SQLiteHelper.getInstance(context).getReadableDatabase();
		// Reads every row, in whatever order SQLite returns it.
		Cursor c = db.rawQuery("SELECT "+DBColumns._ID+","+DBColumns.COL_INVOICE_CONTENT+" FROM "+ table, null);		
		while( c.moveToNext() ){
			String content = c.getString(c.getColumnIndex(DBColumns.COL_INVOICE_CONTENT));
			Invoice incoice = new Invoice();
			// The integer key is read as a string, which is the form that delete and update take.
			incoice.setId(c.getString(c.getColumnIndex(DBColumns._ID)));
			incoice.setContent(content);
			invoiceList.add(incoice);
		}
		c.close();
		close();
		return invoiceList;
	}
	
	/**
	 * 	删除一条
	 * @param id id
	 * @return 删除的条数
	 */
	public int delete(String id){
		// An id with no match deletes nothing and returns 0; a null id becomes the text "null",
		// which matches no key.
		int num = SQLiteHelper.getInstance(context).getWritableDatabase().delete(table, DBColumns._ID +" = ?", new String[]{String.valueOf(id)});
		close();
		return num;
	}
	/**
	 * 	更新一条发票内容
	 * @param id id
	 * @param itemStr 发票内容
	 * @return 更新的条数
	 */
	public int update( String id, String itemStr ){
		ContentValues updateValues = new ContentValues();
		updateValues.put(DBColumns.COL_INVOICE_CONTENT, itemStr);
		// Returns the number of rows changed, 0 when the id is not found.
		int updateItemNum = SQLiteHelper.getInstance(context).getReadableDatabase().update(table, updateValues, DBColumns._ID+" = ?", new String[]{String.valueOf(id)});
		close();
		return updateItemNum;
	}

}
