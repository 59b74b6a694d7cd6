package com.torravio.cash;

import static com.torravio.Teller.code;
import static com.torravio.Teller.record;
import static com.torravio.Teller.rows;
import static com.torravio.Teller.run;
import static com.torravio.Teller.table;
import static org.junit.Assert.assertEquals;

import com.torravio.Teller;
import com.torravio.dto.management.Detail;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class PostingTest {

    @BeforeClass
    public static void open() throws Exception {
        Teller.open("PostingTest", "posting.sql");
    }

    /** A cash deposit of 100 into an account: the cash item 1 and the account's item 2. */
    private static Detail deposit(String transaction, String message, String user, String currency,
                                  String beneficiary) throws Exception {
        return run("user='" + user + "' subsystem='03' transaction='" + transaction + "' messageid='" + message + "'",
            table("FINANCIERO",
                record(0, "CODIGO", 1, "COMPANIA", 2, "CUENTA", "CAJA01", "VALOR", 100, "MONEDA", currency,
                    "NOMBREBENEFICIARIO", beneficiary, "DOCUMENTOFINAL", "D1"),
                record(1, "CODIGO", 2, "COMPANIA", 2, "CUENTA", "1001", "VALOR", 100, "MONEDA", currency,
                    "NOMBREBENEFICIARIO", beneficiary, "DOCUMENTOFINAL", "D2")));
    }

    private static String movements(String message) {
        StringBuilder text = new StringBuilder();
        for (Object row : rows("select STRANSACCION, CCUENTA, DEBITOCREDITO, CATEGORIA, VALORMONEDACUENTA, "
            + "NUMERODOCUMENTO, REVERSO from TMOVIMIENTOS where NUMEROMENSAJE = ? order by STRANSACCION", message)) {
            text.append(Arrays.toString((Object[]) row));
        }
        return text.toString();
    }

    @Test
    public void eachItemIsPostedAsItsOwnTransactionWithItsDocument() throws Exception {
        assertEquals("0", code(deposit("6500", "P1", "CAJ42", "USD", null)));
        assertEquals("[1, CAJA01, D, CAJA, 100, D1, 0][2, 1001, C, AHO, 100, D2, 0]", movements("P1"));
    }

    @Test
    public void aPostingOfATellerWhoseCashIsOpenIsWrittenAndItsReverseToo() throws Exception {
        assertEquals("0", code(deposit("6501", "P2", "CAJ42", "USD", null)));
        assertEquals("[1, CAJA01, D, CAJA, 100, null, 0][2, 1001, C, AHO, 100, null, 0]", movements("P2"));
        assertEquals("0", code(run("user='CAJ42' subsystem='03' transaction='6501' messageid='P3' "
            + "messageidreverse='P2' reverse='1'", table("FINANCIERO", record(0, "CODIGO", 1, "COMPANIA", 2,
                "CUENTA", "CAJA01", "VALOR", 100, "MONEDA", "USD")))));
        assertEquals("[1, CAJA01, D, CAJA, 100, null, 1]", movements("P3"));
        assertEquals("P2", rows("select NUMEROMENSAJE_REVERSO from TMOVIMIENTOS where NUMEROMENSAJE = 'P3'").get(0));
    }

    @Test
    public void aTellerWhoClosedTheCashPostsNothing() throws Exception {
        assertEquals("CAJ010", code(deposit("6501", "P4", "CAJ40", "USD", null)));
        assertEquals("", movements("P4"));
        assertEquals("CAJ018", code(deposit("6501", "P5", "CAJ42", null, null)));
    }

    @Test
    public void cashIsNotSentToATellerWhoClosedNorByOne() throws Exception {
        assertEquals("CAJ010", code(deposit("6502", "P6", "CAJ42", "USD", "CAJ41")));
        assertEquals("0", code(deposit("6502", "P7", "CAJ42", "USD", "CAJ42")));
        assertEquals("CAJ010", code(deposit("6503", "P8", "CAJ40", "USD", "CAJ42")));
        assertEquals("0", code(deposit("6503", "P9", "CAJ42", "USD", "CAJ41")));
    }

    @Test
    public void cashGoesOnlyToAUserOfTheCompany() throws Exception {
        assertEquals("0", code(deposit("6504", "P10", "CAJ42", "USD", "CAJ42")));
        Detail refused = deposit("6504", "P11", "CAJ42", "USD", "NADIE");
        assertEquals("CAJ016", code(refused));
        assertEquals("VERIFIQUE EL  USUARIO-BENEFICIARIO NADIE", refused.getResponse().getUserMessage());
    }

    /** The item code of the fifth FINANCIERO record after a deposit in the account. */
    private static Object planItem(String account, String... fields) throws Exception {
        String[] body = Arrays.copyOf(fields, fields.length + 1);
        body[fields.length] = table("FINANCIERO", record(4, "CODIGO", 1, "COMPANIA", 2, "CUENTA", account),
            record(5, "CODIGO", 2, "COMPANIA", 2, "CUENTA", account));
        Detail response = run("subsystem='03' transaction='6400' messageid='S1'", body);
        assertEquals("1", response.findTableByName("FINANCIERO").findRecordByNumber(4).findFieldByName("CODIGO")
            .getValue());
        return response.findTableByName("FINANCIERO").findRecordByNumber(5).findFieldByName("CODIGO").getValue();
    }

    @Test
    public void aPlannedSavingsDepositTakesThePlansItem() throws Exception {
        assertEquals("7", planItem("2001"));
        assertEquals("8", planItem("2001", Teller.field("CAJAMULTIPLE", "1")));
        assertEquals("2", planItem("2002"));
    }
}
