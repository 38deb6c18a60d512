/*
 * Response wrapping a list of WeeklyReconmmendedItem objects. The field starts null, so callers
 * must handle a null list until setWeeklyReconmmendedItems has assigned one.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.WeeklyReconmmendedItem;

import java.util.ArrayList;

public class GetWeeklyRecResponse extends Yaodian100APIResponse{

	private ArrayList<WeeklyReconmmendedItem> weeklyReconmmendedItems;

	public ArrayList<WeeklyReconmmendedItem> getWeeklyReconmmendedItems() {
		return weeklyReconmmendedItems;
	}

	public void setWeeklyReconmmendedItems(
			ArrayList<WeeklyReconmmendedItem> weeklyReconmmendedItems) {
		this.weeklyReconmmendedItems = weeklyReconmmendedItems;
	}
}
