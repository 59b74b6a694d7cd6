/*
 * Records a teller's opening cash balance as transfer headers with per-denomination detail rows,
 * and can undo that by expiring them. executeNormal reads each TCAJATRANSFERENCIAS record and
 * calls getExistTtransferencecashier, which stops the run if a current header already exists for
 * that company, user, currency and transaction. It then saves a Ttransferencecashier whose key
 * ends in the default expiry timestamp and in one database timestamp shared by the whole call.
 * Detail rows from TCAJATRANSFERENCIASDETALLE reuse that shared timestamp in their keys.
 * executeReverse finds the headers through the reversed message number and that timestamp, then
 * expires each header's details before the header itself.
 */
package com.torravio.cash;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.cash.Tdetailtransferencecashier;
import com.torravio.hb.persistence.cash.TdetailtransferencecashierKey;
import com.torravio.hb.persistence.cash.Ttransferencecashier;
import com.torravio.hb.persistence.cash.TtransferencecashierKey;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This transaction records the balance of the treasury teller at the beginning of the balance.
 */
public class InitialCash extends MaintenanceCommand
{

    /**
     * Assigned the FinancialHelper singleton on every executeNormal call, and readable or
     * replaceable through the getter and setter.
     */
    private FinancialHelper financialHelper;

    /**
     * Saves one header per TCAJATRANSFERENCIAS record and returns the same Detail after both
     * tables are flagged read-only; any field that is missing or not numeric throws and stops the
     * loop.
     */
    public Detail executeNormal(Detail pDetail) throws Exception{

        Table tabla = pDetail.findTableByName("TCAJATRANSFERENCIAS");
        // The company comes from the Detail's toString form, so a non-numeric value throws
        // NumberFormatException before anything is saved.
        Integer vPersonaCompania = Integer.parseInt(pDetail.getCompany().toString());
        financialHelper = FinancialHelper.getInstance();
        // The accounting date is read once for the company and stamped as fcontable on every
        // header of this call.
        Taccountingdatebranch vFechaContable = FinancialHelper.getInstance().getAccountingdate(vPersonaCompania, 0);

        // This one database timestamp becomes ftransferencia in every header and detail key of the
        // call, so executeReverse can reach all of them from a single header.
        Timestamp fechaTransferencia = new Timestamp(ApplicationDates.getInstance().getDataBaseTimestamp().getTime());

        for (Record r : tabla.getRecords())
        {
            Field vCusuario = r.findFieldByName("CUSUARIO");
            Field vCmoneda = r.findFieldByName("CMONEDA");
            Field vCsucursal = r.findFieldByName("CSUCURSAL");
            Field vCoficina = r.findFieldByName("COFICINA");
            Field vCpersona_compania = r.findFieldByName("CPERSONA_COMPANIA");
            Field vTotalEfectivo = r.findFieldByName("TOTALEFECTIVO");
            Field vCsubsistema = r.findFieldByName("CSUBSISTEMA");
            Field vCtransaccion = r.findFieldByName("CTRANSACCION");
            Field vVersionTransaccion = r.findFieldByName("VERSIONTRANSACCION");
            Field vRubro = r.findFieldByName("RUBRO");
            Field vEstatusTransferencia = r.findFieldByName("ESTATUSTRANSFERENCIA");
            
            // This converted company is used only for the duplicate check; the key below parses
            // the same field again from its string form.
            Integer vpersona = (Integer) BeanManager.convertObject(vCpersona_compania.getValue(), Integer.class);
            
            String vTrans = pDetail.getTransaction().toString();
            
            // Throws CAJ017 when a current header exists for this user, currency and company under
            // this Detail's transaction; records handled earlier in the loop have already been
            // passed to saveOrUpdate.
            getExistTtransferencecashier((String) vCusuario.getValue(),(String) vCmoneda.getValue(),vpersona, vTrans);
            
            Ttransferencecashier cabecera = new Ttransferencecashier();
            // BigDecimal parses the string form exactly, so a value such as 150.50 keeps its scale
            // of two; a non-numeric value throws NumberFormatException.
            BigDecimal valorTotal = new BigDecimal(""+ vTotalEfectivo.getValue().toString());                      
            cabecera.setTotalefectivo(valorTotal);
            cabecera.setCsubsistema(vCsubsistema.getValue().toString());
            cabecera.setCtransaccion(vCtransaccion.getValue().toString());                  
            cabecera.setVersiontransaccion(vVersionTransaccion.getValue().toString());
            cabecera.setRubro(Integer.parseInt(vRubro.getValue().toString()));
            cabecera.setEstatustransferencia(vEstatusTransferencia.getValue().toString());
            // fdesde uses the JVM clock, whereas ftransferencia uses the database timestamp, so
            // the two values can differ.
            cabecera.setFdesde(new Timestamp(System.currentTimeMillis()));
            // The message id stored here is what HQL_REVERSE and HQL_REVERSEAUX match when this
            // message is reversed.
            cabecera.setNumeromensaje(pDetail.getMessageid());
            cabecera.setFcontable(vFechaContable.getFcontable());

            // The key is made of company, the default expiry timestamp, user, branch, office,
            // currency and the shared transfer timestamp. Because the last value is the same for
            // the whole call, two records with equal company, user, branch, office and currency
            // produce the same key.
            TtransferencecashierKey key = new TtransferencecashierKey(Integer.parseInt(vCpersona_compania.getValue().toString()), 
                                                                    ApplicationDates.getDefaultExpiryTimestamp(), (vCusuario.getValue()).toString(), 
                                                                    Integer.parseInt(vCsucursal.getValue().toString()), 
                                                                    Integer.parseInt(vCoficina.getValue().toString()), 
                                                                    (vCmoneda.getValue()).toString(), fechaTransferencia);
            cabecera.setPk(key);            
            // saveOrUpdate writes over an existing row with the same key instead of adding a
            // second one.
            Helper.saveOrUpdate(cabecera);
            
            // The detail rows of TCAJATRANSFERENCIASDETALLE are saved once, with the first header,
            // with company, user, currency, branch and office taken from the detail record itself
            // rather than from the header record.
            if (r != tabla.getRecords().get(0)) {
                continue;
            }
            // Runs only once, inside the first record's pass, so every detail row is tied to the
            // first header's transfer timestamp.
            Table tablaDetalle = pDetail.findTableByName("TCAJATRANSFERENCIASDETALLE");
            for (Record rr : tablaDetalle.getRecords())
            {   
                Field vCmonedaDetalle = rr.findFieldByName("CMONEDA");
                Field vCoficinaDetalle = rr.findFieldByName("COFICINA");
                Field vCpersona_companiaDetalle = rr.findFieldByName("CPERSONA_COMPANIA");
                Field vCsucursalDetalle = rr.findFieldByName("CSUCURSAL");
                Field vCtipodenominacionDetalle = rr.findFieldByName("CTIPODENOMINACION");
                Field vCusuarioDetalle = rr.findFieldByName("CUSUARIO");
                Field vValorDenominacionDetalle = rr.findFieldByName("VALORDENOMINACION");
                Field vMontoDenominacionDetalle = rr.findFieldByName("MONTODENOMINACION");
                Field vNumeroDenominacionDetalle = rr.findFieldByName("NUMERODENOMINACION");

                Tdetailtransferencecashier detalle = new Tdetailtransferencecashier();
                detalle.setFdesde(new Timestamp(System.currentTimeMillis()));
                // A denomination's amount and face value are both parsed from their string form;
                // the face value becomes part of the key instead of a plain column.
                BigDecimal monto = new BigDecimal(""+ vMontoDenominacionDetalle.getValue().toString());
                BigDecimal vValorDenominacionAux = new BigDecimal(""+ vValorDenominacionDetalle.getValue().toString());
                detalle.setMontodenominacion(monto);
                // A count that is not an integer throws NumberFormatException, and any detail rows
                // saved earlier in this loop stay passed to Helper.save.
                detalle.setNumerodenominacion(Integer.parseInt(vNumeroDenominacionDetalle.getValue().toString()));
                
                // The key adds denomination type and value to the header's columns plus the shared
                // timestamp and the default expiry, so two rows in the table with the same type
                // and value for one user and currency produce the same key.
                TdetailtransferencecashierKey keyDetalle = new TdetailtransferencecashierKey(Integer.parseInt(vCpersona_companiaDetalle.getValue().toString()),
                                                                                            (vCusuarioDetalle.getValue()).toString(),
                                                                                            (vCmonedaDetalle.getValue()).toString(),
                                                                                            fechaTransferencia, 
                                                                                            Integer.parseInt(vCsucursalDetalle.getValue().toString()),
                                                                                            Integer.parseInt(vCoficinaDetalle.getValue().toString()),
                                                                                            (vCtipodenominacionDetalle.getValue()).toString(), 
                                                                                            vValorDenominacionAux,
                                                                                            ApplicationDates.getDefaultExpiryTimestamp());
                
                detalle.setPk(keyDetalle);
                Helper.save(detalle);
            }
            // Both tables are flagged read-only only in the first record's pass, after its detail
            // rows have been saved.
            tablaDetalle.setReadonly(true);
            tabla.setReadonly(true);
        }
        return pDetail;
    }

    
    /**
     * Reverses an executeNormal run given the original message number in messageidreverse. It
     * throws CAJ002 or CAJ009 when nothing is found and otherwise expires details first, then
     * headers.
     */
    public Detail executeReverse(Detail  pDetail) throws Exception {
        
        String vMensaje = pDetail.getMessageidreverse().toString();
        Ttransferencecashier cabecera = null;
      
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("vnumeromensaje", BeanManager.convertObject(vMensaje, String.class));
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_REVERSE);
        utilHB.setParametersValue(parameters);
        // This first lookup only supplies the transfer timestamp of a header written by that
        // message.
        cabecera = (Ttransferencecashier) utilHB.getObject();
        
