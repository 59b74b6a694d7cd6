package com.torravio.cash;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * Rellena el campo NUMEROMENSAJE de la tabla TCONTROLDEPOSITOALUMNOS con el
 * numero de mensaje actual cuando viene vacio.
 */
public class CollegeControl extends MaintenanceCommand {

	/**
	 * A value counts as present when it is non-null and its text is not empty.
	 */
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		Table tabla = pDetail.findTableByName("TCONTROLDEPOSITOALUMNOS");
		for (Record rec : tabla.getRecords()) {
			// A missing NUMEROMENSAJE field causes a NullPointerException, so every record must
			// carry that field.
			if ((rec.findFieldByName("NUMEROMENSAJE").getValue() != null && rec
					.findFieldByName("NUMEROMENSAJE").getValue().toString().compareTo("") != 0)
					|| (rec.findFieldByName("NUMEROMENSAJE").getValue() != null && !rec
							.findFieldByName("NUMEROMENSAJE").getValue()
							.toString().equals(""))) {
				continue;
			} else {
				String mens = pDetail.getMessageid();
				rec.findFieldByName("NUMEROMENSAJE").setValue(mens);
			}
		}
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
}
