/*
 * Describes a cacheable item by its cache path or URL and its validity span.
 */
package com.britenix.android.library.cache;

public interface CacheAble {
    String getCacheRelativePathOrURL();
    /**
     * 缓存的有效时间片
     *
     * @return 若为非正值，则代表无限期
     */
    long getCacheTime();
}
