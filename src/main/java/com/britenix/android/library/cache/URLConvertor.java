package com.britenix.android.library.cache;

/**
 * Maps a unique URL to a relative cache path, so equal URLs must give equal paths.
 */
public interface URLConvertor {

    /**
     * 传入唯一地址(URL)，返回对应在缓存系统的相对路径。
     * @param url 实体标识
     * @return 缓存系统中的相对路径
     */
    String getCacheRelativePath(String url);
}
