package com.syrevik.app.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syrevik.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 城市地址数据表操作
 */
public class AddressSqliteHelper extends SQLiteOpenHelper {
	public static final String ADDRESSDATABASENAME = "yk_address.db"; 

	private static final int DATABASE_VERSION = 5;

	private Context context;

	public AddressSqliteHelper(Context context) {
		super(context, ADDRESSDATABASENAME, null, DATABASE_VERSION);
		// The copy runs in the constructor, so the bundled file is in place before this helper
		// first opens the database.
		writeAddressFromFileToDB(context);
		this.context = context;
	}
	

	/**
	 * 数据库文件由 writeAddressFromFileToDB 从res/raw目录复制，此处无需建表。
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//此处什么也不做。
	}

	/**
	 * 将数据库文件从res/raw目录写入到内部数据库文件夹
	 * 数据库存储在 /data/data/<package_name>/databases/<database_name>中，
	 * 文件已存在时不再写入。
	 * @param context 
	 */
	private void writeAddressFromFileToDB(Context context) {
		String database_path = context.getDatabasePath(ADDRESSDATABASENAME).getPath();
		int lastSlashIndex = database_path.lastIndexOf('/');
		// Everything before the last '/' is the databases folder, which is created if it is
		// missing.
		String directoryStr = database_path.substring(0, lastSlashIndex);
		InputStream is = null;
		FileOutputStream fos = null;
		byte[] buffer;
		int count;
		try {
			File dircetory = new File(directoryStr);
			if (!dircetory.exists()) {
				dircetory.mkdirs();
			}
			File file = new File(database_path);
			// A file older than DATABASE_VERSION, or one without the province table (the empty file
			// that this helper opens after a failed copy), is deleted here, before this helper opens
			// it, so that it is copied again below and the session reads the bundled data.
			if (file.exists()) {
				SQLiteDatabase old = SQLiteDatabase.openDatabase(database_path, null, SQLiteDatabase.OPEN_READONLY);
				int version = old.getVersion();
				long provinceTables = DatabaseUtils.queryNumEntries(old, "sqlite_master", "name = ?", new String[] { "province" });
				old.close();
				if (version < DATABASE_VERSION || provinceTables == 0) {
					context.deleteDatabase(ADDRESSDATABASENAME);
				}
			}
			// An existing file is never overwritten. A new raw resource only takes effect after
			// the file is deleted, as above.
			if (!file.exists()) {
				is = context.getResources().openRawResource(
						R.raw.yk_address);
				fos = new FileOutputStream(database_path);
				buffer = new byte[1024];
				// Copies in 1024-byte chunks until read reports end of stream.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
			}

		} catch (Exception e) {
			// A partly written file is deleted. The empty file that this helper then opens in its
			// place has no province table, so the next helper made copies the bundled file again.
			new File(database_path).delete();
			e.printStackTrace();
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e("TAG", "写地址数据库时，关闭输入流异常");
					e.printStackTrace(); 
				}
			}

			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("TAG", "写地址数据库时，关闭输出流异常");
					e.printStackTrace();
				}
			}
		}

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		// The constructor has already replaced a file older than DATABASE_VERSION, so this runs
		// only when res/raw itself is older. It deletes the file and copies it again from res/raw,
		// so any local edits to the address data are lost.
		context.deleteDatabase(ADDRESSDATABASENAME);
		writeAddressFromFileToDB(context);
		
	}

}
