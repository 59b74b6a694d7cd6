/*
 * Records cash transfers sent from one office to another and cancels them before they are
 * received. executeNormal writes one header row per TCAJATRANSFERENCIAS record. Every header from
 * one call shares the same transfer timestamp, the default expiry as fhasta, and the request's
 * message id. The denomination rows of TCAJATRANSFERENCIASDETALLE are written once, alongside the
 * first header. executeReverse uses the reversed message id to reach the current headers that
 * share that timestamp. It expires the details of headers still in ENV and marks them ANU, and it
 * raises errors for received or unknown statuses.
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
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * transfencia de caja entre oficinas
 */
public class OfficeMovement extends MaintenanceCommand {

    /**
     * Lista de consultas a BDD
     */
    public static String HQL_DETALLE =
            "FROM com.torravio.hb.persistence.cash.Tdetailtransferencecashier t WHERE "
                    + "t.pk.cpersona_compania = :vcpersona_compania AND " + "t.pk.cusuario = :vcusuario AND "
                    + "t.pk.cmoneda = :vcmoneda AND " + "t.pk.ftransferencia = :vftransferencia AND "
                    + "t.pk.csucursal = :vcsucursal AND " + "t.pk.coficina = :vcoficina AND "
                    + "t.pk.fhasta = :v_timestamp ";
    
    /**
     * Selects the headers by message id alone; reversal reads the first match for the transfer
     * timestamp that the message's headers share.
     */
    public static String HQL_REVERSE =
            "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t WHERE "                   
                    + "t.numeromensaje = :vnumeromensaje ";
    
    /**
     * Finds the headers that are still current (fhasta equal to the default expiry) for the same
     * transfer timestamp and message id.
     */
    public static String HQL_REVERSEAUX =
            "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t WHERE " +
            		"t.pk.ftransferencia = :vftransferencia AND " +
            		"t.numeromensaje = :vnumeromensaje AND " +
                    "t.pk.fhasta = :v_timestamp ";

 /**
  * Holds the FinancialHelper singleton; executeNormal reassigns it on every call, so a value
  * passed to the setter lasts only until the next normal execution.
  */
 private FinancialHelper financialHelper;

