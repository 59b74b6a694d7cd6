/*
 * Runs the database procedure TC_UTILCAJA.PROCESAPAGO with eight fixed literal arguments and
 * returns the incoming Detail unchanged; nothing in the request feeds the call.
 */
package com.torravio.cash;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;

public class PocesarPago {
	
	private HbSession hb;

    public PocesarPago() throws Exception {
    	// The HbSession lookup can throw, in which case construction fails.
    	hb = HbSession.getInstance(new String[] { "com.torravio.hb.persistence.acco.Taccountid"});
    }

    public Detail executeNormal(Detail pDetail) throws Exception {   
    	CallableStatement cstmt = null;
    	 // The call is an anonymous begin ... end block whose eight placeholders are bound by
    	 // position below.
    	 cstmt = Helper.getConnection().prepareCall(
       		 "begin TC_UTILCAJA.PROCESAPAGO(?,?,?,?,?,?,?,?); end;");  
    	 
    	 cstmt.setString(1, "1" );   	
    	 BigDecimal num=new BigDecimal("2310000024");
    	 cstmt.setBigDecimal(2,  num);    	
    	 cstmt.setString(3, "4349472310000024");    	
    	 // Date(0) is the Java epoch date.
    	 Date fecha=new java.sql.Date(0);
    	 cstmt.setDate(4, fecha);    	
    	 cstmt.setString(5, "840");    	 
    	 cstmt.setInt(6, 900);    	
    	 cstmt.setString(7, "1");    	
    	 cstmt.setString(8, "T"); 	  
    	 // The finally block closes the statement whether or not execute throws.
    	 try {
    	     cstmt.execute();
    	 } finally {
    	     cstmt.close();
    	 }
    	
        return pDetail;

    }
    
   
}
