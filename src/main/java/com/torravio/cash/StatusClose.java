/*
 * Closing statuses for cash balances, each mapped to its stored status code.
 */
package com.torravio.cash;

public enum StatusClose{
	START("ING"),
	APROVEED("APR"),
	CLOSED("CER"),
	PROCESS("PRO");
	
	
	private String status;
	
	StatusClose(String pSatatus) {
		status = pSatatus;
	}

	public String getStatus() throws Exception{
		return status;
	}
}
