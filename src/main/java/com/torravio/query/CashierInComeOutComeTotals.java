/*
 * Computes, for the detail's user, the total debit and credit amounts of open cashier closings and
 * stores them in the detail fields DEBITOCREDITOD and DEBITOCREDITOC. execute runs doQuery once
 * per flag. Each run sums the account-currency amounts of all grouped movements from one SQL
 * query.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.SQLQuery;

public class CashierInComeOutComeTotals extends QueryCommand {

    /**
     * The inner select groups the qualifying movements of the bound user by company, branch,
     * office, date, currency and subsystem. It filters on closing status ING, APR or PRO, balance
     * type SAL, category CAJA and non-reversed movements. The outer select adds the group sums
     * into a single value.
     */
    private static final String	INCOMESOUTCOMES	= "SELECT  SUM (SUMAMONEDACUENTA) " +
														"FROM (" +
														" SELECT a.CPERSONA_COMPANIA CPERSONA_COMPANIACUENTA, " +
														" CSUCURSAL_ORIGEN, " +
														" COFICINA_ORIGEN, " +
														" a.CUSUARIO, " +
														" a.FCONTABLE FCONTABLEDESDE, " +
														" CMONEDA_CUENTA, " +
														" a.CSUBSISTEMA_TRANSACCION, " +
														" a.VERSIONTRANSACCION, " +
														" REVERSO, " +
														" COUNT(*) NUMEROTRANSACCIONES, " +
														" SUM(VALORMONEDACUENTA) SUMAMONEDACUENTA, " +
														" SUM(VALORMONEDAOFICIAL) SUMAMONEDAOFICIAL " +
														" FROM TMOVIMIENTOS a, TSUCURSALFECHACONTABLE b, TCAJACUADRE c " +
														" WHERE a.CPERSONA_COMPANIA = b.CPERSONA_COMPANIA " +
														" AND CSUCURSAL_ORIGEN = b.CSUCURSAL " +
														" AND a.FCONTABLE = b.FCONTABLE " +
														" AND c.FCUADRE = a.FCONTABLE " +
														" AND a.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA " +
														" AND CSUCURSAL_ORIGEN = c.CSUCURSAL " +
														" AND COFICINA_ORIGEN = c.COFICINA " +
														" AND a.CUSUARIO = c.CUSUARIO " +
														" AND c.CUSUARIO = :cusuario " +
														" AND CMONEDA_CUENTA = c.CMONEDA " +
														" AND ESTATUSCUADRE IN('ING','APR','PRO') " +
														" AND CTIPOSALDOCATEGORIA = 'SAL' " +
														" AND DEBITOCREDITO = :debitoCredito " +
														" AND CATEGORIA = 'CAJA' " +
														" AND NUMEROMENSAJE_REVERSO IS NULL " +
														" AND REVERSO = '0' " +
														" AND b.FHASTA = :fhasta " +
														" AND c.FHASTA = :fhasta " +
														" GROUP BY " +
														" a.CPERSONA_COMPANIA, " +
														" CSUCURSAL_ORIGEN, " +
														" COFICINA_ORIGEN, " +
														" a.CUSUARIO, " +
														" a.FCONTABLE, " +
														" CMONEDA_CUENTA, " +
														" a.CSUBSISTEMA_TRANSACCION, " +
														" a.VERSIONTRANSACCION, " +
														" REVERSO " +
														" ) trans";

	@Override
	public Detail execute(Detail pDetail) throws Exception {
		// The user comes from the detail itself, not from a criterion.
		String usuario = pDetail.getUser();
		
		// D and C are stored in separate fields named DEBITOCREDITO plus the flag, so both runs
		// keep their result.
		doQuery(usuario, "D", pDetail);
		doQuery(usuario, "C", pDetail);
		
		return pDetail;
	}

	private void doQuery(String cusuario, String debitoCredito, Detail pDetail) throws Exception {
		SQLQuery query = Helper.createSQLQuery(INCOMESOUTCOMES);
		query.setString("debitoCredito", debitoCredito);
		query.setString("cusuario", cusuario);
		// :fhasta binds both b.FHASTA and c.FHASTA.
		query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Object[]> list = query.list();
		// The first element of the result is converted to BigDecimal. If that step throws, for
		// instance on an empty list or a failed conversion, the catch stores zero instead, so the
		// field still gets a value.
		try{
			BigDecimal total = (BigDecimal) BeanManager.convertObject(list.get(0), BigDecimal.class);
			pDetail.findFieldByNameCreate("DEBITOCREDITO" + debitoCredito).setValue(total);
		} catch (Exception e){
			pDetail.findFieldByNameCreate("DEBITOCREDITO" + debitoCredito).setValue(BigDecimal.ZERO);
		}
	}

}
