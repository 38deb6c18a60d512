/*
 * Response holding one AccountingCenter, plus the inherited result, title and description fields.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.AccountingCenter;

public class PromptAccountingCenterResponse extends Yaodian100APIResponse {
	private AccountingCenter accountingCenter;

	public AccountingCenter getAccountingCenter() {
		return accountingCenter;
	}

	public void setAccountingCenter(AccountingCenter accountingCenter) {
		this.accountingCenter = accountingCenter;
	}

}
