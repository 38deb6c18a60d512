/*
 * Holds one product's data, mostly as strings, filled through setters and read back through
 * getters. Category paths can be set as lists or as slash-separated strings, which two setters
 * split into lists. getFormattedSpec builds a map from whatever list setSpecifications last
 * stored, grouping it by main spec. Every field starts null except formattedSpec, which starts as
 * an empty map, so that getter never returns null.
 */
package com.syrevik.app.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductBean {
	private String productId;
	private String productPromoteName;
	private String productName;
	private String productHtmlDesc;
	private String productHtmlDetail;
	private String product_brand_name;
	private String productHtmlOrdernotice;
	private String productTextBrief;
	/**
	 * The setter stores the caller's list reference and the getter returns it, so the caller and
	 * this bean share one list.
	 */
	private ArrayList<GiftBean> giftBeans;
	
	
	public String getProductTextBrief() {
		return productTextBrief;
	}
	public void setProductTextBrief(String productTextBrief) {
		this.productTextBrief = productTextBrief;
	}
	public ArrayList<GiftBean> getGiftBeans() {
		return giftBeans;
	}
	public void setGiftBeans(ArrayList<GiftBean> giftBeans) {
		this.giftBeans = giftBeans;
	}
	private String productKeyword;
	private String productBrand;
	//商品所属的分类路径
	private ArrayList<String> categorysPath;
	private ArrayList<String> imageExt;
	/**
	 * Filled only inside getFormattedSpec; no setter replaces it, so the same map object lives as
	 * long as the bean.
	 */
	private HashMap<String, ArrayList<ProductSpecification>> formattedSpec = new HashMap<String, ArrayList<ProductSpecification>>();
	/**
	 * Source list for getFormattedSpec; it stays null until setSpecifications is called.
	 */
	private ArrayList<ProductSpecification> specifications;
	//商品所属的分类路径对应到分类ID之后，找到对应分类的名字
	private ArrayList<String> categorysPathName;
	
	private String productType;
	
	private String productStatus;
	
	private String productWeight;
	
	/**
	 * Prices, weight and the cod flag are kept as text; nothing in this class parses or compares
	 * them.
	 */
	private String listPrice;
	
	private String shelfPrice;
	
	private String canuseCod;
	
	private String imagePath;
	
	public String getProduct_brand_name() {
		return product_brand_name;
	}
	public void setProduct_brand_name(String product_brand_name) {
		this.product_brand_name = product_brand_name;
	}
	public String getProductHtmlOrdernotice() {
		return productHtmlOrdernotice;
	}
	public void setProductHtmlOrdernotice(String productHtmlOrdernotice) {
		this.productHtmlOrdernotice = productHtmlOrdernotice;
	}
	public String getProductKeyword() {
		return productKeyword;
	}
	public void setProductKeyword(String productKeyword) {
		this.productKeyword = productKeyword;
	}
	public String getProductBrand() {
		return productBrand;
	}
	public void setProductBrand(String productBrand) {
		this.productBrand = productBrand;
	}
	public ArrayList<String> getCategorysPathName() {
		return categorysPathName;
	}
	public void setCategorysPathName(ArrayList<String> categorysPathName) {
		this.categorysPathName = categorysPathName;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getProductStatus() {
		return productStatus;
	}
	public void setProductStatus(String productStatus) {
		this.productStatus = productStatus;
	}
	public String getProductWeight() {
		return productWeight;
	}
	public void setProductWeight(String productWeight) {
		this.productWeight = productWeight;
	}
	public String getListPrice() {
		return listPrice;
	}
	public void setListPrice(String listPrice) {
		this.listPrice = listPrice;
	}
	public String getShelfPrice() {
		return shelfPrice;
	}
	public void setShelfPrice(String shelfPrice) {
		this.shelfPrice = shelfPrice;
	}
	public String getCanuseCod() {
		return canuseCod;
	}
	public void setCanuseCod(String canuseCod) {
		this.canuseCod = canuseCod;
	}
	public ArrayList<ProductSpecification> getSpecifications() {
		return specifications;
	}
	public void setSpecifications(ArrayList<ProductSpecification> specifications) {
		this.specifications = specifications;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public ArrayList<String> getImageExt() {
		return imageExt;
	}
	public void setImageExt(ArrayList<String> imageExt) {
		this.imageExt = imageExt;
	}
	/**
	 * Splits on each literal "/" and replaces the whole list, so "12/34/56" gives
	 * ["12","34","56"]. String.split drops trailing empty pieces, so "12/34/" gives ["12","34"],
	 * but a leading slash keeps a leading empty entry: "/12" gives ["","12"]. A null argument
	 * throws NullPointerException.
	 */
	public void setCategoryPathStr(String categoryPath) {
		String[] path = categoryPath.split("\\/");
		categorysPath = new ArrayList<String>();
		for(String p : path) {
			categorysPath.add(p);
		}
	}
	public ArrayList<String> getCategorysPath() {
		return categorysPath;
	}
	public void setCategorysPath(ArrayList<String> categorysPath) {
		this.categorysPath = categorysPath;
	}
	/**
	 * Same splitting rules as setCategoryPathStr, so "Men/Shoes" gives ["Men","Shoes"]. The result
	 * replaces categorysPathName entirely.
	 */
	public void setCategoryPathNameStr(String categoryPathName) {
		String[] path = categoryPathName.split("\\/");
		categorysPathName = new ArrayList<String>();
		for(String p : path) {
			categorysPathName.add(p);
		}
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductPromoteName() {
		return productPromoteName;
	}
	public void setProductPromoteName(String productPromoteName) {
		this.productPromoteName = productPromoteName;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductHtmlDesc() {
		return productHtmlDesc;
	}
	public void setProductHtmlDesc(String productHtmlDesc) {
		this.productHtmlDesc = productHtmlDesc;
	}
	public String getProductHtmlDetail() {
		return productHtmlDetail;
	}
	public void setProductHtmlDetail(String productHtmlDetail) {
		this.productHtmlDetail = productHtmlDetail;
	}



	/**
	 * Groups specifications by getMainSpec(), keeping list order within each group. A null main
	 * spec becomes a null key, which HashMap accepts. With specifications null or empty, the map
	 * is returned as it stands. The returned map is the field itself, which each call with
	 * specifications empties and groups again.
	 */
	public HashMap<String, ArrayList<ProductSpecification>> getFormattedSpec() {
		// The map is rebuilt only when the list has entries. If specifications is null or empty,
		// the groups from an earlier call stay in the map.
		if(specifications!=null && specifications.size()>0){
			// Clearing first keeps repeated calls from appending the same specifications to their
			// groups again.
			formattedSpec.clear();
			// Walking in list order keeps each group in its original order. Main specs A, B, A
			// give {A:[first, third], B:[second]}.
			for(ProductSpecification ps:specifications){
				if(formattedSpec.containsKey(ps.getMainSpec())){
					ArrayList<ProductSpecification> pses =  formattedSpec.get(ps.getMainSpec());
					pses.add(ps);
					formattedSpec.put(ps.getMainSpec(),pses);
				}else{
					ArrayList<ProductSpecification> pses = new ArrayList<ProductSpecification>();
					pses.add(ps);
					formattedSpec.put(ps.getMainSpec(),pses);
				}
			}
		}
		return formattedSpec;
	}
	

}
