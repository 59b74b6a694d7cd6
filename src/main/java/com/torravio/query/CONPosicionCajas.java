/*
 * Answers TCAJAS queries by handing a fixed SQL to a GenericLov, which runs it against the detail
 * and returns the result.
 */
package com.torravio.query;

import com.torravio.dto.management.Detail;
import com.torravio.processor.query.QueryCommand;

/**
 * @fbtable TCAJAS 
 * @fbinhibition
  */
public class CONPosicionCajas extends QueryCommand {
	
	private static final long serialVersionUID = 1L;


	/**
	 * Lists SAL balances in categories CAJA and CABO with CIERREDIACONTABLE '1' for active users,
	 * filtered by LIKE on branch, user, alias and office; FHASTA binds both the balance end date
	 * and the user row's validity.
	 */
	public String consulta = "select a.CSUCURSAL AS SUCURSAL, a.COFICINA AS OFICINA,a.CUSUARIO AS USUARIO, b.ALIAS, a.SALDOMONEDACUENTA as TOTAL" + 
    " from TSALDOS a, TUSUARIOS b where FCONTABLEHASTA = :FHASTA and a.PARTICION = '299912' and a.CUSUARIO = b.CUSUARIO" + 
    " and a.CTIPOSALDOCATEGORIA = 'SAL' and a.CIERREDIACONTABLE = '1' and b.CESTATUSUSUARIO = 'ACT' and a.CATEGORIA in ('CAJA','CABO')" +
    " and b.FHASTA = :FHASTA and a.CSUCURSAL LIKE :SUCURSAL and a.CUSUARIO LIKE :USUARIO and b.ALIAS LIKE :ALIAS and a.COFICINA LIKE :OFICINA";
	
	/**
	 * @fbinhibition
	 */
	@Override
	public Detail execute(Detail pDetail) throws Exception {
		
		// A new GenericLov is built on each call, so the table name and query are set fresh every
		// time.
		GenericLov lov =  new GenericLov();
		lov.setTable("TCAJAS");
		lov.setQuery(this.consulta);
		return lov.execute(pDetail);
		
	}

}
