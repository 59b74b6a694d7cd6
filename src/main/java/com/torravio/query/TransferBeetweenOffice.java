/*
 * Lists the cash transfers between offices that involve the requesting branch and office, in the
 * requested currency and on the company's current accounting date. It writes them as records into
 * the TCAJATRANSFERENCIAS table of the request detail. execute calls getListTransfer, which builds
 * an HQL query from a base filter plus optional like-clauses, binds the parameters and reads the
 * requested page. It then reads the next page only to set the table's has-more-pages flag.
 * getListTransfer also stores the CMONEDA criterion in the moneda field, which execute copies into
 * every record, so records can only be built after that call.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.cash.Ttransferencecashier;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Procesador que permite realizar consultas a la tabla tcajatransferencias
 */
public class TransferBeetweenOffice extends QueryCommand
{

    /**
     * Set by getListTransfer and read by execute for each record, so it holds the currency of the
     * last query run on this instance.
     */
    String moneda =null;
    
    /**
     * Base filter: rows in the requested currency on today's accounting date where the requesting
     * branch and office appear as either source or destination. Only rows valid up to the default
     * expiry timestamp are included, and only for the two transfer transaction codes. Optional
     * criteria append further clauses to a copy of this string, one for each call.
     */
    private String HQL_TRANSFERENCIASOFFICE =
        "from com.torravio.hb.persistence.cash.Ttransferencecashier p where p.pk.cmoneda =:vmoneda and p.fcontable=:vfecha" + " and (p.pk.csucursal=:vsucursal or p.csucursal_destino=:vsucursalDestino) "+
        "and (p.pk.coficina=:voficina or p.coficina_destino=:voficinaDestino) "+
        "and p.csubsistema =:vsubsistema"+
        " and (p.ctransaccion=:vTransaccionTx or p.ctransaccion=:vTransaccionRx)"+        
        " and p.pk.fhasta=:v_timestamp ";

    /**
     * Método principal para ejecución de consultas
     */

    public Detail execute(  Detail pDetail ) throws Exception
    {

        // The table carries the filter criteria and paging values in, and receives the result
        // records out.
        Table tableoficcetransfer = pDetail.findTableByName( "TCAJATRANSFERENCIAS" );


        // Besides returning the page of rows, this call sets moneda and the table's has-more-pages
        // flag.
        List< Ttransferencecashier > listTtransferencecashier =(ArrayList< Ttransferencecashier >) getListTransfer( tableoficcetransfer, pDetail );


        // A null list leaves the table's current records in place, while an empty list still
        // clears them.
        if( listTtransferencecashier != null )
        {
            Record rec = null;
            tableoficcetransfer.clearRecords();


            for (  Ttransferencecashier obj:listTtransferencecashier )
            {

                rec = new Record();

                // Each entity value is converted to String through BeanManager, except the cash
                // total, which becomes BigDecimal.
                rec.findFieldByNameCreate( "CSUCURSAL" ).setValue((String) BeanManager.convertObject( obj.getPk().getCsucursal(), String.class ) );
                rec.findFieldByNameCreate("COFICINA").setValue((String) BeanManager.convertObject(obj.getPk().getCoficina(), String.class) );
                rec.findFieldByNameCreate("CSUCURSAL_DESTINO").setValue((String) BeanManager.convertObject(obj.getCsucursal_destino(), String.class) );
                 rec.findFieldByNameCreate("COFICINA_DESTINO").setValue((String) BeanManager.convertObject(obj.getCoficina_destino(), String.class) );
                rec.findFieldByNameCreate("ESTATUSTRANSFERENCIA").setValue((String) BeanManager.convertObject(obj.getEstatustransferencia(), String.class) );
                rec.findFieldByNameCreate( "TOTALEFECTIVO" ).setValue((BigDecimal) BeanManager.convertObject(obj.getTotalefectivo(), BigDecimal.class) );
                // The currency comes from the request criterion, not from the row, so every record
                // gets the same value.
                rec.findFieldByNameCreate( "CMONEDA" ).setValue((String) BeanManager.convertObject(moneda, String.class) );

                // Adicionar el registro
                tableoficcetransfer.addRecord( rec );

            }
            return pDetail;
        }
        else
        {
            return pDetail;
        }
    }


