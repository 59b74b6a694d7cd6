/*
 * Runs the database procedure tc_pagoscheque.CierraPagoChk with fixed arguments and passes the
 * detail through unchanged.
 */
package com.torravio.cash;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;

import java.sql.CallableStatement;

public class CierraPagoChk {

    private HbSession hb;

    public CierraPagoChk() throws Exception {
            this.hb = HbSession.getInstance(new String[] { "com.torravio.hb.persistence.acco.Taccountid" });
     }

    public Detail executeNormal(Detail pDetail) throws Exception {
            CallableStatement cstmt = null;
            // An anonymous PL/SQL block with five positional parameters, bound below.
            cstmt= Helper.getConnection().prepareCall("begin tc_pagoscheque.CierraPagoChk  (?,?,?,?,?); end;");
            cstmt.setString(1, "1");
            cstmt.setString(2, "1");
            cstmt.setInt(3, 2);
            cstmt.setInt(4, 2);
            cstmt.setInt(5, 2);
                    
            try {
                cstmt.execute();
            } finally {
                // The statement is closed even when execute throws; the connection from Helper is
                // not closed here.
                cstmt.close();
            }
            return pDetail;
    }
}
