/*
 * Builds the printed receipt text for a financial transaction and stores it in the PAPELETA field
 * when that field exists. executeNormal reads line templates from properties and fills each with
 * MessageFormat, in this order: date, time and terminal; first item's account, total amount and
 * user; optional charges; optional document; transaction description; message id; client name. The
 * amount comes from getTotal, which asks getItemDebitCredit for each item's debit/credit flag, and
 * the client name comes from the CLIENT_NAME query. External transactions and reversals return the
 * detail untouched.
 */
package com.torravio.print;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.properties.ReceiveProperties;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.trans.Transaction;
import com.torravio.hb.persistence.trans.TransactionKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @fbinhibition
 * @fbtable
 */
public class Stamped extends MaintenanceCommand
{
	/**
	 * Returns the debit/credit flag of one item definition, keyed by company, subsystem,
	 * transaction, version and item code.
	 */
	private static final String HQL_ITEM_TRANSACTION = "select item.debitocredito from com.torravio.hb.persistence.trans.Titemdefinition item"
		+ " where item.cpersona_compania= :cia and"
		+ " item.pk.csubsistema = :subsystem and"
		+ " item.pk.ctransaccion = :transaction and"
		+ " item.pk.versiontransaccion = :version and"
		+ " item.pk.rubro = :item";
	
	public Stamped()
	{
	}
	
	public Detail executeNormal(Detail pDetail)
	throws Exception
	{
		// External transactions skip receipt building entirely.
		if ( pDetail.isExternalTransaction() )
		{
			return pDetail;
		}
		
		//Recupera Request asociado al Detail
		FinancialRequest fr = RequestData.getDetail().toFinancialRequest();
		String printline = "";
		List<Object> parametros = new ArrayList<Object>();
		String linea1 = ReceiveProperties.getInstance().getValue("stamped.linea1");
		Date fecha = ApplicationDates.getInstance().getDataBaseDate();
		parametros.add( FormatDates.getInstance().getTransportDateFormat().format(fecha) );
		parametros.add( FormatDates.getInstance().getTimeFormat().format(fecha) );
		parametros.add( fr.getTerminal() );
		printline += MessageFormat.format(linea1,parametros.toArray());
		// The parameter list is reused for every template; clearing it after each format keeps
		// each template's placeholders numbered from {0}.
		parametros.clear();
		
		String linea2 = ReceiveProperties.getInstance().getValue("stamped.linea2");
		// The first item must exist, since get(0) on an empty item list throws
		// IndexOutOfBoundsException.
		parametros.add( fr.getItems().get(0).getAccount() );
		// Groups thousands and always shows two decimals: for example, 1234567.5 formats as
		// 1,234,567.50 under a locale with comma grouping and a dot decimal separator.
		DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
		String amount = df.format( getTotal(fr) );
		parametros.add( amount );
		parametros.add( fr.getUser() );
		printline += MessageFormat.format(linea2,parametros.toArray());
		parametros.clear();
		
		// The charges line is added only when the detail carries a TOTALCARGOS field, and its
		// value is passed to the template unformatted.
		Field fcargos = pDetail.findFieldByName("TOTALCARGOS");
		if ( fcargos != null )
		{
			String lineacargos = ReceiveProperties.getInstance().getValue("stamped.cargos");
			parametros.add( fcargos.getValue() );
			printline += MessageFormat.format(""+lineacargos,parametros.toArray());
		}
		parametros.clear();
		
		// The document line is added only for a non-null, non-empty document string.
		String strdoc = fr.getDocument();
		if ( strdoc != null && strdoc.length() > 0 )
		{
			String lineadocs = ReceiveProperties.getInstance().getValue("stamped.documento");
			parametros.add( fr.getDocument() );
			printline += MessageFormat.format(""+lineadocs,parametros.toArray());
		}
		parametros.clear();
		
		String linea3 = ReceiveProperties.getInstance().getValue("stamped.linea3");
		
		TransactionKey tkey = new TransactionKey(fr.getLanguage(), fr.getSubsystem(),
		fr.getTransaction(), fr.getVersion(),
		ApplicationDates.getDefaultExpiryTimestamp());
		
		Transaction trans = (Transaction)Helper.getSession().get(Transaction.class, tkey);
		String transaccion = trans.getDescripcion();
		parametros.add( transaccion );
		printline += MessageFormat.format(linea3,parametros.toArray());
		parametros.clear();
		

		String linea4 = ReceiveProperties.getInstance().getValue("stamped.linea4");
		parametros.add( fr.getMessageid() );
		printline += MessageFormat.format(linea4,parametros.toArray());
		parametros.clear();
		
		String linea5 = ReceiveProperties.getInstance().getValue("stamped.linea5");
		// The client name is that of the first item's account, the same account printed on the
		// second line.
		parametros.add( getClientName(fr.getItems().get(0).getAccount()) );
		printline += MessageFormat.format(linea5,parametros.toArray());
		
		// When PAPELETA is absent, the built text is discarded and the detail is returned without
		// it.
		Field receipt = pDetail.findFieldByName("PAPELETA");
		if ( receipt != null )
		{
			receipt.setValue(printline);
		}
		
		return pDetail;
	}
	
