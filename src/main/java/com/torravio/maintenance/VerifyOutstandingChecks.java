/*
 * Checks that a cashier's deposits balance against their pending checks. It first loads the
 * cashier's ECOBI movements for the accounting date and company. For each of them it loads the
 * PLAEFE movements with the same message number. For each PLAEFE movement it sums the local and
 * remittance checks recorded on that movement's account. If that sum differs from the movement's
 * account-currency value, it throws PER109. Reversal changes nothing.
 */
package com.torravio.maintenance;

import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.fin.Tmovement;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Verifica que el monto total de todos los cheques pendientes de desglosar sea igual al
 * monto del deposito a plazo
 * 
 */
public class VerifyOutstandingChecks extends MaintenanceCommand {

    private static final long serialVersionUID = 1L;

    /**
     * Movements of one cashier, one category, one process date and one company; executeNormal
     * fills these from the Detail.
     */
    private static final String HQL_MOVIMIENTO_ECOBI = "from com.torravio.hb.persistence.fin.Tmovement mov where mov.cusuario=:cajero and mov.categoria=:categoria and mov.fproceso=:fcontable and mov.cpersona_compania=:cia";

    /**
     * Matches on message number instead of user or date, so it finds the PLAEFE movements that
     * share a message with an ECOBI movement.
     */
    private static final String HQL_MOVIMIENTO_PLAEFE = "from com.torravio.hb.persistence.fin.Tmovement mov where mov.pk.numeromensaje=:numeromensaje and mov.categoria=:categoria and mov.cpersona_compania=:cia";

    /**
     * Each inner branch aggregates, so it always yields one row, coalesced to 0 when no checks
     * exist. The outer sum therefore has two values to add; for example local 100 and remittance
     * 50 give 150.
     */
    private static final String SQL_CHEQUES = "select sum(totalcheques.valorcheque) from ( select coalesce(sum(locales.valorcheque),0) valorcheque from tcuentachequeslocales locales where locales.ccuenta=:ccuenta and locales.cpersona_compania=:cia "
        + " union all select coalesce(sum(remesas.valorcheque),0) valorcheque from tcuentachequesremesas remesas where remesas.ccuenta=:ccuenta and remesas.cpersona_compania=:cia) totalcheques";
    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {
        obtenerMovimientosCajero(pDetail);
        return pDetail;
    }

    public void obtenerMovimientosCajero(Detail pDetail){
        UtilHB util=new UtilHB(HQL_MOVIMIENTO_ECOBI);
        util.setString("cajero", pDetail.getUser());
        util.setString("categoria", "ECOBI");
        util.setDate("fcontable", pDetail.getAccountingdate());
        util.setInteger("cia", pDetail.getCompany());
        util.setReadonly(true);
        // getList(false) is the same read-only call used for the inner query.
        List<Tmovement> rs=util.getList(false);
        if(!rs.isEmpty()){
        for (Tmovement movimientos : rs) {
            UtilHB utilplazo=new UtilHB(HQL_MOVIMIENTO_PLAEFE);
            utilplazo.setString("numeromensaje", movimientos.getPk().getNumeromensaje());
            utilplazo.setString("categoria", "PLAEFE");
            utilplazo.setInteger("cia", pDetail.getCompany());
            utilplazo.setReadonly(true);
            List<Tmovement> plazo=utilplazo.getList(false);
                if(!plazo.isEmpty()){
                for (Tmovement movimientosplazo : plazo) {
                     SQLQuery utilcheques=Helper.createSQLQuery(SQL_CHEQUES);
                     utilcheques.setString("ccuenta", movimientosplazo.getCcuenta());
                     utilcheques.setInteger("cia", pDetail.getCompany());
                     utilcheques.setReadOnly(true);
                     BigDecimal sumacheques=(BigDecimal)utilcheques.uniqueResult();
                      // compareTo ignores scale, so 150.00 and 150 count as equal. The first
                      // mismatch throws, and the remaining movements are not checked.
                      if(sumacheques.compareTo(movimientosplazo.getValormonedacuenta())!=0)
                        throw new TorravioException("PER109","LA CUENTA {0} TIENE CHEQUES PENDIENTES DE DESGLOSAR ", movimientosplazo.getCcuenta());
            }
            }
        }
        }
    } 
    
    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

}
