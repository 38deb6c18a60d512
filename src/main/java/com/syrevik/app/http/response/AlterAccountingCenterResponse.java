/*
 * Response carrying one AccountingCenter, set through the constructor or the setter. The
 * no-argument constructor leaves it null until setAccoutingCenter is called.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.AccountingCenter;

public class AlterAccountingCenterResponse extends Yaodian100APIResponse {

	private AccountingCenter accoutingCenter;

	public AlterAccountingCenterResponse(AccountingCenter accoutingCenter) {
		this.accoutingCenter = accoutingCenter;
	}

	public AlterAccountingCenterResponse() {

	}

	public AccountingCenter getAccoutingCenter() {
		return accoutingCenter;
	}

	public void setAccoutingCenter(AccountingCenter accoutingCenter) {
		this.accoutingCenter = accoutingCenter;
	}

}