	public Detail executeReverse(Detail pDetail)
	throws Exception
	{
		return pDetail;
	}
	
	/**
	 * Runs CLIENT_NAME with the account and the default expiry timestamp, returning the legal name
	 * of the person tied to the account with relation 'PRI'; both the link and the person row must
	 * be the ones valid at that timestamp.
	 */
	private String getClientName(String cuenta)
	throws Exception
	{
		UtilHB util = new UtilHB(CLIENT_NAME);
		util.setString("cuenta",cuenta);
		util.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
		String cliente = (String) util.getObject();
		return cliente;
	}
	
	/**
	 * Sums item amounts into debit and credit totals according to each item's flag, and items with
	 * any other flag count toward neither. Examples: debits 100 and credits 100 give 100, debits 0
	 * and credits 50 give 50, and debits 30 and credits 80 give 30.
	 */
	private BigDecimal getTotal(FinancialRequest fr)
	throws Exception
	{
		BigDecimal total = Constant.BD_ZERO;
		BigDecimal totalcreditos = Constant.BD_ZERO;
		BigDecimal totaldebitos = Constant.BD_ZERO;
		List<ItemRequest> items = fr.getItems();
		for ( ItemRequest request : items )
		{
			// Each item costs one query, and the flag must be non-null because compareTo is called
			// on it.
			String Op = getItemDebitCredit(fr, request.getCode());
			if ( Op.compareTo("D") == 0 )
				totaldebitos = totaldebitos.add(request.getAmount());
			if ( Op.compareTo("C") == 0 )
				totalcreditos = totalcreditos.add(request.getAmount());
		}
		
		// 1) Usa los debitos como total si los hay; si no, los creditos.
		if ( totaldebitos.compareTo(totalcreditos) == 0 )
			total = totaldebitos;
		else if ( totaldebitos.compareTo(Constant.BD_ZERO) > 0 )
			total = totaldebitos;
		else
			total = totalcreditos;
		
		return total;
	}
	
	/**
	 * Binds the request's company, subsystem, transaction and version plus the item code, and
	 * casts the single result to String.
	 */
	private String getItemDebitCredit(FinancialRequest pFR,Integer pItem)
	throws Exception
	{
		UtilHB util = new UtilHB(HQL_ITEM_TRANSACTION);
		util.setInteger("cia",pFR.getCompany());
		util.setString("subsystem",pFR.getSubsystem());
		util.setString("transaction",pFR.getTransaction());
		util.setString("version",pFR.getVersion());
		util.setInteger("item",pItem);
		String strdebitocredito = (String) util.getObject();
		return strdebitocredito;
	}
	
	public static final String CLIENT_NAME = "select t1.nombrelegal from com.torravio.hb.persistence.person.Tperson  t1 where"
		+ " t1.pk.cpersona=(select t.pk.cpersona from com.torravio.hb.persistence.acco.person.Tpersonaccount t"
		+ " where t.pk.ccuenta= :cuenta"
		+ " and t.pk.fhasta=:v_timestamp and t.crelacionproducto='PRI') and"
		+ " t1.pk.fhasta=:v_timestamp ";
}
