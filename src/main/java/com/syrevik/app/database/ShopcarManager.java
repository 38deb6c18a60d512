/*
 * Keeps cart lines as product id, spec id and quantity in the shopcar table through the shared
 * SQLiteHelper. Rows are matched by the product and spec id pair. save inserts without checking
 * for that pair, and queryId tells whether a pair is already stored. Every method except save
 * closes the database when it finishes.
 */
package com.syrevik.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrevik.app.pojo.ProductShopcar;

public class ShopcarManager{
	//表名称
	private String table = DBTables.TBL_SHOP;
	//上下文
	private Context context;
	
	public ShopcarManager(Context context) {
		this.context = context;
	}
	
	/** 
	 * 	关闭数据库
	 */
	public synchronized void close() {
		SQLiteHelper.getInstance(context).getWritableDatabase().close();
	}
	
	/**
	 * 	在购物车中保存一样商品
	 * @param product  商品
	 */
	public long save( ProductShopcar product){
		long num;
		// A null product inserts nothing and returns 0.
		if(null == product){
			num = 0;
		}
		else{
			ContentValues cv = new ContentValues();
			cv.put(DBColumns.COL_PRODUCT_ID, product.getProductId());
			cv.put(DBColumns.COL_PRODUCT_SPEC_ID, product.getProductSpecId());
			// The quantity string must be a whole number; for example "3" is stored as 3, while
			// null or "abc" throws NumberFormatException.
			cv.put(DBColumns.COL_PRODUCT_QTY, Integer.parseInt(product.getQty()) );
			SQLiteDatabase db = SQLiteHelper.getInstance(context).getWritableDatabase();
			// Returns the new row id, or -1 if the insert failed.
			num = db.insert(table, null, cv);
		}
		return num;
	}
	
	/**
	 * 	购物车商品的总数
	 * @return  总的商品数
	 */
	public int query(){
		int num = 0;
		SQLiteDatabase db = SQLiteHelper.getInstance(context).getReadableDatabase();
		// Sums quantities rather than counting rows: rows with quantities 2 and 3 give 5, and an
		// empty cart gives 0.
		Cursor c = db.rawQuery("SELECT "+DBColumns.COL_PRODUCT_QTY+" FROM "+ table, null);		
		// 将购物车内的商品数量取出，相加，得到购物车内的商品总量
		while(c.moveToNext()){
			int qty = c.getInt(c.getColumnIndex(DBColumns.COL_PRODUCT_QTY));
			num += qty;
		}
		c.close();
		close();
		return num;
	}
	/**
	 * 根据productid 和 productSpecId判断是否存在
	 * @param productId
	 * @param productSpecId
	 * @return
	 */
	public boolean queryId(String productId,String productSpecId){
		boolean isHave = false;
		SQLiteDatabase db = SQLiteHelper.getInstance(context).getReadableDatabase();
		String columns[] = new String[]{ "*" };
		String selection = DBColumns.COL_PRODUCT_ID + " = ? and "+DBColumns.COL_PRODUCT_SPEC_ID +" = ?";
		String[] selectionArgs = new String[]{productId, productSpecId};
		Cursor c = db.query(table, columns, selection, selectionArgs, null, null, null, null);		
		// Any number of matching rows, one or more, counts as present.
		if(c.getCount()!=0){
			isHave = true;
		}
		c.close();
		close();
		return isHave;
	}
	
	/**
	 * 删除购物车中的某样商品
	 * @param product  商品
	 * @return 删除的条数
	 */
	public int delete( ProductShopcar product){
		int num;
		if(null == product){
			num = 0;
		}
		else{
			// Removes every row with this product and spec pair, so duplicates saved earlier are
			// all removed.
			num = SQLiteHelper.getInstance(context).getWritableDatabase().delete(table, DBColumns.COL_PRODUCT_ID + " = ? and "+DBColumns.COL_PRODUCT_SPEC_ID+" = ?", new String[]{product.getProductId(),product.getProductSpecId()});
			close();
		}
		return num;
	}
	
	/**
	 * 删除购物车中的所有商品
	 * @return 删除的条数
	 */
	public int delete(){
		// A null where-clause deletes all rows and returns how many were removed.
		int num = SQLiteHelper.getInstance(context).getWritableDatabase().delete(table,  null, null);
		close();
		return num;
	}
	
	/**
	 * 更新购物车中的商品数量
	 * @param productId
	 * @param productSpecId
	 * @param qty
	 * @return 更新的条数
	 */
	public int update( String productId,String productSpecId, int qty ){
		ContentValues updateValues = new ContentValues();
		updateValues.put(DBColumns.COL_PRODUCT_QTY, qty);
		// Sets the same quantity on every row matching the pair; 0 is returned when none match.
		int updateItemNum = SQLiteHelper.getInstance(context).getReadableDatabase().update(table, updateValues, DBColumns.COL_PRODUCT_ID+" = ? and "+DBColumns.COL_PRODUCT_SPEC_ID+" = ?", new String[]{productId,productSpecId});
		close();
		return updateItemNum;
	}
}
