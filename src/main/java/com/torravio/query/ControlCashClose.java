/*
 * Checks that a user has moved money in a currency before a cash close. filldata validates the
 * user, company and currency fields of the detail and copies them into instance fields. process
 * then asks ObtainBalancesMovement for the totals of type D and type C, and throws error CAJ015
 * when both are zero. The detail is returned unchanged; the only signal is the exception.
 */
package com.torravio.query;

import com.torravio.cash.CashVerifyControlField;
import com.torravio.cash.ObtainBalancesMovement;
import com.torravio.common.BeanManager;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;

public class ControlCashClose extends QueryCommand {

	private String vUsuario;
	private Integer vCompany;
	private String vMoneda;

	@Override
	public Detail execute(Detail pDetail) throws Exception {
		filldata(pDetail);
		process();
		return pDetail;
	}

	/**
	 * Verificar todo las transaciones de si tiene por el usuario por medio de
	 * cajero o no
	 * 
	 * @throws Exception
	 */
	private void process() throws Exception {
		// Obtener el saldo
		ObtainBalancesMovement obtainBalancesMovement = new ObtainBalancesMovement();
		// The same calculator is called twice with only the movement type changed. compareTo is
		// used so that a zero with any scale, such as 0.00, counts as zero.
		BigDecimal vIngresos = obtainBalancesMovement.process(vUsuario,
				vCompany, vMoneda, "D");
		BigDecimal vEgresos = obtainBalancesMovement.process(vUsuario,
				vCompany, vMoneda, "C");
		if (vIngresos.compareTo(Constant.BD_ZERO) == 0
				&& vEgresos.compareTo(Constant.BD_ZERO) == 0) {
			throw new TorravioException("CAJ015",
					"NINGUNA TRANSACCION DEL USUARIO CON LA MONEDA {0}", new Object[] { vMoneda });
		}
	}

	/**
	 * llenar la data para para proceesar
	 * 
	 * @param pDetail
	 * @throws Exception
	 */
	private void filldata(Detail pDetail) throws Exception {
		// Each required field is checked for presence before its value is read below.
		CashVerifyControlField verify = new CashVerifyControlField();
		verify.existField(pDetail, "CUSUARIO");
		verify.existField(pDetail, "COMPANIA");
		verify.existField(pDetail, "MONEDA");
		vUsuario = (String) pDetail.findFieldByName("CUSUARIO")
				.getValue();
		// The company value goes through BeanManager.convertObject instead of a direct cast to
		// Integer.
		vCompany = (Integer) BeanManager.convertObject(pDetail
				.findFieldByName("COMPANIA").getValue(),
				Integer.class);
		vMoneda = (String) pDetail.findFieldByName("MONEDA")
				.getValue();
	}

}
