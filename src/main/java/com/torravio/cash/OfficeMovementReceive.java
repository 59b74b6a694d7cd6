/*
 * Handles the receiving side of an inter-office cash transfer and the reversal of that receipt.
 * executeNormal finds the headers written by the sender using the message id in field
 * FF4NUMEROMENSAJE. It marks each one REC, replaces its message id with the receiving request's
 * id, and sets the destination from the request's origin office and branch. executeReverse looks
 * the headers up by that replaced id. For current headers in REC it expires their details and
 * marks them ANU, and it rejects ANU, ENV and other statuses. The numeromensaje column is the only
 * link between the steps, so each lookup depends on the value the previous step left there.
 */
package com.torravio.cash;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.cash.Tdetailtransferencecashier;
import com.torravio.hb.persistence.cash.Ttransferencecashier;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * transfencia de caja entre oficinas
 */
public class OfficeMovementReceive extends MaintenanceCommand {

    /**
     * Lista de consultas a BDD
     */
    public static String HQL_DETALLE =
            "FROM com.torravio.hb.persistence.cash.Tdetailtransferencecashier t WHERE "
                    + "t.pk.cpersona_compania = :vcpersona_compania AND "
                    + "t.pk.cusuario = :vcusuario AND "
                    + "t.pk.cmoneda = :vcmoneda AND "
                    + "t.pk.ftransferencia = :vftransferencia AND "
                    + "t.pk.csucursal = :vcsucursal AND "
                    + "t.pk.coficina = :vcoficina AND "
                    + "t.pk.fhasta = :v_timestamp ";
    
    /**
     * Finds every header, current or expired, written under the sender's message id.
     */
    public static String HQL_RECEIVE =
            "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t WHERE "                   
                    + "t.numeromensaje = :vnumeromensaje ";
    
    /**
     * The same text as HQL_RECEIVE, here bound with the reversed id, which is the receiving
     * request's own id stored during executeNormal.
     */
    public static String HQL_REVERSE =
            "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t WHERE "                   
                    + "t.numeromensaje = :vnumeromensaje ";

    /**
     * Metodo constructor
     */
    public OfficeMovementReceive() {
    }
    
    public Detail executeNormal(Detail pDetail) throws Exception {
    	
    	// Read before the try block, so a null message id propagates as a plain exception.
    	String vMensajeDetail = pDetail.getMessageid().toString();
    	
    	// The errors of the transfer's status (CAJ002, CAJ005, CAJ004) reach the caller; any other
    	// failure inside is reported as CAJ001, with its cause.
    	try{
	        Field vNumeroMensaje = pDetail.findFieldByName("FF4NUMEROMENSAJE");
	        List<Ttransferencecashier> cabecera = null;
	        Map<String, Object> parameters = new HashMap<String, Object>();
	        // The sender's message id comes from a field of the request, not from the request's
	        // own message id.
	        parameters.put("vnumeromensaje", BeanManager.convertObject(vNumeroMensaje.getValue(), String.class));
	        UtilHB utilHB = new UtilHB();
	        utilHB.setSentence(OfficeMovementReceive.HQL_RECEIVE);
	        utilHB.setParametersValue(parameters);
	        
	        cabecera = utilHB.getList();
	        // No header carries that id, which also happens on a second receive, since the first
	        // one replaced the id.
	        if (cabecera.isEmpty()) {
	            throw new TorravioException("CAJ002", "TRANSFERENCIA NO DETERMINADA");
	        }
	
	        // Every header under the message id must be current and in ENV; any other row,
	        // including an older expired one, raises an error for the whole call.
	        for (Ttransferencecashier transferencecashier : cabecera) {
	
	            // Timestamp.equals compares down to nanoseconds, so fhasta must equal the default
	            // expiry exactly for the row to count as current.
	            if (transferencecashier.getEstatustransferencia().toString().compareTo("ENV") == 0
	            		&& transferencecashier.getPk().getFhasta().equals(ApplicationDates.getDefaultExpiryTimestamp())) {
					transferencecashier.setEstatustransferencia("REC");
					// Once this update runs, HQL_RECEIVE with the sender's id no longer finds the
					// header; for example, repeating the same receive yields CAJ002.
					transferencecashier.setNumeromensaje(vMensajeDetail);
					// The destination written at send time is overwritten with the office and
					// branch that actually processed the receipt.
					transferencecashier.setCoficina_destino(pDetail.getOriginoffice());
					transferencecashier.setCsucursal_destino(pDetail.getOriginbranch());
					Helper.update(transferencecashier);
								
				}else{
				
	            	// ANU gives CAJ005; every other case, including an expired ENV row or a
	            	// current REC row, gives CAJ004.
	            	if(transferencecashier.getEstatustransferencia().toString().compareTo("ANU") == 0){
	            		throw new TorravioException("CAJ005", "YA FUE ANULADA LA TRANSACCION");
	            	}else{
	            		throw new TorravioException("CAJ004", "YA FUE RECIBIDA LA TRANSACCION");	
	            	}
	            	
	            }
	
	        }
	
	        return pDetail;
	
    	}catch(TorravioException e){
    		// Status errors are rethrown unchanged so their specific codes reach the caller
    		// instead of being rewrapped as CAJ001.
    		throw e;
    	}catch(Exception e){
    		
    		// Unlike the sending class, the cause is kept on the wrapped exception.
    		throw new TorravioException("CAJ001","PARAMETROS NO DEFINIDOS", e);
    	}
        
    }
    
