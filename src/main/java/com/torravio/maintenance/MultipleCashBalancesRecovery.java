/*
 * Puts a person's cash and cheque balances into the detail. executeNormal takes the person from
 * CPERSONAS or, failing that, CPERSONAC, and reads the local currency from the financial
 * properties. It then fetches the current Tmultipletransactioncashier row for the user, person,
 * currency and company, and writes SALDOEFECTIVO and SALDOCHEQUES, which are zero when no row
 * exists. executeReverse changes nothing.
 */
package com.torravio.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.cash.Tmultipletransactioncashier;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;

/**
 * Obtiene el saldo actual de la persona socio o conductor
 * */
public class MultipleCashBalancesRecovery extends MaintenanceCommand {

	/**
	 * executeNormal resets both fields on every call, so nothing carries over between calls; the
	 * constructor's zeros are only starting values.
	 */
	private BigDecimal saldoEfectivo;

	private BigDecimal saldoCheques;

	/**
	 * Binding fhasta to the default expiry timestamp restricts the query to the current row for
	 * that user, person, currency and company.
	 */
	private final String HQL_CAJAMULTPLE_SALDOS = "from com.torravio.hb.persistence.cash.Tmultipletransactioncashier T "
			+ "where T.pk.cusuario=:vUsuario AND T.pk.cpersona=:vPersona AND T.pk.cmoneda=:vMoneda AND T.pk.cpersona_compania=:vCia AND T.pk.fhasta =:vFhasta";

	public MultipleCashBalancesRecovery() {
		super();
		this.saldoEfectivo = new BigDecimal(0);
		this.saldoCheques = new BigDecimal(0);

	}

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		Tmultipletransactioncashier tmtc=null;

		// Obtencion de moneda local
		String vMoneda = getLocalCurrency();
		// CPERSONAS takes precedence, and CPERSONAC is read only when CPERSONAS is absent. CAJ055
		// is thrown when neither exists, but a present field holding null is not caught here.
		Field vPersona = pDetail.findFieldByName("CPERSONAS");
		if (vPersona == null) {
			vPersona = pDetail.findFieldByName("CPERSONAC");
			if (vPersona == null) {
				throw new TorravioException("CAJ055","NO HAY SOCIO NI CONDUCTOR", new Object[]{});
			}
		}

		UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_CAJAMULTPLE_SALDOS);
        utilHB.setString("vUsuario", pDetail.getUser().toString());
        utilHB.setInteger("vPersona",vPersona.getIntegerValue());
        utilHB.setString("vMoneda",vMoneda);
        utilHB.setInteger("vCia", pDetail.getCompany());
        utilHB.setTimestamp("vFhasta", ApplicationDates.getDefaultExpiryTimestamp());
        tmtc = (Tmultipletransactioncashier) utilHB.getObject();
        saldoEfectivo = new BigDecimal(0);
        saldoCheques = new BigDecimal(0);
        // Values from a found row replace the zeros, which each call starts from.
        if (tmtc != null) {
        	saldoEfectivo = tmtc.getSaldoefectivo();
        	saldoCheques = tmtc.getSaldocheques();
        }
		// findFieldByNameCreate adds each field when it is absent, so a successful call always
		// leaves both balances on the detail.
		pDetail.findFieldByNameCreate("SALDOEFECTIVO").setValue(saldoEfectivo);
		pDetail.findFieldByNameCreate("SALDOCHEQUES").setValue(saldoCheques);
		return pDetail;
	}
	
	/**
	 * Obtiene el nombre de la moneda local
	 * 
	 * @return Un String con el nombre de la moneda local
	 */
	public String getLocalCurrency() {
		// Any exception while reading the property is logged as a warning, and "USD" is used
		// instead.
		try {
			PropertiesHandler fin = new PropertiesHandler(
					"financial");
			return fin.getStringValue("localCurrency");
		} catch (Exception e) {
			TorravioLogger.getLogger().warn(e, e);
			return "USD";
		}
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
