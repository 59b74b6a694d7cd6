/*
 * Posts one financial transaction per item of the request, each under its own document number. The
 * request is cloned once; for each item the clone is emptied, given the DOCUMENTOFINAL of the next
 * FINANCIERO record and that single item, then posted. Records are read in item order, so each
 * item needs a matching record. Reversal does nothing.
 */
package com.torravio.cash;

import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.Iterator;

public class ProcessPayByItem extends MaintenanceCommand{
	public Detail executeNormal(Detail detail) throws Exception {
        FinancialRequest fr=detail.toFinancialRequest();
        Table financiero =detail.findTableByName("FINANCIERO");
        FinancialRequest frdocumento;
        frdocumento = fr.cloneMe();
        Iterator<Record> itrfinanciero=financiero.getRecords().iterator();
        for (ItemRequest ir:fr.getItems())
       {
        	   frdocumento.cleanItems();
        	   String documento=itrfinanciero.next().findFieldByName("DOCUMENTOFINAL").getStringValue();
        	   frdocumento.setDocument(documento);
        	   frdocumento.addItem(ir);
               new FinancialTransaction(frdocumento);}
        return detail;
	}

	public Detail executeReverse(Detail detail) throws Exception {
		return detail;
	}
	
}
