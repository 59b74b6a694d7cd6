/*
 * Holds the TranData of one accounting entry, together with shared code constants: general balance
 * types, a funds-origin code, loan types for natural and legal persons, two rotation flags, a
 * subsystem code and a closing status code.
 */
package com.torravio.print;

public class Asiento {

    /**
     * Set only through setTdata; it stays null until a caller sets it.
     */
    private TranData tranData;

    /**
     * Tipos de saldo general
     * 
     */
    public final static String CTIPOSALDONORMAL = "NOR";

    /**
     * Each of these balance-type codes is a three-letter string; callers compare against the
     * value, so changing one changes what matches.
     */
    public final static String CTIPOSALDOAUTORIZADO = "AUT";

    public final static String CTIPOSALDOLOCAL = "LOC";

    public final static String CTIPOSALDOREMESAS = "REM";

    public final static String CTIPOSALDOPLAZAS = "OPL";

    public final static String CTIPOSALDOAUTCONTRATADO = "ACT";

    public final static String CTIPOSALDOAUTOCASIONAL = "AOC";

    public final static String CTIPOSALDOAUTCHEQUES = "ACH";

    public final static String CTIPOSALDOBLOQUEADO = "BLQ";

    public final static String CTIPOSALDOPIGNORADO = "PIG";

    public final static String CTIPOSALDOSOBCONTRATADO = "SCT";

    public final static String CTIPOSALDOSOBCONTVENCIDO = "SCV";

    public final static String CTIPOSALDOSOBOCASIONAL = "SOC";

    public final static String CTIPOSALDOSOBOCASIONALIND = "SOI";

    public final static String CTIPOSALDOVARIOSDEUDORES = "SAH";

    public final static String CTIPOSALDOGIRADOCHEQUES = "GCH";

    public final static String CTIPOSALDOTAF = "TAF";

    public final static String CTIPOSALDOENCAJE = "ENC";

    public final static String CORIGENFONDOS = "PRO";
    // Definicion de los tipos de prestamo un los clientes Naturales y
    // juridicos
    public static final String CTIPOPRESTAMONATURALES = "1";

    public static final String CTIPOPRESTAMOJURIDICOS = "2";

    /**
     * Both rotation flags are constant true.
     */
    public static final boolean ESROTATIVOSCT = true;

    public static final boolean ESROTATIVOSOC = true;

    /**
     * Two-digit subsystem code, kept as a string with its leading zero.
     */
    public static final String CSUBSISTEMAVISTA = "04";

    /**
     * Status code kept as a three-character string with leading zeros.
     */
    public static final String CESTATUS_CIERRE = "004";

    /**
     * Establece los datos de la transaccion del asiento
     * 
     * @param tdata
     */
    public void setTdata(TranData tdata) {
        this.tranData = tdata;
    }

    /**
     * Obtiene los datos de la transaccion del asiento
     * 
     * @return
     */
    public TranData getTdata() {
        return this.tranData;
    }

}