        if (cabecera == null) {
            throw new TorravioException("CAJ002", "TRANSFERENCIA NO DETERMINADA", new Object[] {});
        }
        
        Map<String, Object> parametersAux = new HashMap<String, Object>();
        // The same UtilHB is reused; each setSentence and setParametersValue pair replaces the
        // query that came before it.
        parametersAux.put("vftransferencia", BeanManager.convertObject(cabecera.getPk().getFtransferencia(), Timestamp.class));
        parametersAux.put("vnumeromensaje", vMensaje);
        utilHB.setSentence(HQL_REVERSEAUX);
        utilHB.setParametersValue(parametersAux);
        utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
        // Finds the still-current headers that the message saved with that transfer timestamp;
        // throws CAJ009 if they were already expired or never current.
        List<Ttransferencecashier> cabecerasVigentes = utilHB.getList();
        
        if (cabecerasVigentes.isEmpty()) {
            throw new TorravioException("CAJ009", "NO EXISTE TRANSFERENCIA VIGENTE",new Object[] {});
        }

        // Each header's details are fetched with its own company, user, currency, timestamp,
        // branch and office, and with the default expiry, so rows already expired are skipped.
        for (Ttransferencecashier cabeceraVigente : cabecerasVigentes) {

            List<Tdetailtransferencecashier> listaDetalle = null;
            Map<String, Object> parametersDetalle = new HashMap<String, Object>();
    
            // Key values are turned into strings and converted back to the types that
            // HQL_DETALLE's parameters expect.
            parametersDetalle.put("vcpersona_compania", BeanManager.convertObject(cabeceraVigente.getPk().getCpersona_compania().toString(), 
                                                                                            Integer.class));
            parametersDetalle.put("vcusuario",BeanManager.convertObject(cabeceraVigente.getPk().getCusuario().toString(), String.class));
            parametersDetalle.put("vcmoneda", BeanManager.convertObject(cabeceraVigente.getPk().getCmoneda().toString(), String.class));
            parametersDetalle.put("vftransferencia",BeanManager.convertObject(cabeceraVigente.getPk().getFtransferencia(), Timestamp.class));
            parametersDetalle.put("vcsucursal", BeanManager.convertObject(cabeceraVigente.getPk().getCsucursal().toString(), Integer.class));
            parametersDetalle.put("vcoficina", BeanManager.convertObject(cabeceraVigente.getPk().getCoficina().toString(), Integer.class));
            utilHB.setSentence(HQL_DETALLE);
            utilHB.setParametersValue(parametersDetalle);
            utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
            listaDetalle = utilHB.getList(); 
        
            for (Tdetailtransferencecashier tdetailtransferencecashier : listaDetalle) {
                Helper.expire(tdetailtransferencecashier);
            }
            // The header is expired after its details, so they are still found by the key this
            // header still carries.
            Helper.expire(cabeceraVigente);
        }
        return pDetail;
    }

    /**
     * @return the financialHelper
     */
    public FinancialHelper getFinancialHelper() {
        return financialHelper;
    }

    /**
     * @param financialHelper the financialHelper to set
     */
    public void setFinancialHelper(FinancialHelper financialHelper) {
        this.financialHelper = financialHelper;
    }
    
    /**
     * Returns normally when no current header exists and throws CAJ017, naming the user and
     * currency, when one does.
     */
    private void getExistTtransferencecashier(String pUser, String pMoneda, Integer pCompany, String pTransaction) throws Exception
    {
        UtilHB utilHB = new UtilHB();
        
        utilHB.setSentence(HQL_EXIST);
        utilHB.setInteger("vcpersona_compania", pCompany);
        utilHB.setString("vcusuario", pUser);
        utilHB.setString("vcmoneda", pMoneda);
        utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
        utilHB.setString("vtransaccion", pTransaction);

        Ttransferencecashier ttransferencecashier = (Ttransferencecashier) utilHB.getObject();

        if (ttransferencecashier != null)
        {
            throw new TorravioException("CAJ017", "INGRESO INICIAL DE EFECTIVO PARA EL USUARIO {0} Y LA MONEDA {1} YA SE ENCUENTRA REGISTRADO",new Object[] { pUser, pMoneda });
        }
    }
    
    /**
     * Matches the detail rows of one header by every header key column, keeping only those whose
     * fhasta is still the default expiry.
     */
    public static String HQL_DETALLE =  "FROM com.torravio.hb.persistence.cash.Tdetailtransferencecashier t " +
    "WHERE t.pk.cpersona_compania = :vcpersona_compania " +
    "AND t.pk.cusuario = :vcusuario " +
    "AND t.pk.cmoneda = :vcmoneda " +
    "AND t.pk.ftransferencia = :vftransferencia " +
    "AND t.pk.csucursal = :vcsucursal " +
    "AND t.pk.coficina = :vcoficina " +
    "AND t.pk.fhasta = :v_timestamp ";
    
    /**
     * Looks up a header by message number alone, with no filter on expiry.
     */
    public static String HQL_REVERSE =  "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t " +
    "WHERE t.numeromensaje = :vnumeromensaje ";
    
    /**
     * Narrows to the still-current headers of one message that share one transfer timestamp.
     */
    public static String HQL_REVERSEAUX =  "FROM com.torravio.hb.persistence.cash.Ttransferencecashier t " +
    "WHERE t.pk.ftransferencia = :vftransferencia " +
    "AND t.numeromensaje = :vnumeromensaje " +
    "AND t.pk.fhasta = :v_timestamp ";
    
    /**
     * The transaction is compared with ctransaccion, which executeNormal fills from each record's
     * CTRANSACCION field.
     */
    public static String HQL_EXIST = "FROM com.torravio.hb.persistence.cash.Ttransferencecashier  t "+ 
    "WHERE t.pk.cpersona_compania = :vcpersona_compania AND t.pk.cusuario = :vcusuario AND t.pk.cmoneda = :vcmoneda "+
    "AND t.pk.fhasta = :v_timestamp AND t.ctransaccion = :vtransaccion";
    

}
