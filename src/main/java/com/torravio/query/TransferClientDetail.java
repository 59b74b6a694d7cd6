/*
 * Loads the cash transfers for one currency, user and transfer timestamp into the
 * TCAJATRANSFERENCIAS table. It also loads their per-denomination breakdown, joined with the
 * denomination type description, into TCAJATRANSFERENCIASDETALLE. execute fills the header table
 * first and the detail table second. Each fill method calls its query method, which reads that
 * table's criteria into the moneda, usuario and ftransferencia fields and runs native SQL on the
 * Hibernate session, returning a scrollable cursor. The fill method copies columns into records by
 * position, stops reading one row past the requested count to set has-more-pages, and closes the
 * cursor in a finally block. Both queries keep only rows whose FHASTA equals the default expiry
 * timestamp.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.sql.Timestamp;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/**
 * Procesador que permite realizar consultas a la tabla tcajatransferencias
 */
public class TransferClientDetail extends QueryCommand
{

    /**
     * Overwritten by each query method from its own table's criteria, so after execute it holds
     * the detail table's value.
     */
    private String moneda = null;

    /**
     * Has the same lifecycle as moneda and is rewritten on every query call.
     */
    private String usuario = null;

    /**
     * Bound with setTimestamp, so the criterion value is converted to Timestamp before it is
     * stored here.
     */
    private java.sql.Timestamp ftransferencia = null;

    /* Sentencia SQL*/
    private static final String SQL_TRANSFERCLIENT = " SELECT CUSUARIO, TOTALEFECTIVO, ESTATUSTRANSFERENCIA, CSUCURSAL_DESTINO, COFICINA_DESTINO, NUMEROMENSAJE, "
        + " CPERSONA_COMPANIA, FHASTA, CSUCURSAL, COFICINA, CMONEDA, FTRANSFERENCIA, VERSIONCONTROL "
        + " FROM "
        + " TCAJATRANSFERENCIAS "
        + " WHERE CMONEDA = :vmoneda " 
        + "\tAND FTRANSFERENCIA = :vftransferencia "
        + " \tAND CUSUARIO = :vusuario "
        + "\tAND FHASTA = :v_timestamp ";

    /* Sentencia SQL de TransferDetail*/
    private static final String SQL_TRANSFERDETAILCLIENT = " SELECT A.CTIPODENOMINACION, B.DESCRIPCION, A.VALORDENOMINACION, A.NUMERODENOMINACION, A.MONTODENOMINACION, "
        + " \tA.CPERSONA_COMPANIA,A.CUSUARIO, A.CMONEDA, A.FTRANSFERENCIA, A.CSUCURSAL, A.COFICINA, A.FHASTA, A.VERSIONCONTROL "
        + " FROM "
        + " TCAJATRANSFERENCIASDETALLE A, TTIPOSDENOMINACION B "
        + " WHERE A.CTIPODENOMINACION = B.CTIPODENOMINACION " 
        + "\tAND A.CMONEDA = :vmoneda "
        + "\tAND A.FTRANSFERENCIA = :vftransferencia "
        + "\tAND A.CUSUARIO = :vusuario "
        + "\tAND A.FHASTA = :v_timestamp ";

    /**
     * Método principal para ejecución de consultas
     */
    public Detail execute(  Detail pDetail ) throws Exception
    {
        // The header table is filled before the detail table. Each uses only its own table's
        // criteria and paging, so neither depends on the other's result.
        this.fillTableTransfer(  pDetail );
        this.fillTableTransferDetail(  pDetail );
        return pDetail;
    }

    /**
     * Requires the CMONEDA, CUSUARIO and FTRANSFERENCIA criteria on the table and returns an open
     * cursor that the caller must close.
     */
    public ScrollableResults getListTransfer(  Table tablaTransfer, Detail pDetail ) throws Exception
    {
        moneda = (String) tablaTransfer.findCriterionByName( "CMONEDA" ).getValue();
        usuario = (String) tablaTransfer.findCriterionByName( "CUSUARIO" ).getValue();
        // BeanManager converts the criterion value to Timestamp, because it is bound with
        // setTimestamp below.
        ftransferencia = (Timestamp) BeanManager.convertObject(tablaTransfer.findCriterionByName( "FTRANSFERENCIA" ).getValue(),Timestamp.class);
        
        // Crear el SQL
        SQLQuery sql = Helper.getSession().createSQLQuery( SQL_TRANSFERCLIENT );

        // Colocar parametros
        sql.setString( "vmoneda", moneda );
        sql.setTimestamp( "vftransferencia", ftransferencia );
        sql.setString( "vusuario", usuario );
        sql.setTimestamp( "v_timestamp", ApplicationDates.getDefaultExpiryTimestamp() );
        // Skips the rows of earlier pages. For example, page 3 with 10 requested rows gives a
        // first result of 20, so reading starts at the 21st row. No maximum is set, so the fill
        // loop decides how many rows to read.
        sql.setFirstResult( ( tablaTransfer.getPageNumber() - 1 ) * tablaTransfer.getRequestedRecords() );
        // Ejecutar
        return sql.scroll();
    }

