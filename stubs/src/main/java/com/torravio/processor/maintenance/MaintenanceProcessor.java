/*
 * Stand-in for the core's MaintenanceProcessor: runs, in order, the commands configured in
 * TCOMANDOSTRANSACCION for the subsystem, transaction and version of a request.
 */
package com.torravio.processor.maintenance;

import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;

public class MaintenanceProcessor {

    private static final String SQL_COMMANDS = "select CLASE from TCOMANDOSTRANSACCION where CSUBSISTEMA = :subsystem "
        + "and CTRANSACCION = :transaction and VERSIONTRANSACCION = :version order by ORDEN";

    /**
     * Runs executeNormal of each command, or executeReverse when the request's reverse flag is "1";
     * a command that is no MaintenanceCommand has only executeNormal, run on a normal request.
     */
    public Detail process(Detail pDetail) throws Exception {
        for (Object command : commands(pDetail)) {
            if (!(command instanceof MaintenanceCommand)) {
                // A plain class with only executeNormal(Detail), such as those calling the database's procedures.
                pDetail = "1".equals(pDetail.getReverse()) ? pDetail
                    : (Detail) command.getClass().getMethod("executeNormal", Detail.class).invoke(command, pDetail);
                continue;
            }
            MaintenanceCommand maintenance = (MaintenanceCommand) command;
            pDetail = "1".equals(pDetail.getReverse()) ? maintenance.executeReverse(pDetail) : maintenance.executeNormal(pDetail);
        }
        return pDetail;
    }

    /** A new instance of each command configured for the request's transaction, in order. */
    public static List<Object> commands(Detail pDetail) throws Exception {
        SQLQuery query = Helper.createSQLQuery(SQL_COMMANDS);
        query.setString("subsystem", pDetail.getSubsystem());
        query.setString("transaction", pDetail.getTransaction());
        query.setString("version", pDetail.getVersion());
        List<Object> commands = new ArrayList<Object>();
        for (Object name : query.list()) {
            commands.add(Class.forName((String) name).getDeclaredConstructor().newInstance());
        }
        return commands;
    }
}
