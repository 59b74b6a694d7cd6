/*
 * Reverses the day's cashier transactions marked in table VCAJATRANSACCIONESDIA, using the
 * MENSAJE_RVS message id. It walks the rows flagged REVERSO "1" and copies each row's origin
 * subsystem, transaction and, when present, version onto one cloned request. For each such row it
 * also loads the routed transaction for that message id and channel as the request origin. After
 * the loop it sends the clone once through MaintenanceProcessor.
 */
package com.torravio.cash;

import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.XMLParser;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.uci.Troutedtransactions;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.sql.Clob;

import org.apache.commons.lang.StringUtils;

/**
 * Voltea todas las transacciones de la reversa
 */
public class TransactionReverse extends MaintenanceCommand {

	private static final String VCAJATRANSACCIONESDIA = "VCAJATRANSACCIONESDIA";
	/**
	 * Looks up the routed transaction by message id and channel; the key does not depend on the
	 * row being read.
	 */
	private static final String HQL_TRANSACCIONESRUTEADAS = "FROM Troutedtransactions trt where trt.pk.idtransaccion=:id and trt.pk.ccanal=:canal";

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		// Required: a missing, null or blank MENSAJE_RVS throws VAL-001.
		String mensajeRvs = getFieldValue(pDetail, "MENSAJE_RVS");
		pDetail.setMessageIdReverse(mensajeRvs);
		
		Table tabla = pDetail.findTableByName(VCAJATRANSACCIONESDIA);
		if(tabla==null){
			throw new TorravioException("VAL-002", "TABLA " + VCAJATRANSACCIONESDIA + " NO ENCONTRADA", new Object[0]);
		}
		tabla.setReadonly(true);
		tabla.setSpecial(true);

		// One clone is reused for every marked row, so when several rows carry REVERSO "1" the
		// request that is sent holds the subsystem, transaction and version of the last of them.
		Detail detailToProcess = pDetail.cloneMe();
		for (Record record : tabla.getRecords()) {
            // REVERSO is read with the required variant, so any row with a missing or blank
            // REVERSO aborts the whole command with VAL-001, not only marked rows.
            String reverso = getRecordFieldValue(record, "REVERSO");

            if ("1".equals(reverso)) {
                detailToProcess.removeTables();
                detailToProcess.setResponse(null);
                detailToProcess.setReverse("1");

                String csubsitema = getRecordFieldValue(record, "CSUBSISTEMA_ORIGEN");
                detailToProcess.setSubsystem(csubsitema);

                String ctransaccion = getRecordFieldValue(record, "CTRANSACCION_ORIGEN");
                detailToProcess.setTransaction(ctransaccion);

                // The version is copied only when the cloned detail has a
                // VERSIONTRANSACCION_ORIGEN field; the value itself comes from the row and must
                // not be blank.
                Field version = detailToProcess.findFieldByName("VERSIONTRANSACCION_ORIGEN");

                if (version != null) {
                    String versionTransaccion = getRecordFieldValue(record, "VERSIONTRANSACCION_ORIGEN");
                    detailToProcess.setVersion(versionTransaccion);
                }

                UtilHB utilHB = new UtilHB();

                utilHB.setSentence(HQL_TRANSACCIONESRUTEADAS);
                utilHB.setString("id", mensajeRvs);
                utilHB.setString("canal", detailToProcess.getChannel());

                Troutedtransactions troutedtransactions = (Troutedtransactions) utilHB.getObject();

                if (troutedtransactions != null) {
                    // Clob.getSubString is 1-based, so starting at 1 with the full length reads
                    // the whole stored frame; the length is narrowed to int.
                    Clob clob = troutedtransactions.getTrama_destino();
                    Integer tamano = (int) clob.length();

                    String detailorigen = clob.getSubString(1L, tamano);
                    Detail detail = new Detail(new XMLParser(detailorigen));
                    RequestData.setOrigin(detail);
                }
            }
        }

        TorravioLogger.getLogger().info("Enviando mensaje de revero #" + detailToProcess.getMessageidreverse());

        // Sent once after the loop, when a row was marked for reversal.
        if ("1".equals(detailToProcess.getReverse())) {
            new MaintenanceProcessor().process(detailToProcess);
        }

        return pDetail;
    }

    private static String getFieldValue(Detail pDetail, String fieldName) {
        return getFieldValue(pDetail, fieldName, true);
    }

    /**
     * Treats a missing field, a null value and a whitespace-only string alike: with throwException
     * true they raise VAL-001, otherwise the result is an empty string.
     */
    private static String getFieldValue(Detail pDetail, String fieldName, boolean throwException) {
        Field field = pDetail.findFieldByName(fieldName);
        if (field == null || field.getValue() == null || StringUtils.isBlank(field.getStringValue())) {
	    	if(throwException){
	    		throw new TorravioException("VAL-001", "CAMPO DE CONTROL " + fieldName + " NO ENCONTRADO", new Object[0]);
	    	}else{
	    		return "";
	    	}
         
        }
        return field.getStringValue();
    }

    private static String getRecordFieldValue(Record record, String fieldName) {
        return getRecordFieldValue(record, fieldName, true);
    }

    /**
     * Same rule as getFieldValue, applied to one table row, with a message naming the table.
     */
    private static String getRecordFieldValue(Record record, String fieldName, boolean throwException) {
        Field f = record.findFieldByName(fieldName);
        if (f == null || f.getValue() == null || StringUtils.isBlank(f.getStringValue())) {
	    	if(throwException){
	    		throw new TorravioException("VAL-001", "CAMPO " + fieldName + " NO ENCONTRADO EN LA TABLA", new Object[0]);
	    	}else{
	    		return "";
	    	}
        }
        return f.getStringValue();
    }

	/**
	 * Does nothing, so reversing this command does not re-send the transactions.
	 */
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {

		return pDetail;
	}
}
