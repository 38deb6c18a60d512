package com.britenix.android.library.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP-to-file downloads. Every variant logs errors and reports failure as false instead
 * of throwing.
 */
public class DownloadUtil
{
    public static interface ProgressCallback
    {
        public void onProgress (long totalSize, long currentSize);
    }

    public DownloadUtil ()
    {

    }

    /**
     * 下载单个文件（1024b/次，使用1024拷贝）
     * @param conn HttpURLConnection
     * @param store File 拷贝到某本地文件
     * @return boolean 是否成功
     */
    public static boolean downloadFile (HttpURLConnection conn, File store)
    {
        // A null callback means no progress is reported.
        return downloadFile(conn, store, null);
    }

    /**
     * 下载单个文件（1024b/次，使用1024拷贝）
     * @param url String 文件地址
     * @param store File 拷贝到某本地文件
     * @param timeout int 连接超时时间
     * @return boolean 是否成功
     */
    public static boolean downloadFile (String url, File store, int timeout)
    {
        return downloadFile(url, store, timeout, null);
    }

    /**
     * 下载单个文件（1024b/次，使用1024拷贝）
     * @param url String 文件地址
     * @param store File 拷贝到某本地文件
     * @param timeout int 连接超时时间
     * @param callback ProgressCallback 进度回调接口
     * @return boolean 是否成功 
     */
    public static boolean downloadFile (String url, File store, int timeout, ProgressCallback callback)
    {
        HttpURLConnection conn = null;

        try
        {
            conn = (HttpURLConnection) (new URL(url).openConnection());
            // The timeout is in milliseconds and covers only connecting, not reading.
            conn.setConnectTimeout(timeout);
        }
        catch (IOException e)
        {
            e.printStackTrace();

            return false;
        }

        return downloadFile(conn, store, callback);
    }

    /**
     * 下载单个文件（1024b/次，使用1024拷贝）
     * @param conn HttpURLConnection Url HTTP连接
     * @param store File 拷贝到某本地文件
     * @param callback ProgressCallback 进度回调接口
     * @return boolean 是否成功 
     */
    public static boolean downloadFile (HttpURLConnection conn, File store, ProgressCallback callback)
    {
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        byte[] buffer = new byte[1024];

        try
        {
            conn.connect();
            int responseCode = conn.getResponseCode();
            // getContentLength gives -1 when the server sends no length, so totalSize may be -1.
            long totalSize = conn.getContentLength();

            // Any code but 200 fails, including other 2xx codes.
            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                return false;
            }

            is = new BufferedInputStream(conn.getInputStream());
            // Parent directories must exist before FileOutputStream opens the file.
            File parentDir = store.getParentFile();

            if (!parentDir.exists())
            {
                parentDir.mkdirs();
            }

            os = new BufferedOutputStream(new FileOutputStream(store));
            int length;
            long currentSize = 0;

            while ((length = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, length);

                if (callback != null)
                {
                    // The bytes read so far: the file on disk trails them while data sits in the buffer.
                    callback.onProgress(totalSize, currentSize += length);
                }
            }

            os.flush();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on every return path, including the early non-200 return while both streams are
            // still null.
            try
            {
                if (os != null)
                {
                    os.close();
                }

                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Reached only after an exception, because the success path already returned true.
        return false;
    }
}
