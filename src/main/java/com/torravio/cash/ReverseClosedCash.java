/*
 * Reverses cash closings: for each TCAJACUADRE row in START status ("ING") it loads the current
 * cashier balance and looks for the unreversed 6043 transaction of subsystem 03 for that user,
 * date and currency. If that transaction is found, it is flagged reversed and a reversal message
 * for it is run through MaintenanceProcessor. If it is not found, the balance must already be
 * CLOSED, or else CAJ011 is thrown. In both cases the balance and its detail rows then pass
 * through expireCashBalance. obtainTbalancecashier fills the instance fields that reverseClosings
 * reads later, so it must run first for each record.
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
import com.torravio.hb.persistence.cash.Tbalancecashier;
import com.torravio.hb.persistence.cash.Tdetailbalancecashier;
import com.torravio.hb.persistence.uci.TTransactionsByDay;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.sql.Date;
import java.util.List;

/**
 * Realiza la reversa del cierre de caja.
 *
 */
public class ReverseClosedCash extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;
	/**
	 * Finds the closing transaction of a user, accounting date and currency whose reverso is still
	 * null; once obtainNumber sets it to "1", the same row no longer matches.
	 */
	private static final String HQL = "from com.torravio.hb.persistence.uci.TTransactionsByDay T where T.cusuario=:vUsuario AND T.fcontable=:vFechaContable AND T.csubsistema=:vSubsistema AND T.ctransaccion=:vTransaccion AND T.reverso is null AND T.cmoneda=:vMoneda";
	/**
	 * Selects the detail rows that share every key column of one balance, limited by :vFhasta to
	 * current rows.
	 */
	private static final String HQL_DETALLE = "from com.torravio.hb.persistence.cash.Tdetailbalancecashier as T where T.pk.cmoneda=:vMoneda and T.pk.coficina=:vOficina and T.pk.cpersona_compania=:vPersona and T.pk.csucursal=:vSucursal and T.pk.cusuario=:vUsuario and T.pk.fcuadre=:vFcuadre and T.pk.fhasta=:vFhasta ";
	
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		reverseClosings(pDetail);
		return pDetail;
	}

	/**
	 * Per-record values set by obtainTbalancecashier and read by reverseClosings to fill the
	 * reversal request; each record overwrites them.
	 */
	private Integer vCpersona = 0;
	private String vUsuario ="";
	private String vMoneda = "";
	private Date vFechaCuadre = null;
	/**
	 * Matches the current balance (fhasta at the default expiry timestamp) by company, user,
	 * currency and closing date; office and branch are not part of the filter.
	 */
	private static final String HQLCASHIER = "from com.torravio.hb.persistence.cash.Tbalancecashier T where T.pk.cpersona_compania=:vCompania and T.pk.cusuario=:vUsuario and T.pk.cmoneda=:vMoneda and T.pk.fhasta=:v_timestamp AND T.pk.fcuadre=:vFechaCuadre ";

	private void reverseClosings(Detail pDetail) throws Exception {
		
		Table tabla = pDetail.findTableByName("TCAJACUADRE");
		for (Record record : tabla.getRecords()) {
			// A null ESTATUSCUADRE value fails here with a NullPointerException; rows in any other
			// status, for example "CER", are skipped.
			String vStatus = record.findFieldByName("ESTATUSCUADRE").getValue().toString();
			if(vStatus.compareTo(StatusClose.START.getStatus())==0){
				Tbalancecashier tbalancecashier = obtainTbalancecashier(record);
				if (tbalancecashier == null)
					throw new TorravioException("CAJ011", "TRANSACCION DE CIERRE NO ENCONTRADO", new Object[]{});
				// Non-empty only when an unreversed closing transaction exists; that transaction
				// is already flagged and saved by the time this returns.
				String msg = obtainNumber(tbalancecashier);
				if(msg.compareTo("")!=0){
	
					// The reversal request is built on a clone carrying the closing message id
					// plus the company, user, currency and closing date just read.
					Detail pDetailAux =(Detail) pDetail.clone();
					pDetailAux.addField(new Field("MENSAJE_RVS", msg));
					pDetailAux.addField(new Field("COMPANIA", vCpersona));
					pDetailAux.addField(new Field("CODUSU", vUsuario));
					pDetailAux.addField(new Field("MONEDA", vMoneda));
					pDetailAux.addField(new Field("FECCONT", vFechaCuadre));
					reverse(pDetailAux, msg);
					// Reached only if reverse completes without throwing.
					expireCashBalance(tbalancecashier, record);
				}
				else{
					// With no transaction to reverse, only a balance already in CLOSED status
					// ("CER") is reset; a balance still in "ING" or "APR" ends in CAJ011.
					if (StatusClose.CLOSED.getStatus().equals(tbalancecashier.getEstatuscuadre()))
						expireCashBalance(tbalancecashier, record);
					else
						throw new TorravioException("CAJ011", "TRANSACCION DE CIERRE NO ENCONTRADO", new Object[]{});
				}
			}
		}
	}
	
	/**
	 * Turns the request into a reversal of subsystem 03, transaction 6043, version 01 pointing at
	 * message msg and processes it at once; exceptions propagate to reverseClosings.
	 */
	private void reverse(Detail pDetail, String msg) throws Exception{
		pDetail.setSubsystem("03");
		pDetail.setTransaction("6043");
		pDetail.setVersion("01");
		pDetail.setReverse("1");
		pDetail.setMessageIdReverse(msg);
		
		new MaintenanceProcessor().process(pDetail);
	}


	/**
	 * Returns null when no current balance matches; the caller then refuses the record with CAJ011.
	 */
	private Tbalancecashier obtainTbalancecashier(Record record) throws Exception{
		vCpersona = (Integer) BeanManager.convertObject(record.findFieldByName("CPERSONA_COMPANIA").getValue(), Integer.class);
		vUsuario = (String) BeanManager.convertObject(record.findFieldByName("CUSUARIO").getValue(), String.class);
		vMoneda = (String) BeanManager.convertObject(record.findFieldByName("CMONEDA").getValue(), String.class);
		vFechaCuadre = (java.sql.Date) BeanManager.convertObject(record.findFieldByName("FCUADRE").getValue(), java.sql.Date.class);
		
		UtilHB utilHB = new UtilHB();

		utilHB.setSentence(HQLCASHIER);
		utilHB.setInteger("vCompania", vCpersona);
		utilHB.setString("vUsuario", vUsuario);
		utilHB.setString("vMoneda", vMoneda);
		utilHB.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilHB.setDate("vFechaCuadre", vFechaCuadre);
		
		return (Tbalancecashier)utilHB.getObject();
	}

	/**
	 * Returns the primary key string of the matching transaction, after setting its reverso to "1"
	 * and saving it, or an empty string when none exists.
	 */
	private String obtainNumber(Tbalancecashier tbalancecashier) throws Exception {
		String vMensaje = "";
		
		UtilHB utilHB = new UtilHB();

		utilHB.setSentence(HQL);
		utilHB.setString("vUsuario", tbalancecashier.getPk().getCusuario());
		utilHB.setDate("vFechaContable", tbalancecashier.getPk().getFcuadre());
		utilHB.setString("vSubsistema", "03");
		utilHB.setString("vTransaccion", "6043");
		utilHB.setString("vMoneda", tbalancecashier.getPk().getCmoneda());
		
		TTransactionsByDay tTransactionsByDay=(TTransactionsByDay)utilHB.getObject();
		if (tTransactionsByDay != null) {
			vMensaje = tTransactionsByDay.getPk().toString();			
			tTransactionsByDay.setReverso("1");	
			Helper.save(tTransactionsByDay);
		}
		
		return vMensaje;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

	/**
	 * Passes every current detail row of the balance to Helper.expire, then sets the balance
	 * status to START with the record's COMENTARIOSESTATUS as comment before passing the balance
	 * itself to Helper.expire.
	 */
	public void expireCashBalance(Tbalancecashier tbalancecashier,
			                      Record record)
			                      throws Exception {
	
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(HQL_DETALLE);
		utilHB.setString("vMoneda", tbalancecashier.getPk().getCmoneda());
		utilHB.setInteger("vOficina", tbalancecashier.getPk().getCoficina());
		utilHB.setInteger("vPersona", tbalancecashier.getPk().getCpersona_compania());
		utilHB.setInteger("vSucursal", tbalancecashier.getPk().getCsucursal());
		utilHB.setString("vUsuario", tbalancecashier.getPk().getCusuario());
		utilHB.setDate("vFcuadre", tbalancecashier.getPk().getFcuadre());
		utilHB.setTimestamp("vFhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		List<Tdetailbalancecashier> listpTdetailbalancecashier = utilHB.getList(false);
		for(Tdetailbalancecashier pTdetailbalancecashier:listpTdetailbalancecashier){
			     Helper.expire(pTdetailbalancecashier);
		    }
		tbalancecashier.setEstatuscuadre(StatusClose.START.getStatus());
		tbalancecashier.setComentariosestatus(record.findFieldByName("COMENTARIOSESTATUS").getStringValue());
		Helper.expire(tbalancecashier);
		 
	}

}
