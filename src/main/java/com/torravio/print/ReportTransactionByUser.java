/*
 * Prepares report parameters before rendering: preReport adds fields for the company's accounting
 * date, the default expiry timestamp, a partition value derived from that date, the request
 * language and an upper-cased transaction title, while postReport returns the detail unchanged.
 */
package com.torravio.print;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.helper.SqlHelper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.trans.Transaction;
import com.torravio.hb.persistence.trans.TransactionKey;
import com.torravio.processor.report.ReportCommand;

import java.sql.Date;

/**
 * @fbtable
 */
public class ReportTransactionByUser extends ReportCommand
{
	public ReportTransactionByUser()
	{
	}
	
	@Override
	public Detail postReport(Detail pDetail)
	throws Exception
	{
		return pDetail;
	}
	
	public Detail preReport(Detail pDetail)
	throws Exception
	{
		Field Parametro = null;
		String _titulo = null;
		Date _fecha = null;
		// The accounting date is read once and reused for both R_FCONTABLE and R_PARTICION, so the
		// two fields always describe the same date.
		_fecha = SqlHelper.getInstance().getAccountingdate(pDetail.getCompany() , 0).getFcontable();
		Parametro = new Field("R_FCONTABLE");
		Parametro.setValue(_fecha);
		pDetail.addField(Parametro);
		Parametro = new Field("R_FHASTA");
		Parametro.setValue(ApplicationDates.getDefaultExpiryTimestamp());
		pDetail.addField(Parametro);
		Parametro = new Field("R_PARTICION");
		Parametro.setValue(FormatDates.formatFPartition(_fecha));
		pDetail.addField(Parametro);
		Parametro = new Field("R_IDIOMA");
		Parametro.setValue(pDetail.getLanguage());
		pDetail.addField(Parametro);
		Parametro = pDetail.findFieldByName("TITLE");
		TransactionKey transactionkey = new TransactionKey(pDetail.getLanguage(),
		pDetail.getSubsystem(),
		pDetail.getTransaction(),
		pDetail.getVersion(),
		ApplicationDates.getDefaultExpiryTimestamp());
		// The description is looked up by language, subsystem, transaction, version and the
		// default expiry timestamp; when no row exists the title falls back to a single space, so
		// toUpperCase never receives null.
		Transaction transaction = (Transaction) Helper.getSession().get(Transaction.class,
		transactionkey);
		_titulo = ( transaction != null ) ? transaction.getDescripcion() : " ";
		_titulo = _titulo.toUpperCase();
		Parametro = new Field("R_TITULO");
		Parametro.setValue(_titulo);
		pDetail.addField(Parametro);
		return pDetail;
	}
}
