/*
 * Stand-in for the core's ReportCommand: a plug-in step of a report transaction, run before the
 * report engine (preReport) and after it (postReport).
 */
package com.torravio.processor.report;

import com.torravio.dto.management.Detail;

public abstract class ReportCommand {

    public abstract Detail preReport(Detail pDetail) throws Exception;

    public abstract Detail postReport(Detail pDetail) throws Exception;
}
