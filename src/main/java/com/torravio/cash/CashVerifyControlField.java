/*
 * Checks that a Detail carries a given field, table or table alias, or that every record of a
 * named table carries a field, throwing TorravioException CAJ013 with message PARAMETRO NO
 * ENVIADO. when it does not. Each check wraps its lookup in a catch-all, so any failure during the
 * lookup also ends as the same CAJ013.
 */
package com.torravio.cash;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;

public class CashVerifyControlField {

	public void existField(Detail pDetail, String vNameControlFiel) throws Exception {

		try {
			Field vField = pDetail.findFieldByName(vNameControlFiel);
			if (vField == null) {
				throw new TorravioException("CAJ013", "PARAMETRO NO ENVIADO.");
			}
		} catch (Exception e) {
			throw new TorravioException("CAJ013", "PARAMETRO NO ENVIADO.");
		}
	}

	/**
	 * A table with no records passes; a missing table fails on getRecords and is reported as
	 * CAJ013.
	 */
	public void existFieldInTable(Detail pDetail, String vNameTable, String vNameControlFiel) throws Exception {

		try {
			Table table = pDetail.findTableByName(vNameTable);

			for (Record r : table.getRecords()) {

				Field vField = r.findFieldByName(vNameControlFiel);

				if (vField == null) {
					throw new TorravioException("CAJ013", "PARAMETRO NO ENVIADO.");
				}

			}

		} catch (Exception e) {
			throw new TorravioException("CAJ013", "PARAMETRO NO ENVIADO.");
		}
	}

	public void existTable(Detail pDetail, String vNameTable) throws Exception {

		try {
			Table table = pDetail.findTableByName(vNameTable);

			if (table == null) {
				throw new TorravioException("CAJ013", "PARAMETRO NO ENVIADO.");
			}

		} catch (Exception e) {
			throw new TorravioException("CAJ013", "PARAMETRO NO ENVIADO.");
		}
	}
	
	public void existTableAlias(Detail pDetail, String vNameTableAlias) throws Exception {

		try {
			Table table = pDetail.findTableByAlias(vNameTableAlias);

			if (table == null) {
				throw new TorravioException("CAJ013", "PARAMETRO NO ENVIADO.");
			}

		} catch (Exception e) {
			throw new TorravioException("CAJ013", "PARAMETRO NO ENVIADO.");
		}
	}

}
