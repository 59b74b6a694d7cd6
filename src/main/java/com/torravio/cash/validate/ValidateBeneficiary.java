/*
 * Rejects a cash transfer whose beneficiary is not found as a user of the movement's company. The
 * beneficiary name is looked up through FinancialHelper, and a null result raises CAJ016 with that
 * name in the message.
 */
package com.torravio.cash.validate;

import com.torravio.balance.Movement;
import com.torravio.common.exception.TorravioException;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.ValidateItem;
import com.torravio.hb.persistence.safe.Tusercompanyid;

/**
 * @torravio.dochelp Verifica que el usuario-beneficiario para la transferencia de efectivo sea usuario del sistema
 */

public class ValidateBeneficiary implements ValidateItem {

	public void executeNormal(Movement pMovement) throws Exception {

		Tusercompanyid tusercompanyid=FinancialHelper.getInstance().getTusercompanyid(pMovement.getCpersona_compania() ,pMovement.getNombrebeneficiario());
		if (tusercompanyid==null)
			throw new TorravioException("CAJ016","VERIFIQUE EL  USUARIO-BENEFICIARIO {0}",new Object[]{ pMovement.getNombrebeneficiario()});

	}

}//ValidateBeneficiary
