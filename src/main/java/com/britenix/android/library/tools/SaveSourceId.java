/*
 * Stores a string in a file under the app's cache directory and reads it back. The file is either
 * the fixed a.txt or a name the caller chooses. Writers replace the whole file with the string's
 * bytes in the platform default charset. Readers gather every byte and decode it with that same
 * charset. Errors are only printed as stack traces, and a read that cannot open or read the file
 * returns null.
 */
package com.britenix.android.library.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveSourceId {
	
	// 保存sourceId
	public static void saveAppSourcrId(Context context, String sourcrId){
		// A FileOutputStream opened without append truncates the file, so each save replaces the
		// earlier value rather than adding to it.
		File file = new File(context.getCacheDir(), "a.txt");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(sourcrId.getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the stream when write threw before the explicit close was
			// reached.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public static void saveAppSourcrId(Context mContext , String fileName, String sourcrId){
		File file = new File(mContext.getCacheDir(), fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(sourcrId.getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	// 获取保存的sourceId
	public static String getAppSourceId(Context context){
		FileInputStream fis = null;
		byte[] result = null;
		try {
			File file = new File(context.getCacheDir(), "a.txt");
			fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 only at end of file, and each chunk copies just len bytes, so a last
			// partial read of, say, 300 bytes adds no stale buffer data.
			while ((len = fis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			result = bos.toByteArray();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// null means the file could not be opened or read; an empty file yields an empty string.
		return result == null ? null : new String(result);
	}
	public static String getAppSourceId(Context context , String fileName){
		FileInputStream fis = null;
		byte[] result = null;
		try {
			File file = new File(context.getCacheDir(), fileName);
			fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = fis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			result = bos.toByteArray();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result == null ? null : new String(result);
	}
}
