/*
 * Closes a cashier's balance for a day and undoes that close. The normal path reads company, user,
 * currency and accounting date from the request fields. It then finds the balance row for the
 * request's origin branch and office and moves it from approved to closed. It fails when the row
 * is missing or not approved. The reverse path rebuilds the same values, from the request or from
 * the stored destination message of the transaction being reversed, and sets a closed balance back
 * to the start status.
 */
package com.torravio.cash;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.XMLParser;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.cash.Tbalancecashier;
import com.torravio.hb.persistence.cash.TbalancecashierKey;
import com.torravio.hb.persistence.uci.Troutedtransactions;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.io.BufferedReader;
import java.sql.Date;

public class ProcessCloseCash extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Matches one balance row on every key column; fhasta is bound to the default expiry
	 * timestamp, so only the row carrying that timestamp matches.
	 */
	private static final String HQLCASHIER=  "from com.torravio.hb.persistence.cash.Tbalancecashier T"
			                                +" where T.pk.cpersona_compania=:vCompania and " 
			                                + " T.pk.cusuario=:vUsuario and " 
			                                + " T.pk.cmoneda=:vMoneda and " 
			                                + " T.pk.fhasta=:v_timestamp " 
			                                + " AND T.pk.fcuadre=:vFechaCuadre"
			                                + " AND T.pk.csucursal = :vSucursal"
			                                + " AND T.pk.coficina = :vOficina ";
	/**
	 * trunc keeps only the day part of ftransaccion, so a transaction at any time on the bound
	 * date matches.
	 */
	private static final String HQL_TTR = "from com.torravio.hb.persistence.uci.Troutedtransactions t "
			 							 + " where t.pk.idtransaccion = :idtransaccion "
			 							 + " and t.pk.ccanal = :canal "
			 							 + " and trunc(t.pk.ftransaccion) = :ftransaccion ";
	
	public Detail executeNormal(Detail pDetail) throws Exception{
		
		  Integer vCpersona=0;
		  String vUsuario="";
		  String vMoneda = "";
		  Date vFechaCuadre=null;

		  vCpersona=(Integer)BeanManager.convertObject(pDetail.findFieldByName("COMPANIA").getValue(),Integer.class);
		  vUsuario =(String)BeanManager.convertObject(pDetail.findFieldByName("CODUSU").getValue(),String.class);
		  vMoneda=(String)BeanManager.convertObject(pDetail.findFieldByName("MONEDA").getValue(),String.class);
		  vFechaCuadre=(Date)BeanManager.convertObject(pDetail.findFieldByName("FECCONT").getValue(),Date.class);
		  
		  UtilHB utilHB = new UtilHB();
		  utilHB.setSentence(HQLCASHIER);
		  utilHB.setInteger("vCompania", vCpersona);
		  utilHB.setString("vUsuario", vUsuario);
		  utilHB.setString("vMoneda", vMoneda);
		  utilHB.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		  utilHB.setDate("vFechaCuadre", vFechaCuadre);
		  // Branch and office come from where the request originated, not from its fields.
		  utilHB.setInteger("vSucursal", pDetail.getOriginBranch());
		  utilHB.setInteger("vOficina", pDetail.getOriginOffice());
		  
		  Tbalancecashier tbalancecashier = (Tbalancecashier)utilHB.getObject();
		
		  
		  if(tbalancecashier!=null) {
	  		   
			  
	    	   // Only an approved close can be closed; any other status, including one already
	    	   // closed, raises CAJ012, so a second close of the same row fails.
	    	   if (tbalancecashier.getEstatuscuadre().compareTo(StatusClose.APROVEED.getStatus())==0){
	    		   
	    		   tbalancecashier.setEstatuscuadre(StatusClose.CLOSED.getStatus());
	    		   Helper.update(tbalancecashier);
	    	   }else {
	    		   throw new TorravioException("CAJ012","EL CIERRE DE CAJA DEBE SER APROBADO",new Object[]{});
	    	   }
	    	   
	       }else {
	    	   throw new TorravioException("CAJ014","CIERRE NO ENCONTRADO",new Object[]{});
	       }
		return pDetail;
		
	}
	
	public Detail executeReverse(Detail pDetail) throws Exception{
		
		// When this table is present, the values are read from the routed transaction being
		// reversed rather than from this request.
		Table tutd=pDetail.findTableByName("TUCITRANSACCIONESDIA");
		Detail detail = null;
		
		if (tutd != null){	
			UtilHB utilHB = new UtilHB();
			utilHB.setSentence(HQL_TTR);
			utilHB.setString("idtransaccion", pDetail.getMessageidreverse());
			utilHB.setString("canal", pDetail.getChannel());
			// The date is the FREAL field of the table's first record, so the table needs at least
			// one record or next throws.
			utilHB.setDate("ftransaccion", (Date)BeanManager.convertObject(tutd.findRecordByNumber(tutd.getRecords().iterator().next().getNumber()).findFieldByName("FREAL").getValue(), Date.class));
			Troutedtransactions trt = (Troutedtransactions)utilHB.getObject();
			StringBuffer strOut = new StringBuffer();
			// Lines are joined without separators before XML parsing, and the reader is closed
			// even if reading fails.
			BufferedReader br = new BufferedReader(trt.getTrama_destino().getCharacterStream());
			String aux;
			try {
				while ((aux = br.readLine()) != null) strOut.append(aux);
			} finally {
				br.close();
			}
			
			detail = new Detail(new XMLParser(strOut.toString()));		
		}else{
			detail = pDetail;
		}
		 Integer vCpersona=0;
		 String vUsuario="";
		 String vMoneda = "";
		 Date vFechaCuadre=null;
		  
		  vCpersona=(Integer)BeanManager.convertObject(detail.findFieldByName("COMPANIA").getValue(),Integer.class);
		  vUsuario =(String)BeanManager.convertObject(detail.findFieldByName("CODUSU").getValue(),String.class);
		  vMoneda=(String)BeanManager.convertObject(detail.findFieldByName("MONEDA").getValue(),String.class);
		  vFechaCuadre=(Date)BeanManager.convertObject(detail.findFieldByName("FECCONT").getValue(),Date.class);
		  
		  // Builds the same key the normal path searches by, so the reverse reaches the same
		  // balance row.
		  TbalancecashierKey pk=new TbalancecashierKey(vCpersona, vUsuario,vFechaCuadre,vMoneda,detail.getOriginBranch(),detail.getOriginOffice(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		  
		  Tbalancecashier bean = (Tbalancecashier)Helper.getBean(Tbalancecashier.class,pk);
		  
		  if(bean!=null){
			  // Only a closed balance is reopened; a missing row or any other status is left
			  // unchanged and raises nothing, unlike the normal path.
			  if (bean.getEstatuscuadre().compareTo(StatusClose.CLOSED.getStatus())==0){
	    		
				  bean.setEstatuscuadre(StatusClose.START.getStatus());
				  
		    	  Helper.saveOrUpdate(bean);
	    	   }
	       
		  }
		  // Returns the incoming request, not the detail rebuilt from the stored message.
		  return pDetail;
	
	     
	}
		
}
