/*
 * Records cash transfers between cashiers and voids them on reversal. executeNormal turns each
 * record of TCAJATRANSFERENCIAS into a Ttransferencecashier header, and while handling the first
 * record turns each record of TCAJATRANSFERENCIASDETALLE into a Tdetailtransferencecashier
 * denomination row. All rows written by one call share one transfer date and use the default
 * expiry timestamp as fhasta, which marks them as current. executeReverse finds headers through
 * the message number stored by executeNormal, expires the current details of each sent (ENV)
 * header and sets that header to ANU. The shared transfer date, message number and key values are
 * what let the reversal queries find the rows a normal call wrote.
 */
package com.torravio.cash;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.cash.Tdetailtransferencecashier;
import com.torravio.hb.persistence.cash.TdetailtransferencecashierKey;
import com.torravio.hb.persistence.cash.Ttransferencecashier;
import com.torravio.hb.persistence.cash.TtransferencecashierKey;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashierMovement extends MaintenanceCommand {

	/**
	 * Set from FinancialHelper.getInstance() on every executeNormal call; the accounting date
	 * lookup calls getInstance() directly rather than going through this field.
	 */
	private FinancialHelper financialHelper;

	/**
	 * Finds the current denomination rows of one transfer: company, user, currency, transfer date,
	 * branch and office must match, and fhasta must equal the expiry timestamp bound as
	 * v_timestamp.
	 */
	public static String HQL_DETALLE = "FROM com.torravio.hb.persistence.cash.Tdetailtransferencecashier t "
			+ "WHERE t.pk.cpersona_compania = :vcpersona_compania "
			+ "AND t.pk.cusuario = :vcusuario " + "AND t.pk.cmoneda = :vcmoneda "
			+ "AND t.pk.ftransferencia = :vftransferencia " + "AND t.pk.csucursal = :vcsucursal "
			+ "AND t.pk.coficina = :vcoficina " + "AND t.pk.fhasta = :v_timestamp ";

    /**
     * Finds a header by message number alone, whatever its status or fhasta; executeReverse uses
     * the header it returns only for its transfer date.
     */
    public static String HQL_REVERSE = "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t "
            + "WHERE t.numeromensaje = :vnumeromensaje ";
    /**
     * Finds the current headers that one message saved with a transfer date.
     */
    public static String HQL_REVERSEAUX = "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t "
            + "WHERE t.pk.ftransferencia = :vftransferencia "
            + "AND t.numeromensaje = :vnumeromensaje "
            + "AND t.pk.fhasta = :v_timestamp ";

    @Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		try {
            // Expiry timestamp that marks a row as current; it goes into fhasta of every header
            // and detail key, and the reversal queries match on it.
            Timestamp vCFhasta = ApplicationDates.getDefaultExpiryTimestamp();

			Table tabla = pDetail.findTableByName("TCAJATRANSFERENCIAS");
			Integer vPersonaCompania = Integer.parseInt(pDetail.getCompany().toString());

			this.financialHelper = FinancialHelper.getInstance();
			// Read once per call; its fcontable is stamped on every header.
			Taccountingdatebranch vFechaContable = FinancialHelper.getInstance().getAccountingdate(vPersonaCompania, 0);
			// One transfer date for the whole message, taken from the database clock; placing it
			// in every header and detail key ties them together for HQL_DETALLE and
			// HQL_REVERSEAUX.
			Timestamp fechaTransferencia = new Timestamp(ApplicationDates.getInstance().getDataBaseTimestamp().getTime());

            // Each header record is saved; the records of TCAJATRANSFERENCIASDETALLE are saved
            // once, with the first header record.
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

				Field vUsuarioBeneficiario = r.findFieldByName("CUSUARIO_BENEFICIARIO");

				Ttransferencecashier cabecera = new Ttransferencecashier();
				
				cabecera.setCusuario_beneficiario(vUsuarioBeneficiario.getValue().toString());
				// Total cash is parsed from the field's text and keeps its scale, so "150.50"
				// stays 150.50; a null value or non-numeric text throws and ends up as CAJ001.
				BigDecimal valorTotal = new BigDecimal(""+vTotalEfectivo.getValue().toString());
				cabecera.setTotalefectivo(valorTotal);

                cabecera.setCsubsistema(vCsubsistema.getValue().toString());
                cabecera.setCtransaccion(vCtransaccion.getValue().toString());
                cabecera.setVersiontransaccion(vVersionTransaccion.getValue().toString());
                cabecera.setRubro(Integer.parseInt(vRubro.getValue().toString()));
                cabecera.setEstatustransferencia(vEstatusTransferencia.getValue().toString());

				// fdesde comes from the application server clock, unlike ftransferencia, which
				// comes from the database.
				cabecera.setFdesde(new Timestamp(System.currentTimeMillis()));
				// executeReverse later matches this stored message id against the id of the
				// message being reversed.
				cabecera.setNumeromensaje(pDetail.getMessageid());
				cabecera.setFcontable(vFechaContable.getFcontable());
						
				// Argument order is company, expiry timestamp, user, branch, office, currency,
				// transfer date; two header records with equal values here produce the same key.
				TtransferencecashierKey key = new TtransferencecashierKey(
						Integer.parseInt(vCpersona_compania.getValue().toString()),
						vCFhasta,
						vCusuario.getValue().toString(),
						Integer.parseInt(vCsucursal.getValue().toString()),
						Integer.parseInt(vCoficina.getValue().toString()),
						vCmoneda.getValue().toString(),
						fechaTransferencia);
				
				cabecera.setPk(key);
				// The header is saved before its details, so a failure while saving details comes
				// after this header has already been passed to Helper.
				Helper.saveOrUpdate(cabecera);
				
				// Detail keys take user, branch, office and currency from the detail record
				// itself, not from the header. They must match the header for HQL_DETALLE to find
				// them on reversal.
				if (r != tabla.getRecords().get(0)) {
					continue;
				}
				// A missing detail table gives null here, and the loop below then throws, which is
				// reported as CAJ001.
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

					// Amount and denomination value are parsed the same way as the total. The
					// denomination value is part of the key, so two detail records with the same
					// type and value in one transfer produce the same key.
					BigDecimal monto = new BigDecimal(""+vMontoDenominacionDetalle.getValue().toString());
					BigDecimal vValorDenominacionAux = new BigDecimal(""+vValorDenominacionDetalle.getValue().toString());
					detalle.setMontodenominacion(monto);
					detalle.setNumerodenominacion(Integer.parseInt(vNumeroDenominacionDetalle.getValue().toString()));

					// Argument order is company, user, currency, transfer date, branch, office,
					// denomination type, denomination value, expiry timestamp, which differs from
					// the order of the header key.
					TdetailtransferencecashierKey keyDetalle = new TdetailtransferencecashierKey(
							Integer.parseInt(vCpersona_companiaDetalle.getValue().toString()),
							vCusuarioDetalle.getValue().toString(),
							vCmonedaDetalle.getValue().toString(),
							fechaTransferencia,
							Integer.parseInt(vCsucursalDetalle.getValue().toString()),
							Integer.parseInt(vCoficinaDetalle.getValue().toString()),
							vCtipodenominacionDetalle.getValue().toString(),
							vValorDenominacionAux,
							vCFhasta);
					
					detalle.setPk(keyDetalle);	
					
					Helper.save(detalle);	
					
                }

				// Both tables are flagged only after the first header's details are written; later
				// header records continue through the loop and are still saved.
				tablaDetalle.setReadonly(true);
				tabla.setReadonly(true);
			}
		} catch (Exception e) {
			// Every exception from the block, including a missing field, a bad number or a failed
			// save, is replaced by CAJ001 without the original exception attached.
			throw new TorravioException("CAJ001", "PARAMETROS NO DEFINIDOS", new Object[0]);
        }
		return pDetail;
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        // Id of the message being reversed, which executeNormal stored as numeromensaje. This line
        // runs outside any try, so a null id throws directly rather than as CAJ001.
        String vMensaje = pDetail.getMessageidreverse().toString();
        Ttransferencecashier cabecera = null;

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("vnumeromensaje", BeanManager.convertObject(vMensaje, String.class));
		
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(HQL_REVERSE);
		utilHB.setParametersValue(parameters);
		// Only this header's transfer date is used below; the headers that get voided come from
		// the second query.
		cabecera = (Ttransferencecashier)utilHB.getObject();

        // Verifica que exista la transferencia original
        if (cabecera == null) {
            throw new TorravioException("CAJ002", "TRANSFERENCIA NO DETERMINADA", new Object[] {});
        }

        Map<String, Object> parametersAux = new HashMap<String, Object>();
        // The second lookup narrows the result to rows of the same message and transfer date whose
        // fhasta is the expiry timestamp, that is, the current headers.
        parametersAux.put("vftransferencia", BeanManager.convertObject(cabecera.getPk().getFtransferencia(), Timestamp.class));
        parametersAux.put("vnumeromensaje", vMensaje);
        utilHB.setSentence(HQL_REVERSEAUX); 
        utilHB.setParametersValue(parametersAux);
        // The expiry timestamp is bound through setTimestamp, not through the parameter map.
        utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
        List<Ttransferencecashier> cabecerasVigentes = utilHB.getList();

        // Verifica que exista la transferencia vigente
        if (cabecerasVigentes.isEmpty()) {
            throw new TorravioException("CAJ009", "NO EXISTE TRANSFERENCIA VIGENTE", new Object[] {});
        }

        // Every current header that the message saved is voided.
        for (Ttransferencecashier cabeceraVigente : cabecerasVigentes) {
            // Si transferencia fue enviada
            if (cabeceraVigente.getEstatustransferencia().compareTo("ENV") == 0) {

                List<Tdetailtransferencecashier> listaDetalle = null;
            
                Map<String, Object> parametersDetalle = new HashMap<String, Object>();
                // The header key's values are converted to the types HQL_DETALLE binds: company,
                // branch and office as Integer, user and currency as String, and transfer date as
                // Timestamp.
                parametersDetalle.put("vcpersona_compania", BeanManager.convertObject(cabeceraVigente.getPk().getCpersona_compania().toString(), Integer.class));
                parametersDetalle.put("vcusuario", BeanManager.convertObject(cabeceraVigente.getPk().getCusuario().toString(), String.class));
                parametersDetalle.put("vcmoneda", BeanManager.convertObject(cabeceraVigente.getPk().getCmoneda().toString(), String.class));
                parametersDetalle.put("vftransferencia", BeanManager.convertObject(cabeceraVigente.getPk().getFtransferencia(), Timestamp.class));
                parametersDetalle.put("vcsucursal", BeanManager.convertObject(cabeceraVigente.getPk().getCsucursal().toString(), Integer.class));
                parametersDetalle.put("vcoficina", BeanManager.convertObject(cabeceraVigente.getPk().getCoficina().toString(), Integer.class));
                utilHB.setSentence(HQL_DETALLE); 
                utilHB.setParametersValue(parametersDetalle);
                utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
                listaDetalle = utilHB.getList();
            
                for (Tdetailtransferencecashier tdetailtransferencecashier : listaDetalle) {
                    // Details go through Helper.expire, while the header is only updated, so the
                    // header keeps its fhasta and stays current with status ANU.
                    Helper.expire(tdetailtransferencecashier);
                }
            
                // Anula la transferencia
                cabeceraVigente.setEstatustransferencia("ANU");
                Helper.update(cabeceraVigente);
            } else if (cabeceraVigente.getEstatustransferencia().toString().compareTo("ANU") == 0) {

                // A header that is already ANU is written back as ANU with the reversed message
                // id, so reversing a voided transfer succeeds instead of throwing.
                cabeceraVigente.setEstatustransferencia("ANU");
                cabeceraVigente.setNumeromensaje(vMensaje);
                Helper.update(cabeceraVigente);
            } else if (cabeceraVigente.getEstatustransferencia().toString().compareTo("REC") == 0) {
                // A received transfer cannot be voided here; any headers handled earlier in the
                // loop have already been passed to Helper.update when this throws.
                throw new TorravioException("CAJ004", "YA FUE RECIBIDA LA TRANSACCION", new Object[] {});
            } else {
                // Any status other than ENV, ANU or REC stops the reversal.
                throw new TorravioException("CAJ006", "ESTATUS DE LA TRANSFERENCIA INEXISTENTE", new Object[] {});
            }
        }

        return pDetail;
    }

    public FinancialHelper getFinancialHelper() {
        return this.financialHelper;
    }

    public void setFinancialHelper(FinancialHelper financialHelper) {
        this.financialHelper = financialHelper;
    }

}