    public Detail executeReverse(Detail pDetail) throws Exception {
    	
        // Must be the id of the receiving request, since executeNormal stored that id on the
        // headers it accepted.
        String vMensaje = pDetail.getMessageidreverse().toString();
        List<Ttransferencecashier> cabecera = null;
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("vnumeromensaje", BeanManager.convertObject(vMensaje, String.class));
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(OfficeMovementReceive.HQL_REVERSE);
        utilHB.setParametersValue(parameters);
        
        cabecera = utilHB.getList();
        if (cabecera.size() == 0) {
            throw new TorravioException("CAJ002", "TRANSFERENCIA NO DETERMINADA");
        }

        // Expired rows are skipped silently; if every row is expired, the loop does nothing and
        // the method returns normally.
        for (Ttransferencecashier transferencecashier : cabecera) {

        	// solo se procesa el registro vigente
        	if(transferencecashier.getPk().getFhasta().equals(ApplicationDates.getDefaultExpiryTimestamp())){

	        	// Details are expired first, then the header is marked ANU in place, keeping the
	        	// receiving message id.
	        	if (transferencecashier.getEstatustransferencia().toString().compareTo("REC") == 0) {
	        		List<Tdetailtransferencecashier> listaDetalle = null;
			        Map<String, Object> parametersDetalle = new HashMap<String, Object>();
			        parametersDetalle.put("vcpersona_compania",
			        		BeanManager.convertObject(transferencecashier.getPk().getCpersona_compania().toString(),Integer.class));
			        parametersDetalle.put("vcusuario",
			        		BeanManager.convertObject(transferencecashier.getPk().getCusuario().toString(),String.class));
			        parametersDetalle.put("vcmoneda",
			        		BeanManager.convertObject(transferencecashier.getPk().getCmoneda().toString(),String.class));
			        parametersDetalle.put("vftransferencia",
			        		BeanManager.convertObject(transferencecashier.getPk().getFtransferencia(),Timestamp.class));
			        parametersDetalle.put("vcsucursal",
			        		BeanManager.convertObject(transferencecashier.getPk().getCsucursal().toString(),Integer.class));
			        parametersDetalle.put("vcoficina",
			        		BeanManager.convertObject(transferencecashier.getPk().getCoficina().toString(),Integer.class));        
			        utilHB.setSentence(OfficeMovementReceive.HQL_DETALLE);
			        utilHB.setParametersValue(parametersDetalle);
			        utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
			        listaDetalle = utilHB.getList();
			        
			        for (Tdetailtransferencecashier tdetailtransferencecashier : listaDetalle) {
			        	Helper.expire(tdetailtransferencecashier);
			        }
			        
			        transferencecashier.setEstatustransferencia("ANU");
			        Helper.update(transferencecashier);    
		            		
				}
	        	else{
	            	
	            	// ANU gives CAJ005, ENV gives CAJ003 and any other status falls back to
	            	// CAJ002.
	            	if(transferencecashier.getEstatustransferencia().toString().compareTo("ANU") == 0){
	            		throw new TorravioException("CAJ005", "YA FUE ANULADA LA TRANSACCION");
	            	}else if(transferencecashier.getEstatustransferencia().toString().compareTo("ENV") == 0){
	            		throw new TorravioException("CAJ003", "YA FUE ENVIADA LA TRANSACCION");	
	            	}else{
	            		throw new TorravioException("CAJ002", "TRANSFERENCIA NO DETERMINADA");
	            	}
	            	
	            }
        	}
	        }

        return pDetail;
    }

}
