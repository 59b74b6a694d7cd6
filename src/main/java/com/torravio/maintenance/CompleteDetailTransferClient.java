/*
 * Fills every record of TGIROSTRANSFERENCIASAUTORIZADO from detail fields and from the first
 * record of TCAJATRANSFERENCIAS, then sets the account and value of the first FINANCIERO record.
 * Concept, amount, debit account, currency, office, user and branch are always written. Payer
 * person, payer identification, beneficiary name and payer name are written only when the matching
 * detail field exists. executeReverse changes nothing.
 */
package com.torravio.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.view.validate.VerifyControlField;

/**
 * Completa el detalle de la transferencia recibida desde el cliente, para
 * registrar en TGIROSTRANSFERENCIASAUTORIZADO
 * 
 * 
 */
public class CompleteDetailTransferClient extends MaintenanceCommand {

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {
        VerifyControlField vnCF = new VerifyControlField();

        vnCF.existTable(pDetail, "TGIROSTRANSFERENCIASAUTORIZADO");

        // The table fetched here is iterated below without a null check.
        Table tabla = pDetail.findTableByName("TGIROSTRANSFERENCIASAUTORIZADO");

        // Every record receives the same values, because all sources are detail-level fields or
        // the first TCAJATRANSFERENCIAS record; with three records, all three end up identical in
        // these columns.
        for (Record rec : tabla.getRecords()) {

            // CONCEPTO
            rec.findFieldByName("CCONCEPTO").setValue(pDetail.findFieldByName("CONC").getValue());

            // PERSONA_ORDENANTE
            Object cpersona = pDetail.findFieldByName("CPERSONA");

            if (cpersona != null) {
                rec.findFieldByName("CPERSONA_ORDENANTE").setValue(pDetail.findFieldByName("CPERSONA").getValue());
            }

            // MONTO
            rec.findFieldByName("MONTO")
               .setValue(pDetail.findTableByName("TCAJATRANSFERENCIAS")
                                .findRecordByNumber(0).findFieldByName("TOTALEFECTIVO")
                                .getValue());

            // IDENTIFICACION ORDENANTE
            Object identificacion = pDetail.findFieldByName("_IDENTIFICACION");

            if (identificacion != null) {
                rec.findFieldByName("IDENTIFICACIONORDENANTE")
                   .setValue(pDetail.findFieldByName("_IDENTIFICACION").getValue());
            }

            // CUENTA_DEBITO
            rec.findFieldByName("CCUENTA_DEBITO").setValue(pDetail.findFieldByName("_CUENTA")
                                                                  .getValue());

            // MONEDA
            rec.findFieldByName("CMONEDA").setValue(pDetail.findFieldByName("CMONEDA")
                                                           .getValue());

            // OFICINA
            rec.findFieldByName("COFICINA").setValue(pDetail.getOriginOffice());

            // USUARIO
            rec.findFieldByName("CUSUARIO").setValue(pDetail.getUser());

            // CSUCURSAL
            rec.findFieldByName("CSUCURSAL").setValue(pDetail.getOriginBranch());

            // NOMBREBENEFICIARIO
            Object receptor = pDetail.findFieldByName("RECEPTOR");

            if (receptor != null) {
                rec.findFieldByName("NOMBREBENEFICIARIO")
                   .setValue(pDetail.findFieldByName("RECEPTOR").getValue());
            }

            // NOMBREORDENANTE
            Object nombre = pDetail.findFieldByName("_NAME");

            if (nombre != null) {
                rec.findFieldByName("NOMBREORDENANTE")
                   .setValue(pDetail.findFieldByName("_NAME").getValue());
            }
        }

        // Completa la cuenta y el valor del primer registro financiero
        pDetail.findTableByName("FINANCIERO")
               .findRecordByNumber(0).findFieldByName("CUENTA")
               .setValue(pDetail.findFieldByName("_CUENTA").getValue());
        pDetail.findTableByName("FINANCIERO")
               .findRecordByNumber(0).findFieldByName("VALOR")
               .setValue(pDetail.findFieldByName("TOTAL").getValue());

        return pDetail;
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }
}