    public ScrollableResults getListTransferDetail(  Table tablaTransferDetail, Detail pDetail ) throws Exception
    {
        // Reads the detail table's own criteria, which replace the values stored by the header
        // query.
        moneda = (String) tablaTransferDetail.findCriterionByName( "CMONEDA" ).getValue();
        usuario = (String) tablaTransferDetail.findCriterionByName( "CUSUARIO" ).getValue();
        ftransferencia = (Timestamp) BeanManager.convertObject(tablaTransferDetail.findCriterionByName( "FTRANSFERENCIA" ).getValue(),Timestamp.class);
        
        // Crear el SQL
        SQLQuery sql = Helper.getSession().createSQLQuery( SQL_TRANSFERDETAILCLIENT );

        // Colocar parametros
        sql.setString( "vmoneda", moneda );
        sql.setTimestamp( "vftransferencia", ftransferencia );
        sql.setString( "vusuario", usuario );
        sql.setTimestamp( "v_timestamp", ApplicationDates.getDefaultExpiryTimestamp() );
        // Uses the same offset rule as the header query, computed from the detail table's page and
        // requested count.
        sql.setFirstResult( ( tablaTransferDetail.getPageNumber() - 1 ) * tablaTransferDetail.getRequestedRecords() );
        // Ejecutar
        return sql.scroll();
    }

    /**
     * Fills the header table from getListTransfer and sets its has-more-pages flag.
     */
    public void fillTableTransfer(  Detail pDetail ) throws Exception
    {
        Record rec;
        Table tabletransfer;
        ScrollableResults rSet = null;
        // The table supplies the criteria and paging, and its records are replaced by this page.
        tabletransfer = pDetail.findTableByName( "TCAJATRANSFERENCIAS" );
        Object[] obj;
        try
        {
            // Listar
            rSet = this.getListTransfer(  tabletransfer, pDetail );
            // Limpiar detalle
            tabletransfer.clearRecords();
            // Hay mas paginas
            tabletransfer.setHasMorePages( "0" );
            // The query starts at the page asked for. Rows are counted, and reading one past the
            // requested count marks the table as having more pages. For example, with 10 rows
            // requested, the 11th row sets the flag to "1" and is not added.
            int count = 0;
            while( rSet.next() )
            {
                count++;
                if( count > tabletransfer.getRequestedRecords().intValue() )
                {
                    tabletransfer.setHasMorePages( "1" );
                    // Rompe while
                    break;
                }
                // Indexes follow the SELECT list of SQL_TRANSFERCLIENT, from CUSUARIO at 0 to
                // VERSIONCONTROL at 12. Changing the column order there needs the same change
                // here.
                obj = rSet.get();

                rec = new Record();
                rec.findFieldByNameCreate( "CUSUARIO" ).setValue((String) BeanManager.convertObject(obj[0],String.class));
                rec.findFieldByNameCreate( "TOTALEFECTIVO" ).setValue((BigDecimal) BeanManager.convertObject(obj[1],BigDecimal.class));
                rec.findFieldByNameCreate( "ESTATUSTRANSFERENCIA" ).setValue((String) BeanManager.convertObject(obj[2],String.class));
                // Branch, office, company and version columns are converted to Integer here,
                // unlike the text fields beside them.
                rec.findFieldByNameCreate( "CSUCURSAL_DESTINO" ).setValue((Integer) BeanManager.convertObject(obj[3],Integer.class));
                rec.findFieldByNameCreate( "COFICINA_DESTINO" ).setValue((Integer) BeanManager.convertObject(obj[4],Integer.class));
                rec.findFieldByNameCreate( "NUMEROMENSAJE" ).setValue((String) BeanManager.convertObject(obj[5],String.class));
                rec.findFieldByNameCreate( "CPERSONA_COMPANIA" ).setValue((Integer) BeanManager.convertObject(obj[6],Integer.class));
                rec.findFieldByNameCreate( "FHASTA" ).setValue((Timestamp) BeanManager.convertObject(obj[7],Timestamp.class));
                rec.findFieldByNameCreate( "CSUCURSAL" ).setValue((Integer) BeanManager.convertObject(obj[8],Integer.class));
                rec.findFieldByNameCreate( "COFICINA" ).setValue((Integer) BeanManager.convertObject(obj[9],Integer.class));
                rec.findFieldByNameCreate( "CMONEDA" ).setValue((String) BeanManager.convertObject(obj[10],String.class));
                rec.findFieldByNameCreate( "FTRANSFERENCIA" ).setValue((Timestamp) BeanManager.convertObject(obj[11],Timestamp.class));
                rec.findFieldByNameCreate( "VERSIONCONTROL" ).setValue((Integer) BeanManager.convertObject(obj[12],Integer.class));

                // Adicionar el registro
                tabletransfer.addRecord( rec );
            }
        }
        finally
        {
            // rSet stays null if the query fails before returning a cursor. Otherwise it is closed
            // even when mapping a row throws.
            if( rSet != null )
            {
                rSet.close();
            }
        }
    }

