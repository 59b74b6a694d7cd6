/*
 * Stand-in for the core's QueryCommand: a plug-in step of a query transaction.
 */
package com.torravio.processor.query;

import com.torravio.dto.management.Detail;

public abstract class QueryCommand {

    public abstract Detail execute(Detail detail) throws Exception;
}
