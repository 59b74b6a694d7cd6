/*
 * Stand-in for the core's MaintenanceProcessor: runs, in order, the commands configured in
 * TCOMANDOSTRANSACCION for the subsystem, transaction and version of a request.
 */
package com.torravio.processor.maintenance;

import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;

public class MaintenanceProcessor {

    private static final String SQL_COMMANDS = "select CLASE from TCOMANDOSTRANSACCION where CSUBSISTEMA = :subsystem "
        + "and CTRANSACCION = :transaction and VERSIONTRANSACCION = :version order by ORDEN";

    /**
     * Runs executeNormal of each command, or executeReverse when the request's reverse flag is "1";
     * a command that is no MaintenanceCommand has only executeNormal, run on a normal request. The
     * step FinancialTransaction posts the request's FINANCIERO table; the posting engine runs the
     * validations and steps of the voucher that are configured with it.
     */
    public Detail process(Detail pDetail) throws Exception {
        boolean reverse = "1".equals(pDetail.getReverse());
        for (Class<?> type : commands(pDetail.getSubsystem(), pDetail.getTransaction(), pDetail.getVersion())) {
            if (type == FinancialTransaction.class) {
                new FinancialTransaction(pDetail.toFinancialRequest());
            } else if (MaintenanceCommand.class.isAssignableFrom(type)) {
                MaintenanceCommand maintenance = (MaintenanceCommand) type.getDeclaredConstructor().newInstance();
                Detail answer = reverse ? maintenance.executeReverse(pDetail) : maintenance.executeNormal(pDetail);
                // a command that answers null (PrintLibreta's reverse) leaves the request as it is
                pDetail = answer != null ? answer : pDetail;
            } else if (!reverse) {
                // A plain class with only executeNormal(Detail), such as those calling the database's procedures.
                Method normal;
                try {
                    normal = type.getMethod("executeNormal", Detail.class);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                pDetail = (Detail) normal.invoke(type.getDeclaredConstructor().newInstance(), pDetail);
            }
        }
        return pDetail;
    }

    /** The classes configured for a transaction, in order. */
    public static List<Class<?>> commands(String subsystem, String transaction, String version) throws Exception {
        SQLQuery query = Helper.createSQLQuery(SQL_COMMANDS);
        query.setString("subsystem", subsystem);
        query.setString("transaction", transaction);
        query.setString("version", version);
        List<Class<?>> commands = new ArrayList<Class<?>>();
        for (Object name : query.list()) {
            commands.add(Class.forName((String) name));
        }
        return commands;
    }
}
