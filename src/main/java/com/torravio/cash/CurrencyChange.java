/*
 * Prepares a currency exchange. It sets every EXCHANGE record's movement currency to the local
 * currency parameter and reads ORIGENDESTINO to choose the transaction. O selects the
 * buytransaction parameter and D selects selltransaction, and the transaction code after the first
 * "-" is set on the detail. With no origin or destination the call fails with FIN053. Reversal
 * passes the detail through.
 */
package com.torravio.cash;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.StringTokenizer;

 public class CurrencyChange extends MaintenanceCommand {

     @Override
     public Detail executeNormal(Detail pDetail) throws Exception {
         FinancialParameters fp = FinancialParameters.getInstance();
 
         pDetail.removeTable("FINANCIERO");
         String origindestiny = null;
         Table table = pDetail.findTableByName("EXCHANGE");
         for (Record r : table.getRecords()) {
             Field fmovcurr = r.findFieldByName("MONEDAMOVIMIENTO");
             // Every EXCHANGE record gets the localCurrency parameter as its movement currency,
             // whatever it held before.
             fmovcurr.setValue(fp.getValue("localCurrency"));
             // The first record with a non-null ORIGENDESTINO decides; records lacking the field
             // or holding null are passed over.
             if (origindestiny == null) {
                 Field fforides = r.findFieldByName("ORIGENDESTINO");
                 if (fforides != null) {
                     origindestiny = (String) fforides.getValue();
                 }
             }
         }
 
         if (origindestiny != null) {
			String transaction = null;
             if (origindestiny.equals("O")) {
                 transaction = fp.getValue("buytransaction");
				// El parametro tiene la forma subsistema-transaccion; se toma la transaccion
				StringTokenizer st= new StringTokenizer(transaction, "-");
				// For a parameter such as "SUB-TRX", the first token is skipped and "TRX" becomes
				// the transaction; text without "-" has no second token and throws
				// NoSuchElementException.
				st.nextElement();
				transaction=(String)st.nextElement();
				pDetail.setTransaction(transaction);
    	
             } else if (origindestiny.equals("D")) {
                 transaction = fp.getValue("selltransaction");
				StringTokenizer st= new StringTokenizer(transaction, "-");
				st.nextElement();
				transaction=(String)st.nextElement();
				pDetail.setTransaction(transaction);
             }
             
             return pDetail;
         } else {
             // Reached when no record supplied a non-null ORIGENDESTINO, including when EXCHANGE
             // has no records.
             throw new TorravioException("FIN053","ORIGEN O DESTINO DE CAJA NO DEFINIDO",new Object[] {});
         }
     }
 
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		// Reversal changes nothing.
		return pDetail;
     }
}
