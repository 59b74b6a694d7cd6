/*
 * Tests the checks that stop a teller once their cash is closed or not approved, on a database
 * loaded once from cash.sql and cash-guards.sql; in every pair below, CAJ31 is refused and CAJ32
 * passes. It also covers approval of a close against open transfers (6013) and the refusal to
 * expire a denomination in use (6014). CashCloseVerify is called directly inside a transaction
 * that is rolled back.
 */
package com.torravio.cash;

import static com.torravio.Teller.code;
import static com.torravio.Teller.field;
import static com.torravio.Teller.record;
import static com.torravio.Teller.run;
import static com.torravio.Teller.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torravio.Teller;
import com.torravio.common.CashCloseVerify;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;

import org.hibernate.Transaction;
import org.junit.BeforeClass;
import org.junit.Test;

public class CashGuardTest {

    @BeforeClass
    public static void open() throws Exception {
        Teller.open("CashGuardTest", "cash.sql", "cash-guards.sql");
    }

    @Test
    public void aTellerWhoseCashIsClosedMakesNoMoreMovements() throws Exception {
        // The user attribute keeps Teller from adding its default user CAJ01, so the two requests
        // differ only in the teller.
        assertEquals("CIERRE001", code(run("user='CAJ31' subsystem='03' transaction='6010' messageid='G1'")));
        assertEquals("0", code(run("user='CAJ32' subsystem='03' transaction='6010' messageid='G2'")));
    }

    @Test
    public void aTransactionOfAClosedCashIsNotReversed() throws Exception {
        assertEquals("CAJ006", code(run("user='CAJ31' subsystem='03' transaction='6011' messageid='G3' "
            + "messageidreverse='V1' reverse='1'")));
        assertEquals("0", code(run("user='CAJ32' subsystem='03' transaction='6011' messageid='G4' "
            + "messageidreverse='V1' reverse='1'")));
    }

    @Test
    public void theCashCountGoesOnOnlyWhenApproved() throws Exception {
        // Teller.table writes records only, so this table with a CRITERION is written out by hand.
        String count = "<TABLE name='VCAJACUADREEGRESOS' alias='cajacuadreegreso'>"
            + "<CRITERION name='CMONEDA_CUENTA'>USD</CRITERION></TABLE>";
        // type='CON' replaces the default MAN; FCONTABLE goes in empty and comes back as
        // 2026-12-12, the accountingdate that Teller adds.
        Detail approved = run("type='CON' user='CAJ32' subsystem='03' transaction='6012'", field("FCONTABLE", null), count);
        assertEquals("0", code(approved));
        assertEquals("2026-12-12", approved.findFieldByName("FCONTABLE").getStringValue());
        // CAJ31 and a teller with no close row share the refusal CAJ021.
        assertEquals("CAJ021", code(run("type='CON' user='CAJ31' subsystem='03' transaction='6012'",
            field("FCONTABLE", null), count)));
        // a teller with no close row at all
        assertEquals("CAJ021", code(run("type='CON' user='CAJ99' subsystem='03' transaction='6012'",
            field("FCONTABLE", null), count)));
    }

    @Test
    public void anApprovalWaitsForTheTellersOpenTransfers() throws Exception {
        // CAJ34 approved alone is refused with CAJ084; CAJ36 approved next to CAJ33 set back to
        // ING passes; a record with no ESTATUSCUADRE gets FIT-044.
        assertEquals("CAJ084", code(run("subsystem='03' transaction='6013' messageid='G5'",
            table("TCAJACUADRE", record(0, "CUSUARIO", "CAJ34", "ESTATUSCUADRE", "APR")))));
        assertEquals("0", code(run("subsystem='03' transaction='6013' messageid='G6'",
            table("TCAJACUADRE", record(0, "CUSUARIO", "CAJ36", "ESTATUSCUADRE", "APR"),
                record(1, "CUSUARIO", "CAJ33", "ESTATUSCUADRE", "ING")))));
        assertEquals("FIT-044", code(run("subsystem='03' transaction='6013' messageid='G7'",
            table("TCAJACUADRE", record(0, "CUSUARIO", "CAJ36")))));
    }

    @Test
    public void aDenominationInUseIsNotExpired() throws Exception {
        // VERSIONCONTROL -1 marks the record being expired; the refusal names the type and value,
        // here BIL and 50.
        Detail refused = run("subsystem='03' transaction='6014' messageid='G8'", table("TMONEDADENOMINACIONES",
            record(0, "VERSIONCONTROL", "-1", "VALORDENOMINACION", "50", "CTIPODENOMINACION", "BIL")));
        assertEquals("CAJ082", code(refused));
        assertEquals("NO SE PUEDE CADUCAR LA DENOMINACION BIL CON VALOR 50 PORQUE TIENE DEPENDENCIAS ASOCIADAS",
            refused.getResponse().getUserMessage());
        assertEquals("CAJ082", code(run("subsystem='03' transaction='6014' messageid='G9'", table("TMONEDADENOMINACIONES",
            record(0, "VERSIONCONTROL", "-1", "VALORDENOMINACION", "2", "CTIPODENOMINACION", "MON")))));
        // only current rows count, and a denomination that isn't being expired is not looked at
        assertEquals("0", code(run("subsystem='03' transaction='6014' messageid='G10'", table("TMONEDADENOMINACIONES",
            record(0, "VERSIONCONTROL", "-1", "VALORDENOMINACION", "5", "CTIPODENOMINACION", "BIL"),
            record(1, "VERSIONCONTROL", "0", "VALORDENOMINACION", "50", "CTIPODENOMINACION", "BIL")))));
    }

    @Test
    public void theCloseCheckRefusesATellerWhoClosed() throws Exception {
        // CashCloseVerify runs in a transaction of the test's own session, rolled back in finally
        // so that nothing it writes stays for other tests.
        Transaction transaction = Helper.getSession().beginTransaction();
        try {
            new CashCloseVerify().process("USD", "CAJ32", 1, 1, 2);
            // CAJ37 closed only in company 3
            new CashCloseVerify().process("USD", "CAJ37", 1, 1, 2);
            try {
                new CashCloseVerify().process("USD", "CAJ31", 1, 1, 2);
                // fail throws AssertionError, which the catch below doesn't take, so the test
                // fails if CAJ31 is let through.
                fail();
            } catch (TorravioException e) {
                assertEquals("CAJ010", e.getCode());
                assertEquals("EL USUARIO CAJ31 YA CERRO LA CAJA", e.getMessage());
            }
        } finally {
            transaction.rollback();
        }
    }
}
