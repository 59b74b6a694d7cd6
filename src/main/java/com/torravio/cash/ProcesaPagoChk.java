/*
 * Runs the database procedure Tc_Pagoscheque.ProcesaPagoChk with twenty positional arguments, all
 * fixed literals, and returns the request unchanged; nothing in the Detail is read.
 */
package com.torravio.cash;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;

import java.sql.CallableStatement;
import java.sql.Date;

public class ProcesaPagoChk {
  

	private HbSession hb;
	
    public ProcesaPagoChk() throws Exception {
    	// Obtains the HbSession for the account-id persistence class; a failure here stops
    	// construction.
    	hb = HbSession.getInstance(new String[] { "com.torravio.hb.persistence.acco.Taccountid"});
    }

    public Detail executeNormal(Detail pDetail) throws Exception {   
    	CallableStatement cstmt = null;
    	 // The placeholder count must stay at twenty to match the setX calls below, which bind by
    	 // index from 1.
    	 cstmt = Helper.getConnection().prepareCall(
       		 "begin Tc_Pagoscheque.ProcesaPagoChk (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;");  
    	 
    	 cstmt.setString(1, "1" );   	
    	 cstmt.setInt(2, 2);
    	 cstmt.setInt(3, 3);    	
    	 cstmt.setString(4, "1");    	
    	 cstmt.setInt(5,  1);    	
    	 cstmt.setString(6,  "1");    	 
    	 cstmt.setString(7, "1");    	
    	 cstmt.setString(8, "1"); 
    	 // Date(0) binds the Java epoch date as parameter 9.
    	 Date fecha=new java.sql.Date(0);
    	 cstmt.setDate(9, fecha);
    	 cstmt.setString(10, "1");
    	 cstmt.setInt(11, 1);
    	 cstmt.setInt(12, 1);
    	 cstmt.setInt(13, 1);
    	 cstmt.setString(14,"1");
    	 cstmt.setInt(15, 1);
    	 cstmt.setInt(16, 1);
    	 cstmt.setString(17, "1");
    	 cstmt.setString(18, "1");
    	 cstmt.setString(19, "1");
    	 cstmt.setString(20, "1");
    	 // The statement is closed in finally even when execute throws.
    	 try {
    	     cstmt.execute();
    	 } finally {
    	     cstmt.close();
    	 }
    	
        return pDetail;

    }
    
   
}
