/*
 * Stand-in for the core's host program, which loads these plug-ins: runs each .sql file given
 * against the database, then each request file, and prints each response as XML; then closes
 * the database.
 * A request of type "CON" runs the query commands configured for its transaction, one of type
 * "REP" the preReport and then the postReport of its report commands; any other runs through the
 * MaintenanceProcessor.
 */
package com.torravio.processor;

import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.XMLParser;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.GeneralResponse;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceProcessor;
import com.torravio.processor.query.QueryCommand;
import com.torravio.processor.report.ReportCommand;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Transaction;

public final class Runner {

    private Runner() {
    }

    public static void main(String[] args) throws Exception {
        try {
            for (String arg : args) {
                if (arg.endsWith(".sql")) {
                    HbSession.getInstance().runScript(arg);
                } else {
                    String xml = new String(Files.readAllBytes(Paths.get(arg)), StandardCharsets.UTF_8);
                    System.out.println(XMLParser.toXml(run(new Detail(new XMLParser(xml)))));
                }
            }
        } finally {
            // the database is closed when the files are run: all that was committed is in it
            HbSession.getInstance().close();
        }
    }

    /**
     * Runs a request in one transaction: committed when it ends well, rolled back on an
     * exception, whose code and message become the response (and the code and message of the
     * module's error under it, the technical message). The commands find the response of a
     * transaction that goes through (code 0) on the request, and may set its messages.
     */
    public static Detail run(Detail detail) {
        RequestData.setDetail(detail);
        detail.setResponse(new GeneralResponse("0", "TRANSACCION REALIZADA CORRECTAMENTE"));
        Transaction transaction = Helper.getSession().beginTransaction();
        try {
            if ("CON".equals(detail.getType())) {
                for (Class<?> type : MaintenanceProcessor.commands(detail.getSubsystem(), detail.getTransaction(),
                    detail.getVersion())) {
                    // a command that answers null leaves the request's detail as it is
                    Detail answer = ((QueryCommand) type.getDeclaredConstructor().newInstance()).execute(detail);
                    detail = answer != null ? answer : detail;
                }
            } else if ("REP".equals(detail.getType())) {
                detail = report(detail);
            } else {
                detail = new MaintenanceProcessor().process(detail);
            }
            transaction.commit();
        } catch (Exception e) {
            if (transaction.isActive()) {
                transaction.rollback();
            }
            Throwable error = e;
            while (!(error instanceof TorravioException) && error.getCause() != null) {
                error = error.getCause();
            }
            if (error instanceof TorravioException) {
                detail.setResponse(new GeneralResponse(((TorravioException) error).getCode(), error.getMessage()));
                // the technical message tells the error under it, the innermost one of the module
                for (Throwable cause = error.getCause(); cause != null; cause = cause.getCause()) {
                    if (cause instanceof TorravioException) {
                        detail.getResponse().setTechnicalMessage(((TorravioException) cause).getCode() + " "
                            + cause.getMessage());
                    }
                }
            } else {
                TorravioLogger.getLogger().error("ERROR EN LA TRANSACCION", e);
                detail.setResponse(new GeneralResponse(e.getClass().getName(), String.valueOf(e.getMessage())));
            }
        }
        return detail;
    }

    /**
     * A report: the preReport of each configured command, in order, adds the report's parameters;
     * then (after the report engine, which is no part of the stand-in) each one's postReport.
     */
    private static Detail report(Detail detail) throws Exception {
        List<ReportCommand> commands = new ArrayList<ReportCommand>();
        for (Class<?> type : MaintenanceProcessor.commands(detail.getSubsystem(), detail.getTransaction(),
            detail.getVersion())) {
            commands.add((ReportCommand) type.getDeclaredConstructor().newInstance());
        }
        for (ReportCommand command : commands) {
            detail = command.preReport(detail);
        }
        for (ReportCommand command : commands) {
            detail = command.postReport(detail);
        }
        return detail;
    }
}
