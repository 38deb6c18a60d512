package com.syrevik.app.pojo;

/**
 * A product category. The level counts from the root of the category tree (0). Subclasses read
 * and write the id and name fields directly.
 */
public class CategoryItem {

	protected String categoryId;
	protected String categoryName;
	private int level;

	public CategoryItem() {
	}

	public CategoryItem(String categoryId, String categoryName) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * The category this item stands for: the item itself. Wrappers that stand for another node
	 * override it.
	 */
	public CategoryItem getCategory() {
		return this;
	}
}