    /**
     * Fills the denomination breakdown table in the same way as fillTableTransfer, using its own
     * criteria and paging.
     */
    public void fillTableTransferDetail(  Detail pDetail ) throws Exception
    {
        Record rec;
        Table tabletransferDetail;
        ScrollableResults rSet = null;
        tabletransferDetail = pDetail.findTableByName( "TCAJATRANSFERENCIASDETALLE" );
        Object[] obj;
        try
        {
            // Listar
            rSet = this.getListTransferDetail(  tabletransferDetail, pDetail );
            // Limpiar detalle
            tabletransferDetail.clearRecords();
            // Hay mas paginas
            tabletransferDetail.setHasMorePages( "0" );
            // Uses the same cut-off as the header loop. For example, with 5 rows requested, the
            // 6th row sets the flag to 1 and is not added.
            int count = 0;
            while( rSet.next() )
            {
                count++;
                if( count > tabletransferDetail.getRequestedRecords().intValue() )
                {
                    tabletransferDetail.setHasMorePages( "1" );
                    // Rompe while
                    break;
                }
                // Indexes follow the SELECT list of SQL_TRANSFERDETAILCLIENT, where index 1 is the
                // DESCRIPCION column of the joined denomination type.
                obj = rSet.get();
                rec = new Record();
                rec.findFieldByNameCreate( "CTIPODENOMINACION" ).setValue((String) BeanManager.convertObject(obj[0],String.class));
                // The description field carries the TTIPOSDENOMINACION: prefix, and the key
                // columns below carry the TCAJATRANSFERENCIASDETALLE. prefix. These field names
                // must stay exactly as written.
                rec.findFieldByNameCreate( "TTIPOSDENOMINACION:DESCRIPCION" ).setValue((String) BeanManager.convertObject(obj[1],String.class));
                rec.findFieldByNameCreate( "VALORDENOMINACION" ).setValue((BigDecimal) BeanManager.convertObject(obj[2],BigDecimal.class));
                rec.findFieldByNameCreate( "NUMERODENOMINACION" ).setValue((Integer) BeanManager.convertObject(obj[3],Integer.class));
                rec.findFieldByNameCreate( "MONTODENOMINACION" ).setValue((BigDecimal) BeanManager.convertObject(obj[4],BigDecimal.class));
                rec.findFieldByNameCreate( "TCAJATRANSFERENCIASDETALLE.CPERSONA_COMPANIA" ).setValue((Integer) BeanManager.convertObject(obj[5],Integer.class));
                rec.findFieldByNameCreate( "TCAJATRANSFERENCIASDETALLE.CUSUARIO" ).setValue((String) BeanManager.convertObject(obj[6],String.class));
                rec.findFieldByNameCreate( "TCAJATRANSFERENCIASDETALLE.CMONEDA" ).setValue((String) BeanManager.convertObject(obj[7],String.class));
                rec.findFieldByNameCreate( "TCAJATRANSFERENCIASDETALLE.FTRANSFERENCIA" ).setValue((Timestamp) BeanManager.convertObject(obj[8],Timestamp.class));
                rec.findFieldByNameCreate( "TCAJATRANSFERENCIASDETALLE.CSUCURSAL" ).setValue((Integer) BeanManager.convertObject(obj[9],Integer.class));
                rec.findFieldByNameCreate( "TCAJATRANSFERENCIASDETALLE.COFICINA" ).setValue((Integer) BeanManager.convertObject(obj[10],Integer.class));
                rec.findFieldByNameCreate( "TCAJATRANSFERENCIASDETALLE.FHASTA" ).setValue((Timestamp) BeanManager.convertObject(obj[11],Timestamp.class));
                rec.findFieldByNameCreate( "TCAJATRANSFERENCIASDETALLE.VERSIONCONTROL" ).setValue((Integer) BeanManager.convertObject(obj[12],Integer.class));

                // Adicionar el registro
                tabletransferDetail.addRecord( rec );
            }
        }
        finally
        {
            if( rSet != null )
            {
                // Closed in finally so the cursor is released even if building a record fails.
                rSet.close();
            }
        }
    }
}
