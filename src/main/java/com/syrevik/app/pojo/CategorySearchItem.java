/*
 * Adds a searchAmount string to CategoryItem and makes the item Parcelable, writing and reading
 * the inherited categoryId and categoryName along with it.
 */
package com.syrevik.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class CategorySearchItem extends CategoryItem implements Parcelable {

    private String searchAmount;

    public CategorySearchItem() {
        super();
    }

    public String getSearchAmount() {
        return searchAmount;
    }

    public void setSearchAmount(String searchAmount) {
        this.searchAmount = searchAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order, categoryId, categoryName, searchAmount;
        // a new field must go at the same place in both.
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(searchAmount);
    }

    /**
     * Android looks up this static CREATOR to rebuild items from a Parcel.
     */
    public static final Parcelable.Creator<CategorySearchItem> CREATOR = new Parcelable.Creator<CategorySearchItem>() {
        public CategorySearchItem createFromParcel(Parcel source) {
            return new CategorySearchItem(source);
        }

        public CategorySearchItem[] newArray(int size) {
            return new CategorySearchItem[size];
        }
    };

    public CategorySearchItem(Parcel source) {
        categoryId = source.readString();
        categoryName = source.readString();
        searchAmount = source.readString();
    }
}
