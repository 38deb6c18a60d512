package com.syrevik.app.pojo;

/**
 * One specification of a product. The name joins the main and the sub specification with a
 * full-width slash, e.g. "红色／XL"; image is a comma list.
 */
public class ProductSpecification {

	private String id;
	private String name;
	private String image;
	private String inventory;
	public boolean isSelected;

	public ProductSpecification() {
	}

	public ProductSpecification(String id, String name, String image,
			String inventory, boolean selected) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.inventory = inventory;
		this.isSelected = selected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	/**
	 * The part of the name before "／", as the colour list shows it: "红色" for "红色／XL", the
	 * whole name when it has no "／".
	 */
	public String getMainSpec() {
		return name == null ? null : name.split("／")[0];
	}
}
