/*
 * Expires the detail rows of cash balances that are still in process. For each TCAJACUADRE record
 * whose ESTATUSCUADRE equals the in-process status, executeNormal builds the balance key from the
 * record's user, balance date and currency plus the detail's company, origin branch and office. It
 * then loads the matching current Tdetailbalancecashier rows, expires each one through
 * Helper.expire, and sets VERSIONCONTROL to -1 on the record. Without TCAJACUADRE nothing happens,
 * and executeReverse changes nothing.
 */
package com.torravio.maintenance;

import com.torravio.cash.StatusClose;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.cash.TbalancecashierKey;
import com.torravio.hb.persistence.cash.Tdetailbalancecashier;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Mantenimiento que caduca los detalles de los cuadres de caja que estan en
 * proceso.
 * 
 * 
 */
public class BalanceCashierReset extends MaintenanceCommand {

	/**
	 * Binds every key column of the detail rows, with fhasta matched to the default expiry
	 * timestamp so that only current rows come back.
	 */
	private static final String HQL_DETALLE = "from com.torravio.hb.persistence.cash.Tdetailbalancecashier as T "
			+ "where T.pk.cmoneda=:vMoneda and T.pk.coficina=:vOficina and T.pk.cpersona_compania=:vPersona and "
			+ "T.pk.csucursal=:vSucursal and T.pk.cusuario=:vUsuario and T.pk.fcuadre=:vFcuadre "
			+ "and T.pk.fhasta=:vFhasta ";

	/**
	 * Execute normal.
	 * 
	 * @param pDetail
	 * @return
	 * @throws Exception
	 */
	public Detail executeNormal(Detail pDetail) throws Exception {
		Table tcc = pDetail.findTableByName("TCAJACUADRE");

		if (tcc == null) {
			return pDetail;
		}

		for (Record rec : tcc.getRecords()) {
			// All four fields are read before the status test, so a record that lacks any of them,
			// or holds a null value in one, fails with FIT-044 even when it is not in process.
			Field cusuario = getDetailField(rec, tcc, "CUSUARIO");
			Field fcuadre = getDetailField(rec, tcc, "FCUADRE");
			Field cmoneda = getDetailField(rec, tcc, "CMONEDA");
			Field estatus = getDetailField(rec, tcc, "ESTATUSCUADRE");

			// Records in any other status, for example closed ones, are skipped and keep their
			// detail rows.
			if (!StatusClose.PROCESS.getStatus().equals(
					estatus.getStringValue())) {
				continue;
			}

			// The key object only carries values into the query; nothing saves it here.
			TbalancecashierKey tbcKey = new TbalancecashierKey(
					pDetail.getCompany(), cusuario.getStringValue(),
					fcuadre.getRealDateValue(), cmoneda.getStringValue(),
					pDetail.getOriginBranch(), pDetail.getOriginOffice(),
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			UtilHB utilHB = new UtilHB();
			utilHB.setSentence(HQL_DETALLE);
			utilHB.setString("vMoneda", tbcKey.getCmoneda());
			utilHB.setInteger("vOficina", tbcKey.getCoficina());
			utilHB.setInteger("vPersona", tbcKey.getCpersona_compania());
			utilHB.setInteger("vSucursal", tbcKey.getCsucursal());
			utilHB.setString("vUsuario", tbcKey.getCusuario());
			utilHB.setDate("vFcuadre", tbcKey.getFcuadre());
			utilHB.setTimestamp("vFhasta",
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

			@SuppressWarnings("unchecked")
			List<Tdetailbalancecashier> listpTdetailbalancecashier = (ArrayList) utilHB
					.getList(false);

			for (Tdetailbalancecashier pTdetailbalancecashier : listpTdetailbalancecashier) {
				Helper.expire(pTdetailbalancecashier);
			}

			// findFieldByNameCreate adds the field when the record lacks it, so each processed
			// record leaves with VERSIONCONTROL set to -1, while skipped records are not touched.
			rec.findFieldByNameCreate("VERSIONCONTROL").setValue(-1);

		}
		return pDetail;
	}

	/**
	 * Gets the detail field.
	 * 
	 * @param rec
	 * @param table
	 * @param name
	 * @return
	 */
	private Field getDetailField(Record rec, Table table, String name) {

		// Throws rather than returning null, so callers can use the field directly; the error
		// names both the field and the table.
		Field field = rec.findFieldByName(name);

		if ((field == null) || field.getValue() == null) {
			throw new TorravioException("FIT-044",
					"CAMPO {0} NO ENCONTRADO EN TABLA {1}", new Object[] {
							name, table.getName() });
		}

		return field;
	}

	/**
	 * Execute reverse.
	 * 
	 * @param pDetail
	 * @return
	 * @throws Exception
	 */
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
}
