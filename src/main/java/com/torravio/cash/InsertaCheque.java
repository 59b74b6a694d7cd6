/*
 * Runs the database procedure tc_pagoscheque.InsertaCheque through a JDBC anonymous block with
 * thirteen bind positions, each bound to a constant, and returns the Detail it received. The
 * HbSession field is built when the object is created.
 */
package com.torravio.cash;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;

public class InsertaCheque {

    /**
     * Built at construction from one persistence class name; executeNormal does not read it.
     */
    private HbSession hb = HbSession.getInstance(new String[] { "com.torravio.hb.persistence.acco.Taccountid" });

    public InsertaCheque() throws Exception {
        super();
        
    }

    public Detail executeNormal(Detail pDetail) throws Exception {

        CallableStatement cstmt = null ;
        // The connection comes from Helper and is not closed here; only the statement is closed
        // below.
        cstmt = Helper.getConnection().prepareCall("begin tc_pagoscheque.InsertaCheque  (?,?,?,?,?,?,?,?,?,?,?,?,?); end;");
      
        // The procedure is called with fixed values
        String str = "1";
        cstmt.setString(1, str);
        BigDecimal num =  new BigDecimal("2310000024");
         cstmt.setBigDecimal(2, num);
        int compania = 2;
        cstmt.setInt(3, compania);
        str = "1";
        cstmt.setString(4, str);
        compania = 2;
        cstmt.setInt(5, compania);
        str = "1";
        cstmt.setString(6, str);
        Date fecha = new Date(0);
        cstmt.setDate(7, fecha);
        str = "1";
        cstmt.setString(8, str);
        compania = 2;
        cstmt.setInt(9, compania);
        compania = 2;
        cstmt.setInt(10, compania);
        compania = 2;
        cstmt.setInt(11, compania);
        str = "1";
        cstmt.setString(12, str);
        compania = 2;
        cstmt.setInt(13, compania);
   
        // The detail is returned unchanged.
        try {
            cstmt.execute();
        } finally {
            // Closing in finally releases the statement whether execute succeeds or throws.
            cstmt.close();
        }
        
        return pDetail;
    }
}
