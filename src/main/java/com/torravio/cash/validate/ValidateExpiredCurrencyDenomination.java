/*
 * Blocks expiring a currency denomination while other cash tables still reference its value.
 * executeNormal walks every record of the TMONEDADENOMINACIONES table but checks only records
 * being expired. Each checked value goes through four native SQL lookups, in order: transfer
 * details, multiple-transaction balances, balance details and ATM drawers. The first lookup that
 * returns any row throws CAJ082 naming the denomination type and value, so the later lookups are
 * skipped. executeReverse does nothing.
 */
package com.torravio.cash.validate;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.gene.Tdenominationcurrency;
import com.torravio.hb.persistence.gene.TdenominationcurrencyKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * @torravio.dochelp Al realizar la caducidad de una denominacion de moneda, se
 *                  valida que no tenga registros asociados en las tablas de
 *                  transferencias, cuadre de caja y gavetas de cajeros automaticos
 * 
 */
public class ValidateExpiredCurrencyDenomination extends MaintenanceCommand {

	private TdenominationcurrencyKey denominationKey = null;

	private Tdenominationcurrency denomination = null;

	private static final String C_EXCEPTION = "CAJ082";

	/**
	 * The placeholders are filled with the type first and the value second, matching the argument
	 * arrays built by each check.
	 */
	private static final String D_EXCEPTION = "NO SE PUEDE CADUCAR LA DENOMINACION {0} CON VALOR {1} PORQUE TIENE DEPENDENCIAS ASOCIADAS";

	private static final String H_TYPE = "typeDenomination";

	private static final String H_DATE = "expiredate";

	private static final String SQL_TRANSFERENCE = "select * from TCAJATRANSFERENCIASDETALLE where VALORDENOMINACION = :typeDenomination and FHASTA = :expiredate";

	private static final String SQL_MULTIPLETRANSACTION = "select * from TCAJATRANSACCIONMULTIPLECUADRE where VALORDENOMINACION = :typeDenomination and FHASTA = :expiredate";

	private static final String SQL_BALANCE = "select * from TCAJACUADREDETALLE where VALORDENOMINACION = :typeDenomination and FHASTA = :expiredate";

	/**
	 * Unlike the other three queries, the ATM drawer lookup has no FHASTA condition, so any drawer
	 * row holding the value blocks expiry whatever its FHASTA.
	 */
	private static final String SQL_ATM = "select * from TATMGAVETA where VALORDENOMINACION = :typeDenomination";

	public Detail executeNormal(Detail detail) throws Exception {
		this.validateDenomination(detail);
		return detail;
	}

	public Detail executeReverse(Detail detail) throws Exception {
		return detail;
	}

	private void validateDenomination(Detail detail) throws Exception {
		Table table = detail.findTableByName("TMONEDADENOMINACIONES");
		// A detail without this table passes unchanged.
		if (table != null) {
			for (Record record : table.getRecords()) {
				validateRecord(record);
			}
		}
	}

	// Solo se validan los registros que se estan caducando (VERSIONCONTROL = -1)
	private void validateRecord(Record record) throws Exception {
		// VERSIONCONTROL is compared as a string, and a record without the field or with a null
		// value is skipped rather than failing.
		if (record.findFieldByName("VERSIONCONTROL") != null
				&& record.findFieldByName("VERSIONCONTROL").getValue() != null
				&& record.findFieldByName("VERSIONCONTROL").getStringValue().equals("-1")) {
			validateCurrencyDenomination(record);
		}
	}

	private void validateCurrencyDenomination(Record record) throws Exception {
		// A record with no denomination value is skipped without any query; the type field is read
		// only to fill the error message.
		if (record.findFieldByName("VALORDENOMINACION") != null
				&& record.findFieldByName("VALORDENOMINACION").getValue() != null) {
			BigDecimal valueDenomination = record.findFieldByName(
					"VALORDENOMINACION").getBigDecimalValue();
			// All four queries bind only the value, so a reference to the same value under any
			// denomination type also blocks expiry. For example, expiring value 20 of type X fails
			// if any transfer detail holds 20 with the matching FHASTA, and the message shows X
			// and 20.
			String typeDenomination = record.findFieldByName("CTIPODENOMINACION").getStringValue();
			validateTransferenceCashier(valueDenomination, typeDenomination);
			validateMultipleTransaction(valueDenomination, typeDenomination);
			validateBalanceCashier(valueDenomination, typeDenomination);
			validateATM(valueDenomination, typeDenomination);
		}
	}

	private void validateTransferenceCashier(BigDecimal valueDenomination,
			String typeDenomination) {
		SQLQuery sql = Helper.createSQLQuery(SQL_TRANSFERENCE);
		sql.setBigDecimal(H_TYPE, valueDenomination);
		// Only rows whose FHASTA equals the default expiry timestamp count as dependencies; rows
		// with any other FHASTA are ignored.
		sql.setDate(H_DATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List rs = sql.list();
		if (!rs.isEmpty()) {
			throw new TorravioException(C_EXCEPTION, D_EXCEPTION,
					new Object[] { typeDenomination, valueDenomination });
		}
	}

	private void validateMultipleTransaction(BigDecimal valueDenomination,
			String typeDenomination) {
		SQLQuery sql = Helper.createSQLQuery(SQL_MULTIPLETRANSACTION);
		sql.setBigDecimal(H_TYPE, valueDenomination);
		sql.setDate(H_DATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List rs = sql.list();
		if (!rs.isEmpty()) {
			throw new TorravioException(C_EXCEPTION, D_EXCEPTION,
					new Object[] { typeDenomination, valueDenomination });
		}
	}

	private void validateBalanceCashier(BigDecimal valueDenomination,
			String typeDenomination) {
		SQLQuery sql = Helper.createSQLQuery(SQL_BALANCE);
		sql.setBigDecimal(H_TYPE, valueDenomination);
		sql.setDate(H_DATE, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List rs = sql.list();
		if (!rs.isEmpty()) {
			throw new TorravioException(C_EXCEPTION, D_EXCEPTION,
					new Object[] { typeDenomination, valueDenomination });
		}
	}

	private void validateATM(BigDecimal valueDenomination, String typeDenomination) {
		SQLQuery sql = Helper.createSQLQuery(SQL_ATM);
		sql.setBigDecimal(H_TYPE, valueDenomination);
		List rs = sql.list();
		if (!rs.isEmpty()) {
			throw new TorravioException(C_EXCEPTION, D_EXCEPTION,
					new Object[] { typeDenomination, valueDenomination });
		}
	}

}
