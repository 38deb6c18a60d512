package com.syrevik.app.pojo;

/**
 * A news item with its full body, as the detail page shows it.
 */
public class IndexNewsItemDetail extends IndexNewsItem {

}
