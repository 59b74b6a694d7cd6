/*
 * Rewrites the CODIGO of FINANCIERO records for plan-product accounts with the rubro configured
 * for the current transaction's event. executeNormal joins subsystem, transaction and version
 * (plus "MC" when CAJAMULTIPLE is true) into a code and maps it to an event through
 * CashTransactionType. Then, for each record numbered 5, it loads the current account. When
 * ViewHelper reports a plan product, it looks up the subsystem transaction event for that event
 * and the account's company.
 */
package com.torravio.cash;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.hb.persistence.trans.TsubsystemtransactioneventKey;
import com.torravio.processor.bijection.In;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.view.common.ViewHelper;

import java.util.List;

/**
 * Este comando, recorrer el financiero y si encuentra uno o mas cuentas ahorro
 * programado cambia el rubro de forma acorde segun la plantilla: 03640001 /
 * PLANSAVINGS_DEPOSIT 03640701 / PLANSAVINGS_WITHDRAW 03640101 /
 * PLANSAVINGS_DEPOSIT_NN 03640601 / PLANSAVINGS_WITHDRAW_NN
 */
public class SetPlanProduct extends MaintenanceCommand {

	/**
	 * executeNormal reassigns detail, financialRecords and multipleCashier from pDetail itself, so
	 * their values come from the call rather than from injection.
	 */
	@In
	private Detail detail;

	@In(alias = "FINANCIERO", required = true)
	private List<Record> financialRecords;

	/**
	 * Pairs each joined transaction code with its event name; the MC variants add the
	 * multiple-cashier suffix to the same code.
	 */
	public enum CashTransactionType {

		DEPOSIT("03640001", "PLANSAVINGS_DEPOSIT"),

		DEPOSIT_MULTIPLECASHIER("03640001MC", "PLANSAVINGS_DEPOSIT_MC"),

		WITHDRAW("03640701", "PLANSAVINGS_WITHDRAW"),

		WITHDRAW_MULTIPLECASHIER("03640701MC", "PLANSAVINGS_WITHDRAW_MC"),

		DEPOSIT_NONOTEBOOK("03640101", "PLANSAVINGS_DEPOSIT_NN"),

		DEPOSIT_NONOTEBOOK_MULTIPLECASHIER("03640101MC", "PLANSAVINGS_DEPOSIT_NN_MC"),

		WITHDRAW_NONOTEBOOK("03640601", "PLANSAVINGS_WITHDRAW_NN"),

		WITHDRAW_NONOTEBOOK_MULTIPLECASHIER("03640601MC", "PLANSAVINGS_WITHDRAW_NN_MC");

		private String code;

		private String event;

		CashTransactionType(String code,
		                    String event) {
			this.code = code;
			this.event = event;
		}

		public String getCode() {
			return code;
		}

		public String getEvent() {
			return event;
		}

	}

	@In(required = false, name = "CAJAMULTIPLE")
	private boolean multipleCashier = false;

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		this.detail = pDetail;
		this.financialRecords = detail.findTableByName("FINANCIERO").getRealData();
		// A missing CAJAMULTIPLE field or a null value counts as false.
		this.multipleCashier = detail.findFieldByName("CAJAMULTIPLE") != null
				&& detail.findFieldByName("CAJAMULTIPLE").getValue() != null
				? detail.findFieldByName("CAJAMULTIPLE").getBooleanValue() : false;
		// For a header whose parts join to 03640101 with CAJAMULTIPLE true, the code is 03640101MC
		// and the event PLANSAVINGS_DEPOSIT_NN_MC.
		String transactionCode = detail.getSubsystem() + detail.getTransaction() + detail.getVersion()
				+ (multipleCashier ? "MC" : "");
		TaccountKey taKey = null;
		Taccount ta = null;
		TsubsystemtransactioneventKey tsteKey = null;
		Tsubsystemtransactionevent tste = null;
		// Any code not in CashTransactionType keeps this PLANSAVINGS_DEPOSIT default.
		String event = CashTransactionType.DEPOSIT.getEvent();
		for (CashTransactionType cashTransactionType : CashTransactionType.values()) {
			if (cashTransactionType.getCode().equals(transactionCode)) {
				event = cashTransactionType.getEvent();
				break;
			}
		}
		try {
			for (Record rubro : financialRecords) {
				if (rubro.getNumber().intValue() != 5)
					continue;
				else {
					String ccuenta = rubro.findFieldByName("CUENTA").getStringValue();
					Integer cia = rubro.findFieldByName("COMPANIA").getIntegerValue();
					// Keys the account by number, default expiry timestamp and company, so only
					// the current account row is read.
					taKey = new TaccountKey(ccuenta, ApplicationDates.getDefaultExpiryTimestamp(), cia);
					ta = (Taccount) Helper.getBean(Taccount.class, taKey);
					// Records whose account is not found or is not a plan product keep their
					// CODIGO.
					if (ta != null && ViewHelper.getInstance().isPlanProduct(ta)) {
						tsteKey = new TsubsystemtransactioneventKey(event, detail.getSubsystem(),
								ta.getPk().getCpersona_compania(), ApplicationDates.getDefaultExpiryTimestamp());
						tste = (Tsubsystemtransactionevent) Helper.getBean(Tsubsystemtransactionevent.class, tsteKey);
						// If no event row exists for this company and subsystem, CODIGO stays
						// unchanged.
						if (tste != null) {
							rubro.findFieldByName("CODIGO").setValue(String.valueOf(tste.getRubro()));
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and rethrown, so later records are left unprocessed.
			TorravioLogger.getLogger().error("ERROR AL ANALIZAR LA CUENTA", e);
			throw e;
		}
		return detail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

}