    /**
     * Reads the criteria and paging from the table and the requester's branch and office from the
     * detail, then returns one page of matching transfers.
     */
    public List< Ttransferencecashier > getListTransfer(  Table tablaTransfer, Detail pDetail ) throws Exception
    {

        // The CMONEDA criterion is expected to be present, and its value is bound below as the
        // vmoneda string.
        moneda = (String) tablaTransfer.findCriterionByName( "CMONEDA" ).getValue();
        
        // The same branch and office are bound to both the source and destination parameters, so a
        // row matches when either side names the requester.
        Integer vsucursal = pDetail.getOriginbranch();
        Integer voficina =pDetail.getOriginoffice();
       
        Integer page = tablaTransfer.getPageNumber();
        Integer recordperpage = tablaTransfer.getRequestedRecords();

        UtilHB utilHB = new UtilHB();
        // Clauses are appended to this local copy, which hides the field, so the base filter stays
        // unchanged between calls.
        String HQL_TRANSFERENCIASOFFICE = this.HQL_TRANSFERENCIASOFFICE;

        // Criterios adicionales de filtro
        Criterion adicional1 = null;
        Criterion adicional2 = null;
        Criterion adicional3 = null;
        Criterion adicional4 = null;
        Criterion adicional5 = null;
        // The five optional criteria are looked up only when the table has more than two criteria.
        // With two or fewer, only the base filter applies.
        if(tablaTransfer.getCriteria().size()>2){
            adicional1 = tablaTransfer.findCriterionByName("CSUCURSAL");
            adicional2 = tablaTransfer.findCriterionByName("COFICINA");
            adicional3 = tablaTransfer.findCriterionByName("CSUCURSAL_DESTINO");
            adicional4 = tablaTransfer.findCriterionByName("COFICINA_DESTINO");
            adicional5 = tablaTransfer.findCriterionByName("ESTATUSTRANSFERENCIA");
        }
        
        // A clause is added only for a non-null value that is not blank after trimming. The
        // binding blocks below repeat the same test, and both must stay in step, or a placeholder
        // would be left unbound or a value would be bound with no placeholder.
        if(adicional1!=null){
            if(adicional1.getValue()!=null){
                if(adicional1.getValue().toString().trim().compareTo("")!=0){
                    HQL_TRANSFERENCIASOFFICE += " and p.pk.csucursal like :oSucursal ";
                }  
            }
        }
        if(adicional2!=null){
            if(adicional2.getValue()!=null){
                if(adicional2.getValue().toString().trim().compareTo("")!=0){
                    HQL_TRANSFERENCIASOFFICE += " and p.pk.coficina like :oOficina ";
                }  
            }
        }
        
        if(adicional3!=null){
            if(adicional3.getValue()!=null){
                if(adicional3.getValue().toString().trim().compareTo("")!=0){
                    HQL_TRANSFERENCIASOFFICE += " and p.csucursal_destino like :oSucursalDestino ";
                }  
            }
        }
        if(adicional4!=null){
            if(adicional4.getValue()!=null){
                if(adicional4.getValue().toString().trim().compareTo("")!=0){
                    HQL_TRANSFERENCIASOFFICE += " and p.coficina_destino like :oOficinaDestino ";
                }  
            }
        }
        if(adicional5!=null){
            if(adicional5.getValue()!=null){
                if(adicional5.getValue().toString().trim().compareTo("")!=0){
                    HQL_TRANSFERENCIASOFFICE += " and p.estatustransferencia like :oEstado ";
                }  
            }
        }
        
        // The accounting date is looked up for the company of the current request, read from
        // RequestData rather than from pDetail.
        Taccountingdatebranch vFechaContable  = FinancialHelper.getInstance().getAccountingdate(RequestData.getDetail().getCompany(), 0);
        // These two codes fill the two ctransaccion alternatives of the filter, and the subsystem
        // is bound as the literal 03.
        String VTransacDent = "6003";
        String VTransacioOut= "6004";
        utilHB.setSentence( HQL_TRANSFERENCIASOFFICE );
        utilHB.setString( "vmoneda", moneda );
        utilHB.setDate( "vfecha", vFechaContable.getFcontable() );
        utilHB.setInteger("vsucursal",vsucursal );
        utilHB.setInteger("vsucursalDestino",vsucursal );
        utilHB.setInteger("voficina",voficina);
        utilHB.setInteger("voficinaDestino",voficina);
        utilHB.setString("vsubsistema","03");
        utilHB.setString( "vTransaccionTx",VTransacDent);
        utilHB.setString( "vTransaccionRx",VTransacioOut);
        // Only rows whose fhasta equals the default expiry timestamp are returned.
        utilHB.setTimestamp( "v_timestamp", ApplicationDates.getDefaultExpiryTimestamp() );
        
        if(adicional1!=null){
            if(adicional1.getValue()!=null){
                if(adicional1.getValue().toString().trim().compareTo("")!=0){
                    // The value must be a plain decimal integer. Surrounding spaces pass the blank
                    // test above but make parseInt throw NumberFormatException, which leaves this
                    // method without being wrapped.
                    utilHB.setInteger( "oSucursal", Integer.parseInt(adicional1.getValue().toString()) );
                }    
            }
        }
        if(adicional2!=null){
            if(adicional2.getValue()!=null){
                if(adicional2.getValue().toString().trim().compareTo("")!=0){
                    utilHB.setInteger( "oOficina", Integer.parseInt(adicional2.getValue().toString()) );
                }    
            }
        }
        
        if(adicional3!=null){
            if(adicional3.getValue()!=null){
                if(adicional3.getValue().toString().trim().compareTo("")!=0){
                    utilHB.setInteger( "oSucursalDestino", Integer.parseInt(adicional3.getValue().toString()) );
                }    
            }
        }
        if(adicional4!=null){
            if(adicional4.getValue()!=null){
                if(adicional4.getValue().toString().trim().compareTo("")!=0){
                    utilHB.setInteger( "oOficinaDestino", Integer.parseInt(adicional4.getValue().toString()) );
                }    
            }
        }
        if(adicional5!=null){
            if(adicional5.getValue()!=null){
                if(adicional5.getValue().toString().trim().compareTo("")!=0){
                    // The status is bound as given and compared with like, so % and _ in it act as
                    // wildcards.
                    utilHB.setString( "oEstado", adicional5.getValue().toString());
                }    
            }
        }

        utilHB.setReadonly( true );

        // Paging values come straight from the table, and page is reused below as page + 1 for the
        // look-ahead query.
        utilHB.setPage( page );
        utilHB.setRecordperpage( recordperpage );

        List< Ttransferencecashier > listTransfer = null;

        try
        {

            // Any failure here is replaced by TorravioException DVI194 with no arguments, and the
            // original exception is not passed on.
            listTransfer =  utilHB.getList();

        }
        catch( Exception e )
        {
            throw new TorravioException( "DVI194", "NINGUNA TRANSFERENCIA EXISTENTE.", new Object[] {} );
        }
        // Re-runs the same query for the next page to detect a following page: any row there sets
        // the flag to "1", none sets it to "0".
        utilHB.setPage( page + 1 );
        // This look-ahead call sits outside the try block, so its errors propagate without being
        // wrapped.
        Integer recnextpage = utilHB.getList().size();


        if( recnextpage > 0 )
        {
            /* Pagina Siguiente*/
            tablaTransfer.setHasMorePages( "1" );
        }
        else
        {
            /* No hay Pagina Siguiente*/
            tablaTransfer.setHasMorePages( "0" );
        }



        // The list from the requested page is returned, and the look-ahead rows are used only for
        // their count.
        return listTransfer;
    }



}
