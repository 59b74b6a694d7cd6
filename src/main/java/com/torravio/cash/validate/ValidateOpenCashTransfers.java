package com.torravio.cash.validate;

import com.torravio.cash.StatusClose;
import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * Verifica que el usuario con cuadre aprobado no tenga transferencias enviadas sin procesar
 * @torravio.dochelp Verifica si un cajero tiene transferencias de efectivo asociadas
 * que no hayan sido procesadas.
 */
public class ValidateOpenCashTransfers extends MaintenanceCommand {

	private static final String TRANSFER_STATUS = "ENV";
	
	/**
	 * Counts transfers in ENV status where the user is either the sender or the beneficiary, in
	 * the request's company, current rows only.
	 */
	private static final String HQL_TRANSFERS = "select count(*) from com.torravio.hb.persistence.cash.Ttransferencecashier t "
		+ "where (t.pk.cusuario = :user or t.cusuario_beneficiario = :user) and t.pk.cpersona_compania = :company "
		+ "and t.pk.fhasta = :expireDate and t.estatustransferencia = :status";
	
	public Detail executeNormal(Detail pDetail) throws Exception {

		Table table = pDetail.findTableByName("TCAJACUADRE");
		
		//si no hay nada a nivel de tabla, no seguir trabajando
		if(table == null) {
			return pDetail;
		}
		
		//obtenemos el registro actual (el que esta cerrando)
		for(Record record : table.getRecords()) {
			// Both fields are required on every record, even records later skipped by status; a
			// missing one throws FIT-044.
			Field user = getDetailField(record, table, "CUSUARIO");
			Field status = getDetailField(record, table, "ESTATUSCUADRE");
			
			// Only records moving to approved status are checked; others go through untouched.
			if(!StatusClose.APROVEED.getStatus().equals(status.getStringValue())) {
				continue;
			}	
			
			UtilHB utilHB = new UtilHB(HQL_TRANSFERS);
			utilHB.setString("user", user.getStringValue());
			utilHB.setInteger("company", pDetail.getCompany());
			utilHB.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			utilHB.setString("status", TRANSFER_STATUS);
		
			// count(*) comes back as Long; unboxing fails if getObject returns null.
			Long openTransfers = (Long) utilHB.getObject();
			// Any pending ENV transfer, sent or received, blocks approval of this cashier's
			// closing.
			if(openTransfers != 0) {
				throw new TorravioException("CAJ084", "EL CAJERO {0} TIENE TRANSFENCIAS QUE TODAVÍA NO HAN SIDO PROCESADAS."
					, new Object[]{user.getStringValue()});
			}
		}
		
		return pDetail;
	}	
	
	/**
	 * Extrae un campo de un registro.
	 * @param record El registro.
	 * @param table La tabla a la que pertenece.
	 * @param name El nombre del campo.
	 * @return El campo con nombre <code>name</code> del registro <code>record</code> 
	 * en la tabla <code>table</code>.
	 */
	private Field getDetailField(Record record, Table table, String name) {
		Field field = record.findFieldByName(name);
		if(field == null || field.getValue() == null) {
			throw new TorravioException("FIT-044", "CAMPO {0} NO ENCONTRADO EN TABLA {1}",
				new Object[]{name, table.getName()});
		}		
		return field;
	}

	/**
	 * The reverse step does nothing and returns the detail as received.
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {

		return pDetail;
	}
}
