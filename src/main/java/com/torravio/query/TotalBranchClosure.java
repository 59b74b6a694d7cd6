/*
 * Builds cash totals per item for one branch, office and currency and loads them as records into
 * the TCONSULTAREPORTEPARAMETROS table. execute only delegates to filldata. filldata extends the
 * base SQL with optional filters taken from Detail fields, binds the parameters, clears the table
 * and adds one record per result row through completeDetail. Each filter clause and its binding
 * are decided by separate null checks on the same field, so a clause and its bind stay paired only
 * while both blocks test the same fields.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.SQLQuery;

public class TotalBranchClosure extends QueryCommand{
    
    /**
     * SQL para la consulta de los totales de caja por sucursal, oficina y moneda
     */
    private String HQL_CASHIER = 
                                "SELECT rubro, numerotransacciones, egresos, ingresos, descripcion, sum(egresos), sum(ingresos) "
                               +" from ( "
                               + " select c.CSUBSISTEMA, c.CTRANSACCION,       "
                               + "        C.RUBRO, count(*) NUMEROTRANSACCIONES,     "
                               + "        CASE WHEN DEBITOCREDITO='D' THEN sum(VALORMONEDACUENTA) END AS EGRESOS,      "
                               + "        CASE WHEN DEBITOCREDITO='C' THEN sum(VALORMONEDACUENTA) END AS INGRESOS, d.descripcion "
                               + " from TMOVIMIENTOS a, TSUCURSALFECHACONTABLE b, TCAJACUADRE c,tsubsistematransacciones d "
                               + " where a.CPERSONA_COMPANIA = b.CPERSONA_COMPANIA  "
                               + "  and CSUCURSAL_ORIGEN = b.CSUCURSAL  "
                               + "  and a.FCONTABLE = b.FCONTABLE  "
                               + "  and d.csubsistema= c.csubsistema   "
                               + "  and d.ctransaccion= c.ctransaccion "
                               + " and a.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA  "
                               + "  and CSUCURSAL_ORIGEN = c.CSUCURSAL  "
                               + "  and COFICINA_ORIGEN = c.COFICINA  "
                               + "  and a.CUSUARIO = c.CUSUARIO  "
                               + "  and c.FCUADRE = a.FCONTABLE  "
                               + "  and CMONEDA_CUENTA = c.CMONEDA  "
                               + "  and CTIPOSALDOCATEGORIA = 'SAL'  "
                               + "  and CATEGORIA = 'CAJA'  "
                               + "  and NUMEROMENSAJE_REVERSO is null  "
                               + "  and REVERSO = '0'  "
                               + "  and c.csucursal= :vcsucursal  "
                               + "  and c.cmoneda= :vcmoneda  "
                               + "  and c.coficina= :vcoficina  "
                               + "  and b.FHASTA = :vfhasta  "
                               + "  and c.FHASTA = :vfhasta  "
                               + "  and d.FHASTA = :vfhasta "
                               + " group by c.CSUBSISTEMA, c.CTRANSACCION, c.RUBRO,DEBITOCREDITO,DESCRIPCION) "
                               + " where descripcion like :vtransaccion "                               ;
    
    /**
     * Metodo principal de una transaccion de consulta
     */
    public Detail execute(Detail detail) throws Exception {
        
        filldata(detail);
        return detail;
    }

    /**
     * Arma la consulta con los filtros ingresados y llena la tabla de resultados
     */
    private void filldata(Detail pDetail)throws Exception{
        Table tbalancecashier = pDetail.findTableByName("TCONSULTAREPORTEPARAMETROS");

        // The clauses go on a local copy of the query, so a second call on the same instance
        // starts again from the base query.
        String HQL_CASHIER = this.HQL_CASHIER;
        // These clauses follow the outer WHERE on descripcion, so they are joined with AND and
        // filter the already grouped inner rows.
        if (pDetail.findFieldByName("NUMERO").getValue() != null){
            HQL_CASHIER += "  and numerotransacciones = :vnumero ";
        }
        if (pDetail.findFieldByName("INGRESOS").getValue() != null){
            HQL_CASHIER += "  and ingresos = :vingresos ";
        }
        if (pDetail.findFieldByName("EGRESOS").getValue() != null){
            HQL_CASHIER += "  and egresos = :vegresos ";
        }
        if (pDetail.findFieldByName("RUBRO").getValue() != null){
            HQL_CASHIER += "  and rubro = :vrubro ";
        }
            // The outer GROUP BY comes after every optional filter. sum(egresos) and sum(ingresos)
            // then add up the inner rows that share item, count, amounts and description.
            HQL_CASHIER += " group by descripcion,rubro,numerotransacciones,egresos,ingresos";        
        
        SQLQuery sql = Helper.getSession().createSQLQuery(HQL_CASHIER);
        sql.setTimestamp("vfhasta", ApplicationDates.getDefaultExpiryTimestamp());
        // Branch and office must hold numeric text; anything else throws NumberFormatException
        // before the query runs.
        sql.setInteger("vcsucursal", Integer.parseInt(pDetail.findFieldByName("CSUCURSAL").getValue().toString()));
        sql.setInteger("vcoficina", Integer.parseInt(pDetail.findFieldByName("COFICINA").getValue().toString()));
        // Currency here and the transaction pattern below are upper-cased before binding.
        sql.setString("vcmoneda", pDetail.findFieldByName("CMONEDA").getValue().toString().toUpperCase());
        if (pDetail.findFieldByName("NUMERO").getValue() != null){
            sql.setString("vnumero", pDetail.findFieldByName("NUMERO").getValue().toString());
        }
        if (pDetail.findFieldByName("TRANSACCION").getValue() != null){
            sql.setString("vtransaccion", pDetail.findFieldByName("TRANSACCION").getValue().toString().toUpperCase());
        }       
        else{
            // With no TRANSACCION the pattern is '%', which matches any non-null description, so
            // vtransaccion is bound on every call.
            sql.setString("vtransaccion","%");
        }       
        if (pDetail.findFieldByName("RUBRO").getValue() != null){
            sql.setBigDecimal("vrubro", (BigDecimal) BeanManager.convertObject(pDetail.findFieldByName("RUBRO").getValue(), BigDecimal.class));
        }      
        if (pDetail.findFieldByName("INGRESOS").getValue() != null){
            sql.setBigDecimal("vingresos", (BigDecimal) BeanManager.convertObject(pDetail.findFieldByName("INGRESOS").getValue(), BigDecimal.class));
        }      
        if (pDetail.findFieldByName("EGRESOS").getValue() != null){
            sql.setBigDecimal("vegresos", (BigDecimal) BeanManager.convertObject(pDetail.findFieldByName("EGRESOS").getValue(), BigDecimal.class));
        }      
               
        // The table is emptied before the query runs, so a failing query or an empty result leaves
        // it with no records.
        tbalancecashier.clearRecords();
        List<Object> resultado=sql.list();
        // Each row is an Object[] in SELECT order: item, count, egresos, ingresos, description,
        // summed egresos, summed ingresos.
        if(!resultado.isEmpty()) {
            for(int i = 0;i<resultado.size();i++) {
                Object[] fec=(Object[]) resultado.get(i);
                completeDetail(fec, tbalancecashier, pDetail);
            }
        }            


    }

    /**
     * Agrega a la tabla un registro con una fila del resultado
     */
    private void completeDetail(Object[] Objeto, Table table, Detail pDetail) throws Exception {
        Record record=new Record();
        // The PARAMETRO fields do not follow the SELECT order: PARAMETRO1 is the count (index 1),
        // PARAMETRO2 the description (index 4) and PARAMETRO3 the item (index 0).
        Field numero = new Field("PARAMETRO1",(String) BeanManager.convertObject(Objeto[1], String.class));
        record.addField(numero);

        Field transaccion = new Field("PARAMETRO2",(String) BeanManager.convertObject(Objeto[4], String.class));
        record.addField(transaccion);

        Field rubro = new Field("PARAMETRO3",(BigDecimal) BeanManager.convertObject(Objeto[0], BigDecimal.class));
        record.addField(rubro);
        
        // PARAMETRO4 takes ingresos from index 3 and PARAMETRO5 takes egresos from index 2, the
        // reverse of their SELECT order. PARAMETRO6 and PARAMETRO7 then take the summed egresos
        // and ingresos from indexes 5 and 6.
        Field ingresos = new Field("PARAMETRO4",(BigDecimal) BeanManager.convertObject(Objeto[3], BigDecimal.class));
        record.addField(ingresos);

        Field egresos = new Field("PARAMETRO5",(BigDecimal) BeanManager.convertObject(Objeto[2], BigDecimal.class));
        record.addField(egresos);

        Field totalegresos = new Field("PARAMETRO6",(BigDecimal) BeanManager.convertObject(Objeto[5], BigDecimal.class));
        record.addField(totalegresos);

        Field totalingresos = new Field("PARAMETRO7",(BigDecimal) BeanManager.convertObject(Objeto[6], BigDecimal.class));
        record.addField(totalingresos);

        table.addRecord(record);
        
    }    
    
    
    
}
