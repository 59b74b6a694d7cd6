/*
 * Records cash transfers from a Detail and reverses them by message id. executeNormal turns each
 * TCAJATRANSFERENCIAS record into a Ttransferencecashier header stamped with the company's
 * accounting date, the request's message id and a single transfer timestamp. On the first record
 * it also saves every TCAJATRANSFERENCIASDETALLE row as a denomination detail under that same
 * timestamp. executeReverse finds the headers of a reversed message through that shared timestamp,
 * expires their details and sets their status to ANU. vPersonaCompania is state shared between
 * calls: executeNormal sets it and obtenerCodUsuario reads it.
 */
package com.torravio.cash;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.cash.Tdetailtransferencecashier;
import com.torravio.hb.persistence.cash.TdetailtransferencecashierKey;
import com.torravio.hb.persistence.cash.Ttransferencecashier;
import com.torravio.hb.persistence.cash.TtransferencecashierKey;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankMovement extends MaintenanceCommand {

	/**
	 * Replaced with FinancialHelper.getInstance() on every executeNormal call, so a value given
	 * through the setter lasts only until then.
	 */
	private FinancialHelper financialHelper;
	/**
	 * Selects the detail rows of one header by every header key part plus fhasta; executeReverse
	 * binds the header's own key values.
	 */
	public static final String HQL_DETALLE = "FROM com.torravio.hb.persistence.cash.Tdetailtransferencecashier t "
			+ "WHERE t.pk.cpersona_compania = :vcpersona_compania "
			+ "AND t.pk.cusuario = :vcusuario "
			+ "AND t.pk.cmoneda = :vcmoneda "
			+ "AND t.pk.ftransferencia = :vftransferencia "
			+ "AND t.pk.csucursal = :vcsucursal "
			+ "AND t.pk.coficina = :vcoficina "
			+ "AND t.pk.fhasta = :v_timestamp ";

	/**
	 * Finds a header by message number alone; executeReverse reads a single object from it.
	 */
	public static final String HQL_REVERSE = "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t "
			+ "WHERE t.numeromensaje = :vnumeromensaje ";

	/**
	 * Narrows to headers of one transfer timestamp and message whose fhasta equals the bound
	 * timestamp.
	 */
	public static final String HQL_REVERSEAUX = "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t "
			+ "WHERE t.pk.ftransferencia = :vftransferencia " + "AND t.numeromensaje = :vnumeromensaje "
			+ "AND t.pk.fhasta = :v_timestamp ";

	/**
	 * Set only in executeNormal, so obtenerCodUsuario needs an earlier executeNormal call on the
	 * same instance.
	 */
	private Integer vPersonaCompania;

	@SuppressWarnings("rawtypes")
	public Detail executeNormal(Detail pDetail) throws Exception {

		// Any exception in the body, such as a missing table or field or an unparsable number, is
		// rethrown as CAJ001 with the cause attached.
		try {

			Table tabla = pDetail.findTableByName("TCAJATRANSFERENCIAS");
			// Goes through toString and parseInt, so a non-numeric company ends as CAJ001.
			vPersonaCompania = Integer.parseInt(pDetail.getCompany().toString());
			this.financialHelper = FinancialHelper.getInstance();

			Dates vFechaContable = new Dates(financialHelper.getAccountingdate(this.vPersonaCompania, 0).getFcontable());

			// Taken once before the loop so every header and detail of this request shares the
			// same ftransferencia; executeReverse relies on this to gather them together.
			Timestamp fechaTransferencia = new Timestamp(ApplicationDates.getDBTimestamp().getTime());

			for (Record r : tabla.getRecords()) {

				Field vCusuario = r.findFieldByName("CUSUARIO");
				Field vCmoneda = r.findFieldByName("CMONEDA");
				Field vCsucursal = r.findFieldByName("CSUCURSAL");
				Field vCoficina = r.findFieldByName("COFICINA");
				Field vCpersona_compania = r.findFieldByName("CPERSONA_COMPANIA");
				Field vTotalEfectivo = r.findFieldByName("TOTALEFECTIVO");
				Field vCsubsistema = r.findFieldByName("CSUBSISTEMA");
				Field vCtransaccion = r.findFieldByName("CTRANSACCION");
				Field vVersionTransaccion = r.findFieldByName("VERSIONTRANSACCION");
				Field vRubro = r.findFieldByName("RUBRO");
				Field vEstatusTransferencia = r.findFieldByName("ESTATUSTRANSFERENCIA");
				Field vCcuentaNostro = r.findFieldByName("CCUENTA_NOSTRO");

				Ttransferencecashier cabecera = new Ttransferencecashier();

				// Parsed from the field's text, so "150.25" becomes exactly 150.25 with scale 2.
				BigDecimal valorTotal = new BigDecimal("" + vTotalEfectivo.getValue().toString());
				cabecera.setTotalefectivo(valorTotal);
				cabecera.setCsubsistema(vCsubsistema.getValue().toString());
				cabecera.setCtransaccion(vCtransaccion.getValue().toString());
				cabecera.setVersiontransaccion(vVersionTransaccion.getValue().toString());
				cabecera.setRubro(Integer.parseInt(vRubro.getValue().toString()));
				cabecera.setEstatustransferencia(vEstatusTransferencia.getValue().toString());
				// fdesde comes from the JVM clock, while the transfer timestamp came from the
				// database clock.
				cabecera.setFdesde(new Timestamp(System.currentTimeMillis()));
				// executeReverse later finds this header again by this message id.
				cabecera.setNumeromensaje(pDetail.getMessageId());
				cabecera.setFcontable((Date) BeanManager.convertObject(vFechaContable, Date.class));
				cabecera.setCcuenta_nostro(vCcuentaNostro.getValue().toString());

				// Key order is company, expiry timestamp, user, branch, office, currency, then the
				// shared transfer timestamp.
				TtransferencecashierKey key = new TtransferencecashierKey(Integer.parseInt(vCpersona_compania
						.getValue().toString()), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, vCusuario.getValue()
						.toString(), Integer.parseInt(vCsucursal.getValue().toString()), Integer.parseInt(vCoficina
						.getValue().toString()), vCmoneda.getValue().toString(), fechaTransferencia);

				cabecera.setPk(key);

				// Headers use saveOrUpdate, while detail rows below use save.
				Helper.saveOrUpdate(cabecera);

				// The detail records are saved once, with the first header record. Each detail key
				// takes its company, user, branch, office and currency from the detail row itself.
				if (r != tabla.getRecords().get(0)) {
					continue;
				}
				// A Detail without this table throws on getRecords and ends as CAJ001.
				Table tablaDetalle = pDetail.findTableByName("TCAJATRANSFERENCIASDETALLE");
				
				for (Record rr : tablaDetalle.getRecords()) {
					Field vCmonedaDetalle = rr.findFieldByName("CMONEDA");
					Field vCoficinaDetalle = rr.findFieldByName("COFICINA");
					Field vCpersona_companiaDetalle = rr.findFieldByName("CPERSONA_COMPANIA");
					Field vCsucursalDetalle = rr.findFieldByName("CSUCURSAL");

					Field vCtipodenominacionDetalle = rr.findFieldByName("CTIPODENOMINACION");

					Field vCusuarioDetalle = rr.findFieldByName("CUSUARIO");
					Field vValorDenominacionDetalle = rr.findFieldByName("VALORDENOMINACION");
					Field vMontoDenominacionDetalle = rr.findFieldByName("MONTODENOMINACION");
					Field vNumeroDenominacionDetalle = rr.findFieldByName("NUMERODENOMINACION");

					Tdetailtransferencecashier detalle = new Tdetailtransferencecashier();

					detalle.setFdesde(new Timestamp(System.currentTimeMillis()));

					BigDecimal monto = new BigDecimal("" + vMontoDenominacionDetalle.getValue().toString());
					// The denomination value is not stored as a column; it only becomes part of
					// the detail key.
					BigDecimal vValorDenominacionAux = new BigDecimal("" + vValorDenominacionDetalle.getValue().toString());

					detalle.setMontodenominacion(monto);

					detalle.setNumerodenominacion(Integer.parseInt(vNumeroDenominacionDetalle.getValue().toString()));

					// Uses the shared transfer timestamp so HQL_DETALLE can match these rows to a
					// header with equal company, user, currency, branch and office.
					TdetailtransferencecashierKey keyDetalle = new TdetailtransferencecashierKey(Integer
							.parseInt(vCpersona_companiaDetalle.getValue().toString()), vCusuarioDetalle.getValue()
							.toString(), vCmonedaDetalle.getValue().toString(), fechaTransferencia, Integer
							.parseInt(vCsucursalDetalle.getValue().toString()), Integer.parseInt(vCoficinaDetalle.getValue()
							.toString()), vCtipodenominacionDetalle.getValue().toString(), vValorDenominacionAux,
							ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

					detalle.setPk(keyDetalle);

					Helper.save(detalle);

				}
				
				// Reached only while handling the first record, since later records continue
				// above; both tables come back read-only.
				tablaDetalle.setReadonly(true);
				tabla.setReadonly(true);
			}

			return pDetail;
		} catch (Exception e) {
			throw new TorravioException("CAJ001","PARAMETROS NO DEFINIDOS", e);
		}
	}

	@SuppressWarnings("rawtypes")
	public Detail executeReverse(Detail pDetail) throws Exception {

		// The id of the message being reversed, used both to find the header and to stamp reversed
		// headers.
		String vMensaje = pDetail.getMessageidreverse().toString();
		Ttransferencecashier cabecera = null;
		

		 Map parameters = new HashMap();
	     parameters.put("vnumeromensaje", BeanManager.convertObject(vMensaje, String.class));
	     UtilHB utilHB = new UtilHB();
	    	 utilHB.setSentence(HQL_REVERSE);
	    	 utilHB.setParametersValue(parameters);
	    	 utilHB.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	     cabecera=(Ttransferencecashier)utilHB.getObject();
	     
		// With no header for that message, nothing can be reversed, so CAJ002 is thrown before any
		// change is made.
		if (cabecera == null) {
			throw new TorravioException("CAJ002","TRANSFERENCIA NO DETERMINADA");
		}
		// Loads the live headers of the message with the same transfer timestamp. Each one's
		// status decides its outcome.
		Map parametersAux = new HashMap();
		// The first header's transfer timestamp ties together all headers written by the same
		// executeNormal call.
		parametersAux.put("vftransferencia", BeanManager.convertObject(cabecera.getPk().getFtransferencia(), Timestamp.class));
		parametersAux.put("vnumeromensaje", vMensaje);
		utilHB.setSentence(HQL_REVERSEAUX);
    	 utilHB.setParametersValue(parametersAux);
    	 utilHB.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
    	 List<Ttransferencecashier> cabecerasVigentes = utilHB.getList();

		// CAJ009 when no header matches the timestamp and message with the bound fhasta.
		if (cabecerasVigentes.isEmpty()) {
			throw new TorravioException("CAJ009","NO EXISTE TRANSFERENCIA VIGENTE");
		} else {
			for (Ttransferencecashier cabeceraVigente : cabecerasVigentes) {

				// A header in ENV or REC status has its detail rows expired and then becomes ANU;
				// for example, a REC header with three denomination rows ends with those three
				// expired and status ANU.
				if (cabeceraVigente.getEstatustransferencia().compareTo("ENV") == 0
						|| cabeceraVigente.getEstatustransferencia().toString().compareTo("REC") == 0) {

					List<Tdetailtransferencecashier> listaDetalle = null;

					 Map parametersDetalle = new HashMap();
				     // Each key value passes through toString and BeanManager.convertObject to the
				     // type the query parameter takes.
				     parametersDetalle.put("vcpersona_compania", BeanManager.convertObject(cabeceraVigente.getPk().getCpersona_compania().toString(),Integer.class));
				     parametersDetalle.put("vcusuario", BeanManager.convertObject(cabeceraVigente.getPk().getCusuario().toString(), String.class));
				     parametersDetalle.put("vcmoneda", BeanManager.convertObject(cabeceraVigente.getPk().getCmoneda().toString(), String.class));
				     parametersDetalle.put("vftransferencia", BeanManager.convertObject(cabeceraVigente.getPk().getFtransferencia(),Timestamp.class));
				     parametersDetalle.put("vcsucursal", BeanManager.convertObject(cabeceraVigente.getPk().getCsucursal().toString(),Integer.class));
				     parametersDetalle.put("vcoficina", BeanManager.convertObject(cabeceraVigente.getPk().getCoficina().toString(),Integer.class));
				 	 utilHB.setSentence(HQL_DETALLE);
			    	 utilHB.setParametersValue(parametersDetalle);
			    	 utilHB.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			    	 listaDetalle=utilHB.getList();

					for (Tdetailtransferencecashier tdetailtransferencecashier : listaDetalle) {
						Helper.expire(tdetailtransferencecashier);
					}

					cabeceraVigente.setEstatustransferencia("ANU");
					Helper.update(cabeceraVigente);

				} else {
					// A header already in ANU stays ANU but is stamped again with the reversing
					// message id.
					if (cabeceraVigente.getEstatustransferencia().toString().compareTo("ANU") == 0) {
						cabeceraVigente.setEstatustransferencia("ANU");
						cabeceraVigente.setNumeromensaje(vMensaje);
						Helper.update(cabeceraVigente);

					} else {
						// Any other status stops the loop here; headers earlier in the list have
						// already been updated in this call.
						throw new TorravioException("CAJ006","ESTATUS DE LA TRANSFERENCIA INEXISTENTE");
					}
				}
			}
		}

		return pDetail;

	}

	/**
	 * Accessors for the helper field, which executeNormal reassigns on each call.
	 */
	public FinancialHelper getFinancialHelper() {
		return financialHelper;
	}

	public void setFinancialHelper(FinancialHelper financialHelper) {
		this.financialHelper = financialHelper;
	}

	/**
	 * Devuelve el valor de texto del parametro de compania EMPTRANSPORTE.
	 */
	public String obtenerCodUsuario() throws Exception {

		String codigo = "";

		// vPersonaCompania comes from the last executeNormal call on this instance.
		TsystemparametercompanyKey tsystemparametercompanyKey = new TsystemparametercompanyKey(vPersonaCompania,
				"EMPTRANSPORTE", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		Tsystemparametercompany tsystemparametercompany = (Tsystemparametercompany) Helper.getSession().get(
				Tsystemparametercompany.class, tsystemparametercompanyKey);

		codigo = tsystemparametercompany.getValortexto();

		return codigo;
	}

}