    /**
     * Metodo constructor
     */
    public OfficeMovement() {
    }
    
    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {       

    	try{
    		// The default expiry marks rows as current; headers and details get it as fhasta so
    		// the reversal queries, which bind the same value, can find them.
    		Timestamp vCFhasta = ApplicationDates.getDefaultExpiryTimestamp();
    		Table tabla = pDetail.findTableByName("TCAJATRANSFERENCIAS");
    		// The company from the request is used only to look up the accounting date; each
    		// header's key takes its company from its own record instead.
    		Integer vPersonaCompania = Integer.parseInt(pDetail.getCompany().toString());
    		financialHelper = FinancialHelper.getInstance();
    		// The accounting date is read once per call and later converted to java.sql.Date for
    		// every header at the setFcontable step.
    		Dates vFechaContable = new Dates(financialHelper.getAccountingdate(vPersonaCompania,new Integer(0)).getFcontable());
    		
	        // Taken once before the loop, so every header and detail of this call carries the same
	        // ftransferencia; executeReverse relies on that shared value to reach all of them from
	        // any one header.
	        Timestamp fechaTransferencia = new Timestamp((ApplicationDates.getInstance().getDataBaseTimestamp()).getTime()); 
	          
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
	            Field vCoficinaDestino = r.findFieldByName("COFICINA_DESTINO");
	            Field vCsucursalDestino = r.findFieldByName("CSUCURSAL_DESTINO");
	            Ttransferencecashier cabecera = new Ttransferencecashier();
	            
	            // Every field read here uses getValue().toString(); a missing field or null value
	            // throws, and the catch block turns it into CAJ001.
	            cabecera.setCusuario_beneficiario(vUsuarioBeneficiario.getValue().toString());
	            BigDecimal valorTotal = new BigDecimal("" + vTotalEfectivo.getValue().toString());
	            cabecera.setTotalefectivo(valorTotal);
	            cabecera.setCsubsistema(vCsubsistema.getValue().toString());
	            cabecera.setCtransaccion(vCtransaccion.getValue().toString());
	            cabecera.setVersiontransaccion(vVersionTransaccion.getValue().toString());
	            // Destination office, branch and rubro must be integer text; anything else fails
	            // parseInt and ends as CAJ001.
	            cabecera.setCoficina_destino(Integer.parseInt(vCoficinaDestino.getValue().toString()));
	            cabecera.setCsucursal_destino(Integer.parseInt(vCsucursalDestino.getValue().toString()));
	            cabecera.setRubro(Integer.parseInt(vRubro.getValue().toString()));
	            cabecera.setEstatustransferencia(vEstatusTransferencia.getValue().toString());
	            // fdesde comes from the JVM clock, while ftransferencia comes from the database
	            // timestamp, so the two can differ.
	            cabecera.setFdesde(new Timestamp(System.currentTimeMillis()));
	            // The message id is the link used later by HQL_REVERSE and HQL_REVERSEAUX to find
	            // these headers again.
	            cabecera.setNumeromensaje(pDetail.getMessageid());
	            cabecera.setFcontable((Date) BeanManager.convertObject(vFechaContable,Date.class));
	            
	            // The key combines company, default expiry, user, branch, office, currency and the
	            // call's transfer timestamp, so headers from separate calls never share a key even
	            // for the same user and office.
	            TtransferencecashierKey key = new TtransferencecashierKey(Integer.parseInt(vCpersona_compania.getValue().toString()),
		                vCFhasta, 
		                vCusuario.getValue().toString(), 
		                Integer.parseInt(vCsucursal.getValue().toString()),
		                Integer.parseInt(vCoficina.getValue().toString()),
		                vCmoneda.getValue().toString(),
		                fechaTransferencia);
	            cabecera.setPk(key);
	            Helper.saveOrUpdate(cabecera);
	                   
	            // The detail table is saved once, with the first header record.
	            if (r != tabla.getRecords().get(0)) {
	                // The test compares object identity with the list's first element, so every
	                // record after the first only adds its header.
	                continue;
	            }
	            // If this table is absent, the null table throws here after the first header was
	            // already passed to saveOrUpdate, and the error surfaces as CAJ001.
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
		                // Both amounts are built from the fields' text; the denomination value
		                // also goes into the key, so each denomination type and value pair becomes
		                // its own detail row.
		                BigDecimal monto = new BigDecimal("" + vMontoDenominacionDetalle.getValue().toString());
		                BigDecimal vValorDenominacionAux = new BigDecimal(""+ vValorDenominacionDetalle.getValue().toString());
		                detalle.setMontodenominacion(monto);
		                detalle.setNumerodenominacion(Integer.parseInt(vNumeroDenominacionDetalle.getValue().toString()));
		                // Detail keys take company, user, currency, branch and office from the
		                // detail record rather than from the header, so they match the header only
		                // when both tables carry the same values; HQL_DETALLE relies on that match
		                // during reversal.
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

		            // Both tables are flagged read-only only during the first record's pass, since
		            // later records skip this block.
		            tablaDetalle.setReadonly(true);
		            tabla.setReadonly(true);
	        }

        return pDetail;
        
    	}catch(Exception e){
    		    		
    		// Any failure, from a missing table to a bad number, is reported with the same code
    		// and message, and the original exception is not attached.
    		throw new TorravioException("CAJ001","PARAMETROS NO DEFINIDOS");
    		
    	}

    }
    
    /**
     * Cancels a sent transfer: looks up the header by the reversed message id, moves to the
     * current headers of that message for the same transfer timestamp, and acts on each status.
     */
    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
    	
        // Read outside any try block, so a null reversal id throws directly instead of becoming a
        // TorravioException.
        String vMensaje = pDetail.getMessageidreverse().toString();
        Ttransferencecashier cabecera = null;
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("vnumeromensaje", BeanManager.convertObject(vMensaje, String.class));
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(OfficeMovement.HQL_REVERSE);
        utilHB.setParametersValue(parameters);

        // Any header under this message id gives the transfer timestamp that all of them share.
        cabecera = (Ttransferencecashier) utilHB.getObject();
        if (cabecera == null) {
            throw new TorravioException("CAJ002", "TRANSFERENCIA NO DETERMINADA");
        }
        
        Map<String, Object> parametersAux = new HashMap<String, Object>();
        // The same UtilHB is reused with a new sentence and parameters; v_timestamp is bound
        // separately through setTimestamp.
        parametersAux.put("vftransferencia", BeanManager.convertObject(cabecera.getPk().getFtransferencia(), Timestamp.class));       
        parametersAux.put("vnumeromensaje", vMensaje);
        utilHB.setSentence(OfficeMovement.HQL_REVERSEAUX);
        utilHB.setParametersValue(parametersAux);
        utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
        List<Ttransferencecashier> cabecerasVigentes = utilHB.getList();
        // Headers exist under this message id but none is current any more.
        if (cabecerasVigentes.isEmpty()) {
            throw new TorravioException("CAJ009", "NO EXISTE TRANSFERENCIA VIGENTE");
        }
        
        // Each current header is handled by status: ENV expires its details and becomes ANU, ANU
        // is re-stamped with the reversal id, REC raises CAJ004 and any other value raises CAJ006.
        // A throw stops the loop after earlier headers were already updated.
        for (Ttransferencecashier cabeceraVigente : cabecerasVigentes) {
            if (cabeceraVigente.getEstatustransferencia().compareTo("ENV") == 0) {
        	
            	List<Tdetailtransferencecashier> listaDetalle = null;
    	        Map<String, Object> parametersDetalle = new HashMap<String, Object>();
    	        // Key parts are turned to text and back through BeanManager so the parameter types
    	        // match the detail key's fields.
    	        parametersDetalle.put("vcpersona_compania",BeanManager.convertObject(cabeceraVigente.getPk().getCpersona_compania().toString(),Integer.class));
    	        parametersDetalle.put("vcusuario",	BeanManager.convertObject(cabeceraVigente.getPk().getCusuario().toString(),String.class));
    	        parametersDetalle.put("vcmoneda",BeanManager.convertObject(cabeceraVigente.getPk().getCmoneda().toString(),String.class));
    	        parametersDetalle.put("vftransferencia",BeanManager.convertObject(cabeceraVigente.getPk().getFtransferencia(),Timestamp.class));
    	        parametersDetalle.put("vcsucursal",	BeanManager.convertObject(cabeceraVigente.getPk().getCsucursal().toString(),Integer.class));
    	        parametersDetalle.put("vcoficina",BeanManager.convertObject(cabeceraVigente.getPk().getCoficina().toString(),Integer.class));        
    	        utilHB.setSentence(OfficeMovement.HQL_DETALLE);
    	        utilHB.setParametersValue(parametersDetalle);
    	        utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
    	        // Only current details with this header's company, user, currency, branch, office
    	        // and transfer timestamp are returned; an empty list just skips the expiry step.
    	        listaDetalle = utilHB.getList();    
	        
    	        for (Tdetailtransferencecashier tdetailtransferencecashier : listaDetalle) {            	
    	        	Helper.expire(tdetailtransferencecashier);
    	        }
	        
    	        // The header is updated in place rather than expired, and its message id stays the
    	        // original one.
    	        cabeceraVigente.setEstatustransferencia("ANU");
            	Helper.update(cabeceraVigente);
             
            }else if (cabeceraVigente.getEstatustransferencia().toString().compareTo("ANU") == 0) { 
            	cabeceraVigente.setEstatustransferencia("ANU");
            	// Replacing the message id with the reversal id means a later lookup by the
            	// original id no longer returns this header.
            	cabeceraVigente.setNumeromensaje(vMensaje);
                Helper.update(cabeceraVigente);
            }
            else if (cabeceraVigente.getEstatustransferencia().toString().compareTo("REC") == 0) {
                // The receiving office already took the cash, so the sender can no longer cancel
                // it.
                throw new TorravioException("CAJ004", "YA FUE RECIBIDA LA TRANSACCION");        	
            }else{
            	throw new TorravioException("CAJ006", "ESTATUS DE LA TRANSFERENCIA INEXISTENTE"); 
            }
        }

        return pDetail;

    }

	/**
	 * @return the financialHelper
	 */
	public FinancialHelper getFinancialHelper() {
		// Returns null until executeNormal has run or the setter was called.
		return financialHelper;
	}

	/**
	 * @param financialHelper the financialHelper to set
	 */
	public void setFinancialHelper(FinancialHelper financialHelper) {
		// Replaced by FinancialHelper.getInstance() at the start of the next executeNormal.
		this.financialHelper = financialHelper;
	}

}
