/*
 * Contract a wheel widget needs from its data: the number of items, the text of each item and the
 * greatest text length.
 */
package com.syrevik.app.adapter;

public interface WheelAdapter {
	
	/**
	 * 获取滚轮项的总数
	 */
	public int getItemsCount();
	
	/**
	 * 获取给定索引项的文本
	 */
	public String getItem(int index);
	
	/**
	 * 获取项目文本的最大长度，在滚轮中使用
	 */
	public int getMaximumLength();

}
