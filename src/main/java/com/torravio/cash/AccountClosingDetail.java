package com.torravio.cash;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * Comportamiento de la pantalla de cierre de cuentas
 */
public class AccountClosingDetail extends MaintenanceCommand {
	/**
	 * Method executeNormal.
	 * 
	 * @param pDetail
	 * @return Detail
	 * @throws Exception
	 */
	public Detail executeNormal(Detail pDetail) throws Exception {
		// Makes the account table on the closing screen read-only. A request without TCUENTA is
		// returned unchanged.
		Table tabla = pDetail.findTableByName("TCUENTA");
		if (tabla != null) {
			tabla.setReadonly(true);
		}

		return pDetail;
	}

	/**
	 * Method executeReverse.
	 * 
	 * @param pDetail
	 * @return Detail
	 * @throws Exception
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {
		
		// Reversal has nothing to undo here.
		return pDetail;
	}

}
