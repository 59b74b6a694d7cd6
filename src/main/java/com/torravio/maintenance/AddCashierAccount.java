/*
 * Copies the user's cash account into the transaction. executeNormal looks up the account of the
 * current cash-category balance for the user and origin branch, and writes it into the CCUENTA
 * field of the first record of the CHEQUES table. executeReverse changes nothing.
 */
package com.torravio.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * Asigna la cuenta de caja al que se le cambia de estado
 * 
 * 
 */
public class AddCashierAccount extends MaintenanceCommand {
    /**
     * Selects only the account code; binding fhasta to the default expiry date keeps expired
     * balance rows out.
     */
    private final String HQL_CASHIER_ACCOUNT = "select pk.ccuenta from Tbalance where categoria='CAJA' and pk.fhasta =:fhasta "
                                             + "and csucursal=:branch and cusuario=:user";

    private static final long serialVersionUID = 1L;


    /**
     * Agrega la cuenta de caja a la transacción, para el usuario que le cambia el estado.
     * 
     */
    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_CASHIER_ACCOUNT);
        utilHB.setString("user", pDetail.getUser());
        utilHB.setInteger("branch", pDetail.getOriginBranch());
        utilHB.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
        utilHB.setReadonly(true);

        // getObject is called twice, once to test and once to read the value. If no row matches,
        // or the CHEQUES table is absent, the detail is returned unchanged.
        if (utilHB.getObject() != null) {
            String ccuenta = utilHB.getObject().toString();

            if (ccuenta != null) {
                Table table = pDetail.findTableByName("CHEQUES");

                if (table != null) {
                    // Only record 0 is filled, and it is expected to have a CCUENTA field whenever
                    // CHEQUES is present.
                    table.findRecordByNumber(0).findFieldByName("CCUENTA").setValue(ccuenta);
                }
            }
        }

        return pDetail;
    }


    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {

        return pDetail;
    }
}
