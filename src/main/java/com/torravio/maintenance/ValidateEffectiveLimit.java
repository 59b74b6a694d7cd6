/*
 * Checks the cash held by the origin office against its configured cash limit. executeNormal first
 * stores the accounting date, the CMONEDA currency and the origin branch and office in fields,
 * which obtainTbranchagencielimit and getBalances then read, so they must be set first. The limit
 * row supplies montomaximo, and readBalance gets the office's summed cash balance through a native
 * SQL query. Both values are added to the detail, and a response with code OK-000 carries a
 * warning when the balance exceeds the limit. A missing limit row ends the call with an exception.
 */
package com.torravio.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.helper.SqlHelper;
import com.torravio.dto.GeneralResponse;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.safe.Tbranchagencielimit;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.MessageFormat;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

/**
 * Determina si la caja esta lleno o si se sobrepaso el límite de efectivo.
 * 
 * 
 */
public class ValidateEffectiveLimit extends MaintenanceCommand {

	/**
	 * Per-call state shared by executeNormal and the helper methods; each call overwrites these
	 * fields before the helpers run.
	 */
	private Date accountingdate;

	private String currency;

	private Integer branch;

	private Integer office;

	private BigDecimal saldoMonedaCuenta = BigDecimal.ZERO;

	/**
	 * The limit is keyed by company, office, branch and currency, and fhasta restricts it to the
	 * current row.
	 */
	private static final String HQL_LIMITE = "from com.torravio.hb.persistence.safe.Tbranchagencielimit tba "
			+ "where tba.pk.cpersona_compania= :compania and tba.pk.coficina= :coficina and tba.pk.csucursal= :csucursal "
			+ "and tba.pk.cmoneda= :cmoneda and tba.pk.fhasta= :fhasta ";

	/**
	 * Sums saldomonedacuenta over SAL/CAJA balances valid on the accounting date for one branch,
	 * office and currency, grouped by company, office and currency. Column 3 holds the sum, the
	 * subquery adds the current office name, and rows in partitions before the one derived from
	 * the accounting date are excluded.
	 */
	private static final String SQL = " select tsaldos.cpersona_compania, tsaldos.coficina, tsaldos.cmoneda_cuenta, "
			+ "      sum(tsaldos.saldomonedacuenta) saldomonedacuenta, "
			+ " (select o.nombre"
			+ " from toficinas o"
			+ " where o.fhasta = :pDateto "
			+ " and o.coficina = tsaldos.coficina"
			+ " and o.cpersona_compania = tsaldos.cpersona_compania ) nombreoficina "
			+ " from tsaldos "
			+ "  where :pDate between tsaldos.fcontabledesde and tsaldos.fcontablehasta "
			+ "  and tsaldos.particion >= :pPartition "
			+ "  and tsaldos.csucursal = :pBranch "
			+ "  and tsaldos.coficina = :pOffice "
			+ "  and tsaldos.cmoneda_cuenta = :pCurrency "
			+ "  and tsaldos.ctiposaldocategoria = 'SAL' "
			+ "   and tsaldos.categoria = 'CAJA' "
			+ "  group by tsaldos.cpersona_compania, tsaldos.coficina, tsaldos.cmoneda_cuenta ";

	@Override
	public Detail executeNormal(Detail detail) throws Exception {
		// DATOS INICIALES
		accountingdate = SqlHelper.getInstance()
				.getAccountingdate(detail.getCompany(), Constant.BD_ZERO_INTEGER).getFcontable();

		// The cast requires CMONEDA to hold a String, and a missing field fails here before any
		// query runs.
		currency = (String) detail.findFieldByName("CMONEDA").getValue();

		branch = detail.getOriginBranch();

		office = detail.getOriginOffice();

		// LEE VALOR DE LIMITE

		Tbranchagencielimit oficinaSucursalLimite = obtainTbranchagencielimit();

		BigDecimal montoMaximo = oficinaSucursalLimite.getMontomaximo();

		// LEE SALDOS
		readBalance();
		Field saldoBoveda = new Field("", "SALDOBOVEDA", saldoMonedaCuenta);

		Field saldoLimite = new Field("", "SALDOLIMITE", montoMaximo);
		// compareTo returning 1 means strictly greater: with a limit of 5000, a balance of 5000
		// sets no response but 5000.01 does. Both fields are added in either case.
		if (saldoMonedaCuenta.compareTo(montoMaximo) == 1) {
			GeneralResponse respuesta = new GeneralResponse("OK-000",
					"SE HA SOBREPASADO EL LIMITE DE EFECTIVO PARA LA AGENCIA");

			detail.setResponse(respuesta);
		}

		detail.addField(saldoBoveda);
		detail.addField(saldoLimite);

		return detail;
	}

	private Tbranchagencielimit obtainTbranchagencielimit() throws Exception {
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(ValidateEffectiveLimit.HQL_LIMITE);
		// The company key is bound to the constant 2, whatever the detail's company is.
		utilHB.setInteger("compania", 2);
		utilHB.setInteger("coficina", office);
		utilHB.setInteger("csucursal", branch);
		utilHB.setString("cmoneda", currency);
		utilHB.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);

		Tbranchagencielimit oficinaSucursalLimite = null;
		// Any error from the query is swallowed and treated like a missing row, so both cases end
		// in the same exception naming the office, branch and currency.
		try {
			oficinaSucursalLimite = (Tbranchagencielimit) utilHB.getObject();
		} catch (Exception e) {
			oficinaSucursalLimite = null;
		}
		if (oficinaSucursalLimite != null) {
			return oficinaSucursalLimite;
		} else {
			throw new Exception(
					MessageFormat
							.format("NO EXISTE REGISTRO EN TOFICINASSUCURSALLIMITE PARA OFI:{0} SUC:{1} MONEDA:{2} ",
									office,
									branch, currency));
		}
	}

	private void readBalance() throws Exception {

		ScrollableResults rSet = null;
		Object[] obj;
		try {

			rSet = getBalances();
			// each call starts from zero, not from the balance of an earlier call
			saldoMonedaCuenta = BigDecimal.ZERO;

			while (rSet.next()) {
				obj = rSet.get();

				// With no rows saldoMonedaCuenta stays zero: the office holds no cash yet.
				saldoMonedaCuenta = (BigDecimal) BeanManager.convertObject(
						obj[3], BigDecimal.class);
			}
		} finally {
			if (rSet != null) {
				// Closing in finally releases the scrollable cursor even when the conversion
				// throws.
				rSet.close();
			}
		}

	}

	@SuppressWarnings("deprecation")
	private ScrollableResults getBalances() throws Exception {

		SQLQuery sql = Helper.getSession().createSQLQuery(SQL);

		// pDateto picks the current toficinas row for the office name, and pPartition is derived
		// from the accounting date.
		sql.setTimestamp("pDateto", FormatDates.getDefaultExpiryTimestamp());
		sql.setDate("pDate", accountingdate);
		sql.setString("pPartition", FormatDates.formatFPartition(accountingdate));
		sql.setInteger("pBranch", branch);
		sql.setInteger("pOffice", office);
		sql.setString("pCurrency", currency);

		// FORWARD_ONLY is enough because readBalance reads each row once, in order.
		return sql.scroll(ScrollMode.FORWARD_ONLY);
	}

	@Override
	public Detail executeReverse(Detail detail) throws Exception {
		return detail;
	}
}
