/*
 * Response carrying one AccountingCenter, given either to the constructor or to the setter. With
 * the no-argument constructor it stays null until it is set.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.AccountingCenter;

public class AlterPromptAccountingCenterResponse extends Yaodian100APIResponse {

	private AccountingCenter accoutingCenter;

	public AlterPromptAccountingCenterResponse(AccountingCenter accoutingCenter) {
		this.accoutingCenter = accoutingCenter;
	}

	public AlterPromptAccountingCenterResponse() {

	}

	public AccountingCenter getAccoutingCenter() {
		return accoutingCenter;
	}

	public void setAccoutingCenter(AccountingCenter accoutingCenter) {
		this.accoutingCenter = accoutingCenter;
	}

}
