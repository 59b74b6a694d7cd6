/*
 * Fills the TCAJATRANSFERENCIAS table of a Detail with cash transfers for one of two screens,
 * chosen by the NAME field. execute hands off to one of two private fillers. Each filler opens a
 * native SQL query on the current Helper session, binds criteria read from the table plus the
 * default expiry timestamp, and applies paging from the table's page number and requested records.
 * It then passes the scrolled results and a fixed column list to ScrollToPage. Each column list
 * names the columns of its own query in the same order as that query's SELECT.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.sql.Date;
import java.sql.Timestamp;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/**
 * Clase encargada de proveer a dos pantallas la informacion de las
 * Transferencias de Clientes y de Cajeros.
 *
 * Segun el nombre de la pantalla (campo NAME) se consultan: 1- Las
 * transferencias recibidas de un Cliente 2- Las transferencias destinadas a
 * un Cajero en la fecha contable
 */
public class ReceiptCashClient extends QueryCommand {

    /**
     * Transfers received by a beneficiary person with a given status. The account join keeps only
     * rows whose transfer and account both carry the bound FHASTA value, and the account owner's
     * person row supplies the legal name and identification.
     */
    private String sqlTTRANSFERCLIENT = " SELECT TC.CCUENTA_NOSTRO, "
            + " 	TP.NOMBRELEGAL, TP.IDENTIFICACION,"
            + "	TC.CMONEDA, TC.TOTALEFECTIVO, TC.FTRANSFERENCIA, "
            + " 	TC.CUSUARIO, TC.CSUCURSAL, TC.COFICINA "
            + " FROM TCAJATRANSFERENCIAS TC, "
            + " 	TCUENTA TA, TPERSONA TP "
            + " WHERE TA.CCUENTA = TC.CCUENTA_NOSTRO "
            + " 	AND TA.CPERSONA_CLIENTE = TP.CPERSONA "
            + " 	AND TC.ESTATUSTRANSFERENCIA = :vestatus "
            + " 	AND TC.CPERSONA_BENEFICIARIO  = :vcpersona "
            + " 	AND TC.FHASTA = :vfhasta "
            + " 	AND TA.FHASTA = :vfhasta ";

    /**
     * Transfers addressed to a beneficiary user on one accounting date, with the given status and
     * FHASTA; it reads the transfer table alone, with no join.
     */
    private String sqlTTRANSFERCASHIER = " SELECT TC.CUSUARIO, TC.CMONEDA, TC.TOTALEFECTIVO, "
            + " 	TC.COFICINA, TC.CSUCURSAL, TC.FTRANSFERENCIA "
            + " FROM TCAJATRANSFERENCIAS TC "
            + " WHERE TC.FCONTABLE = :vfcontable "
            + " 	AND TC.CUSUARIO_BENEFICIARIO = :vusuariobenef "
            + " 	AND TC.ESTATUSTRANSFERENCIA = :vestatus "
            + " 	AND TC.FHASTA = :vfhasta ";

        public Detail execute(Detail detail) throws Exception {
                String nombreLV = detail.findFieldByName("NAME").getValue().toString();
                // compareTo returning zero means an exact, case-sensitive match, so any other NAME
                // value, including the same word in another case, goes to the cashier query.
                if (nombreLV.compareTo("recibocliente")==0) {
                    fillTransferClientSend(detail);
                } else {
                    fillTransferCashierSend(detail);
                }

                return detail;
        }

        /**
         * FillTransferClientSend
         * Se usa en la pantalla Client Send
         */
        private void fillTransferClientSend(Detail pDetail) throws Exception {
                Table tabla = pDetail.findTableByName("TCAJATRANSFERENCIAS");
                Integer page = tabla.getPageNumber();
                Integer recordperpage = tabla.getRequestedRecords();
                ScrollableResults rs = null;
                SQLQuery sql = Helper.getSession().createSQLQuery(sqlTTRANSFERCLIENT);
                String vestatus = tabla.findCriterionByName("ESTATUSTRANSFERENCIA").getValue().toString();
                // The CPERSONA_CLIENTE criterion is parsed as an integer, so non-numeric text
                // throws NumberFormatException; the value is bound to the beneficiary column of
                // the query.
                Integer vcpersona = Integer.parseInt(tabla.findCriterionByName("CPERSONA_CLIENTE").getValue().toString());
                sql.setString("vestatus", vestatus);
                sql.setInteger("vcpersona", vcpersona);
                sql.setTimestamp("vfhasta", ApplicationDates.getDefaultExpiryTimestamp());
                // Paging applies only when both values are present and positive; otherwise the
                // query has no limit. Example: page 3 with 20 records per page gives offset
                // (3-1)*20 = 40 and at most 21 rows, while page 1 keeps the offset at the first
                // row.
                if (page != null && recordperpage != null) {
                    if (page > 0 && recordperpage > 0) {
                        if (page > 1) {
                            sql.setFirstResult((page - 1) * recordperpage);
                        }
                        // One row beyond the requested page size is fetched, and ScrollToPage
                        // receives it along with the rest.
                        sql.setMaxResults(recordperpage + 1);
                    }
                }
                rs = sql.scroll();

                if (tabla != null) {
                    String[] pColumns = ("CCUENTA_NOSTRO,NOMBRELEGAL,IDENTIFICACION,CMONEDA,TOTALEFECTIVO,FTRANSFERENCIA,CUSUARIO,CSUCURSAL,COFICINA").split(",");
                    new ScrollToPage(rs, tabla, pColumns);

                }
        }

        /**
         * FillTransferCashierSend
         * Se usa en la pantalla Cashier Send
         */
        private void fillTransferCashierSend(Detail pDetail) throws Exception {

                Table tabla = pDetail.findTableByName("TCAJATRANSFERENCIAS");
                Integer page = tabla.getPageNumber();
                Integer recordperpage = tabla.getRequestedRecords();
                ScrollableResults rs = null;
                SQLQuery sql = Helper.getSession().createSQLQuery(sqlTTRANSFERCASHIER);
                String vestatus = tabla.findCriterionByName("ESTATUSTRANSFERENCIA").getValue().toString();
                String vusuariobenef = tabla.findCriterionByName("CUSUARIO_BENEFICIARIO").getValue().toString();
                // The accounting date comes from the Detail itself rather than from a table
                // criterion, so the cashier list follows the request's accounting date.
                Date vfcontable = pDetail.getAccountingDate();
                Timestamp vfhasta = ApplicationDates.getDefaultExpiryTimestamp();

                sql.setString("vusuariobenef", vusuariobenef);
                sql.setString("vestatus",vestatus);
                sql.setDate("vfcontable",vfcontable);
                sql.setTimestamp("vfhasta",vfhasta);

                if (page != null && recordperpage != null) {
                    if (page > 0 && recordperpage > 0) {
                        if (page > 1) {
                            sql.setFirstResult((page - 1) * recordperpage);
                        }
                        sql.setMaxResults(recordperpage + 1);
                    }
                }
                rs = sql.scroll();

                if (tabla != null) {
                    // Six columns, matching the cashier query's SELECT order.
                    String[] pColumns = ("CUSUARIO,CMONEDA,TOTALEFECTIVO,COFICINA,CSUCURSAL,FTRANSFERENCIA").split(",");
                    new ScrollToPage(rs, tabla, pColumns);

                }

        }

}
