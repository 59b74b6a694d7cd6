/*
 * Marks transfers recorded by CashierMovement as received, and undoes that receipt on reversal.
 * executeNormal looks up headers by the sending message number, sets each current ENV header to
 * REC, and restamps its numeromensaje and ctransaccion with the receiving message and transaction.
 * executeReverse looks up headers by the reversed message number, which after a receipt is the
 * receiving message id. For each current REC header, it expires the current denomination rows and
 * sets the header to ANU. Both methods use the default expiry timestamp as fhasta to tell current
 * rows from expired ones.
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

public class CashierMovementReceive extends MaintenanceCommand {

    /**
     * Same lookup as CashierMovement.HQL_DETALLE: the current denomination rows whose key values
     * match a header's.
     */
    public static final String HQL_DETALLE = "FROM com.torravio.hb.persistence.cash.Tdetailtransferencecashier t "
            + "WHERE t.pk.cpersona_compania = :vcpersona_compania "
            + "AND t.pk.cusuario = :vcusuario "
            + "AND t.pk.cmoneda = :vcmoneda "
            + "AND t.pk.ftransferencia = :vftransferencia "
            + "AND t.pk.csucursal = :vcsucursal "
            + "AND t.pk.coficina = :vcoficina "
            + "AND t.pk.fhasta = :v_timestamp ";

    public static final String HQL_RECEIVE = "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t "
            + "WHERE t.numeromensaje = :vnumeromensaje ";

    /**
     * Same query text as HQL_RECEIVE; the two differ only in which message id is bound to them.
     */
    public static final String HQL_REVERSE = "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t "
            + "WHERE t.numeromensaje = :vnumeromensaje ";

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {

        // Id of the receiving message. It replaces numeromensaje on each received header, which is
        // how executeReverse finds those headers later; it is read before the try, so a null id
        // throws directly.
        String vMensajeDetail = pDetail.getMessageid().toString();

        try {

            Field vNumeroMensaje = pDetail.findFieldByName("FF4NUMEROMENSAJE");

            List<Ttransferencecashier> cabecera = null;

            Map<String, Object> parameters = new HashMap<String, Object>();
            // Without an FF4NUMEROMENSAJE field, the header is looked up by this detail's own
            // message id.
            if (vNumeroMensaje == null) {
                parameters.put("vnumeromensaje", pDetail.getMessageId());
            } else {
                parameters.put(
                        "vnumeromensaje",
                        BeanManager.convertObject(
                                vNumeroMensaje.getValue(), String.class));
            }

            UtilHB utilHB = new UtilHB();

            utilHB.setSentence(HQL_RECEIVE);
            utilHB.setParametersValue(parameters);
            // All headers of the sending message are read, so a transfer saved with several header
            // records is received as a whole.
            cabecera = utilHB.getList();
            if (cabecera.isEmpty()) {
                throw new TorravioException("CAJ002", "TRANSFERENCIA NO DETERMINADA", new Object[] {});
            }

            // The first header that is not a current ENV header throws; headers before it in the
            // list have already been passed to Helper.update.
            for (Ttransferencecashier transferencecashier : cabecera) {

                // Si transferencia vigente fue enviada y no esta anulada ni recibida
                if (transferencecashier.getEstatustransferencia().toString()
                        .compareTo("ENV") == 0
                        && transferencecashier.getPk().getFhasta()
                                .equals(ApplicationDates.getDefaultExpiryTimestamp())) {

                    // Marca la transferencia como recibida
                    transferencecashier.setEstatustransferencia("REC");
                    // After this update, a lookup by the sending message id finds no header. A
                    // second receive with the same sending id therefore ends in CAJ002, and the
                    // sender's reversal no longer finds this header.
                    transferencecashier.setNumeromensaje(vMensajeDetail);
                    transferencecashier.setCtransaccion(pDetail.getTransaction());

                    Helper.update(transferencecashier);

                } else if (transferencecashier.getEstatustransferencia()
                        .toString().compareTo("ANU") == 0) {
                    throw new TorravioException(
                            "CAJ005",
                            "YA FUE ANULADA LA TRANSACCION",
                            new Object[] {});
                } else {
                    // Reached for REC and any other status, and also for an ENV header whose
                    // fhasta is not the expiry timestamp.
                    throw new TorravioException(
                            "CAJ004",
                            "YA FUE RECIBIDA LA TRANSACCION",
                            new Object[] {});
                }
            }
        } catch (TorravioException e) {
            // The errors of the transfer's status (CAJ002, CAJ005, CAJ004) reach the caller.
            throw e;
        } catch (Exception e) {
            // Any other failure is rewrapped as CAJ001, with the cause kept.
            throw new TorravioException(
                    "CAJ001", "PARAMETROS NO DEFINIDOS", e, new Object[] {});
        }
        return pDetail;
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {

        // Id of the receive being reversed, matching the numeromensaje set by executeNormal.
        String vMensaje = pDetail.getMessageidreverse().toString();
        List<Ttransferencecashier> cabecera = null;

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(
                "vnumeromensaje", BeanManager.convertObject(
                        vMensaje, String.class));

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_REVERSE);
        utilHB.setParametersValue(parameters);
        cabecera = utilHB.getList();

        // Verifica que exista la transferencia original
        if (cabecera.isEmpty()) {
            throw new TorravioException("CAJ002",
                    "TRANSFERENCIA NO DETERMINADA", new Object[] {});
        }

        for (Ttransferencecashier transferencecashier : cabecera) {

            // Headers that are no longer current are skipped without an error, unlike in
            // executeNormal.
            if (transferencecashier.getPk().getFhasta()
                    .equals(ApplicationDates.getDefaultExpiryTimestamp())) {

                if (transferencecashier.getEstatustransferencia().toString()
                        .compareTo("REC") == 0) {

                    List<Tdetailtransferencecashier> listaDetalle = null;

                    Map<String, Object> parametersDetalle = new HashMap<String, Object>();
                    // Key values are bound with the same types as in
                    // CashierMovement.executeReverse: Integer for company, branch and office, and
                    // String for user and currency.
                    parametersDetalle.put("vcpersona_compania",
                            BeanManager.convertObject(
                                    transferencecashier.getPk().getCpersona_compania().toString(),
                                    Integer.class));
                    parametersDetalle.put(
                            "vcusuario",
                            BeanManager.convertObject(
                                    transferencecashier.getPk().getCusuario().toString(),
                                    String.class));
                    parametersDetalle.put(
                            "vcmoneda",
                            BeanManager.convertObject(
                                    transferencecashier.getPk().getCmoneda().toString(),
                                    String.class));
                    parametersDetalle.put("vftransferencia", BeanManager.convertObject(
                            transferencecashier.getPk().getFtransferencia(),
                            Timestamp.class));
                    parametersDetalle.put("vcsucursal", BeanManager.convertObject(
                            transferencecashier.getPk().getCsucursal().toString(),
                            Integer.class));
                    parametersDetalle.put("vcoficina", BeanManager.convertObject(
                            transferencecashier.getPk().getCoficina().toString(),
                            Integer.class));

                    utilHB.setSentence(HQL_DETALLE);
                    utilHB.setParametersValue(parametersDetalle);
                    utilHB.setTimestamp(
                            "v_timestamp",
                            ApplicationDates.getDefaultExpiryTimestamp());
                    listaDetalle = utilHB.getList();

                    for (Tdetailtransferencecashier tdetailtransferencecashier : listaDetalle) {
                        Helper.expire(tdetailtransferencecashier);
                    }

                    // Anula la transferencia
                    transferencecashier.setEstatustransferencia("ANU");
                    // The receipt is undone to ANU rather than back to ENV, so the transfer cannot
                    // be received again from this state.
                    Helper.update(transferencecashier);

                } else if (transferencecashier.getEstatustransferencia()
                        .toString().compareTo("ANU") == 0) {
                    throw new TorravioException(
                            "CAJ005",
                            "YA FUE ANULADA LA TRANSACCION",
                            new Object[] {});
                } else if (transferencecashier.getEstatustransferencia()
                        .toString().compareTo("ENV") == 0) {
                    // ENV means the transfer was never received, so there is no receipt to undo.
                    throw new TorravioException(
                            "CAJ003",
                            "YA FUE ENVIADA LA TRANSACCION",
                            new Object[] {});
                } else {
                    // Any other status reuses CAJ002.
                    throw new TorravioException(
                            "CAJ002",
                            "TRANSFERENCIA NO DETERMINADA",
                            new Object[] {});
                }
            }
        }
        return pDetail;
    }
}
