/*
 * Answers every call with null, without reading the given detail.
 */
package com.torravio.query;

import com.torravio.dto.management.Detail;
import com.torravio.processor.query.QueryCommand;

public class QueryBalanceCash extends QueryCommand {

	public Detail execute(Detail pDetail) throws Exception {

		return null;
	}
}
