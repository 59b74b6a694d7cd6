/*
 * Builds cash-desk receipt text from stored accounting movements and sends it to the validation
 * printer assigned to the caller's terminal. executeNormal loads the receipt header, then either
 * builds a deposit receipt from the TMOVIMIENTOS rows of the current message or replays receipt
 * texts saved earlier for a conductor. Every print path calls getImpresora first, which sets the
 * shared fields modoImpresion and idRedLocal. connectToPort opens a socket only in "IP" mode,
 * write sends through that socket or through a matching local print service, and close releases
 * both. Deposit texts are saved to the impression table, where the delivery path reads, prints and
 * deletes them.
 */
package com.torravio.print;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.cash.Tmultipletransactioncashier;
import com.torravio.hb.persistence.cash.TmultipletransactioncashierKey;
import com.torravio.hb.persistence.cash.Tmultipletransactionimpression;
import com.torravio.hb.persistence.cash.TmultipletransactionimpressionKey;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.trans.Tcashitemtransaction;
import com.torravio.hb.persistence.trans.Titemtransaction;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

import org.hibernate.SQLQuery;

/**
 * Impresion de recibos de caja
 */
public class Print extends MaintenanceCommand {

    private static final long serialVersionUID = 1L;

    /**
     * Signature block added to each stored receipt when imprimeStringEntrega replays it: two blank
     * lines, a rule of 40 underscores, then "FIRMA" after 15 spaces. lFormat is static, so it can
     * be called while this static field is initialised.
     */
    private static final String FIRMA = "\r\n\r\n" + Print.lFormat("_", 40, "_") + "\r\n" +
             Print.lFormat("", 15) + "FIRMA\r\n";

    /**
     * Saldo para la base imponible al 0%
     */
    private double saldo = 0.0;

    /**
     * IMPRESORA_NO_ASIGNADA
     */
    public static final int IMPRESORA_NO_ASIGNADA = 100220;

    /**
     * IMPRESORA_NO_ACTIVA
     */
    public static final int IMPRESORA_NO_ACTIVA = 100221;

    /**
     * CR
     */
    public static final String CR = "\r\n";

    /**
     * Printer-type codes for getImpresora. DOC and REP choose the documents or reports column of
     * TTERMINALES. Any other value, VAL included, falls through to the validation column.
     */
    public static final String IMPRESORA_DOCUMENTOS = "DOC";

    public static final String IMPRESORA_REPORTES = "REP";

    public static final String IMPRESORA_VALIDACION = "VAL";

    public static final int SINGLE_MARGEN_SUPERIOR = 6;

    public static final int SINGLE_MARGEN_INFERIOR = 4;

    public static final int SHARES_SAVINGS_MARGEN_SUPERIOR = 5;

    public static final int SHARES_SAVINGS_MARGEN_INFERIOR = 4;

    public static final int LINEAS_SALTO = 3;

    public static final char INICIO_IMPRESION = (char) 0x14;

    /**
     * INSERT_PAPER
     */
    public static final char INSERT_PAPER = (char) 0x16;

    public static final char EJECT_FORM = (char) 0x0C;

    /**
     * appendLineFeedCut appends ten of these before its closing control sequence.
     */
    public static final char LINEFEED = (char) 0x0A;

    public static final char LINEFEED_CRADDEN = (char) 0x08;

    public static final String OLIVETTI = "OLIVET";

    /**
     * write compares modoImpresion with this value to choose the local print-service path instead
     * of the socket.
     */
    private static final String MODO_ID = "ID"; // Impresora LOCAL

    public static final char BOLD = (char) 0x00;

    public static final char PLAIN = (char) 0x00;

    protected static int OFFSET_SAVINGS = 2;

    protected static int OFFSET_SINGLE = 2;

    protected static int SAVINGS_CREDIT_LENGTH = 15;

    protected static int SAVINGS_DEBIT_LENGTH = 15;

    protected static int SAVINGS_BALANCE_LENGTH = 20;

    protected static int SAVINGS_SIGLAS_LENGTH = 11;

    protected static int SINGLE_CREDIT_LENGTH = 8;

    protected static int SINGLE_DEBIT_LENGTH = 16;

    protected static int SINGLE_BALANCE_LENGTH = 16;

    protected static int SINGLE_SIGLAS_LENGTH = 2;

    protected static int MAXIMO_NUM_LINEAS = 30;

    /**
     * Tituli del cajero
     */
    protected String tituloCajero = "Cajero";

    protected static int SALTO_MEDIA_PAGINA = 13;

    protected String desplazamientoValores = null;

    /**
     * Longitud de la cadena del credito
     */
    protected int sizeCredit;

    /**
     * Longitud de la cadena del debito
     */
    protected int sizeDebit;

    /**
     * Longitud de la cadena del balance
     */
    protected int sizeBalance;

    /**
     * Margen superior
     */
    protected int margenSuperior;

    /**
     * Margen inferior
     */
    protected int margenInferior;

    /**
     * Separa siglas
     */
    protected int separaSiglas;

    /**
     * Modo de impresion
     */
    public String modoImpresion = "";

    /**
     * Set by getImpresora from TIMPRESORAS.IDREDLOCAL. In "ID" mode, write matches it, ignoring
     * case, against the trimmed names of the local print services.
     */
    private String idRedLocal = "";

    /**
     * Delimitador
     */
    protected String separador = "";

    /**
     * Filler for the dashed rules: lFormat("-", 40, "-") yields 40 dashes. The empty separador
     * above pads with nothing, so lFormat(separador, 40, separador) gives "" and its rules print
     * as bare line ends unless a subclass assigns it.
     */
    protected String separadorSec = "-";

    public boolean compartida = true;

    /**
     * Direccion de un socket
     */
    private Socket sock;

    /**
     * Output Stream
     */

    private DataOutputStream sOut;

    /**
     * Input Stream
     */

    private DataInputStream sIn;

    /**
     * Cabecera
     */
    protected String encabezadoRecibo = "";

    /**
     * Constructs a <code>Print</code>.
     * 
     * @exception java.lang.Exception The exception description.
     */
    public Print() throws Exception {
        super();

    }

    /**
     * Execute the command maintenance.
     * 
     * @param pDetail Detail
     * @return Detail The return parameter description
     */
    public Detail executeNormal(Detail pDetail) throws Exception {
        // Result code from the print methods: 0 means the flow reached the printer step, 1 means
        // the terminal has no printer, 2 means there was nothing to print. It is mapped to a user
        // message below.
        int mensajeImpresora = 0;
        // This local variable hides the modoImpresion field. It holds the request's print choice,
        // while the field holds the printer's connection mode set by getImpresora.
        String modoImpresion;

        modoImpresion = pDetail.findFieldByNameCreate("MODO_IMPRESION").getStringValue();
        // Must run before the deposit path, because imprimeDeposito copies encabezadoRecibo into
        // its buffer as the first lines of the receipt.
        setCabecera();

        try {
            // Only the exact value "E" selects the delivery printout. A null field value or any
            // other text takes the deposit path.
            if (modoImpresion != null && modoImpresion.compareTo("E") == 0) { // E
                // ->
                // Imprime
                // solo
                // entrega
                mensajeImpresora = this.imprimeEntrega(pDetail);
            } else {
                mensajeImpresora = this.imprimeDeposito(pDetail);
            }
            if (mensajeImpresora == 1) {
                pDetail.getResponse().setUserMessage(
                        "IMPRESION: NO EXISTE IMPRESORA TRANSACCION REALIZADA CORRECTAMENTE");
            }
            if (mensajeImpresora == 2) {
                pDetail.getResponse().setUserMessage(
                        "IMPRESION: NO HAY NADA A IMPRIMIR TRANSACCION REALIZADA CORRECTAMENTE");
            }
        } catch (Exception e) {
            // Any exception from building or printing is turned into a user message that still
            // reports the transaction as done. The detail is returned normally rather than
            // rethrown, so the caller never sees the failure as an error.
            pDetail.getResponse().setUserMessage(
                    "IMPRESION: " + e.getMessage() + " TRANSACCION REALIZADA CORRECTAMENTE");
            pDetail.getResponse().setTechnicalMessage(e.getLocalizedMessage());
        }
        return pDetail;
    }

    /**
     * Loads the accounting pairs recorded under the request's message id and passes them, with the
     * request's user, subsystem, language, transaction and terminal, to the full overload. The
     * 0/1/2 result follows executeNormal's convention.
     */
    public int imprimeDeposito(Detail pDetail) throws Exception {

        String usuario = "";
        String terminal = "";
        String subsistema = "";
        String idioma = "";
        String transaccionInicial = "";

        String numeromensaje = "";
        subsistema = pDetail.getSubsystem();
        usuario = pDetail.getUser();
        terminal = pDetail.getTerminal();
        idioma = pDetail.getLanguage();
        transaccionInicial = pDetail.getTransaction();

        numeromensaje = pDetail.getMessageId();
        List listaParesContables = getVectorTrandata(numeromensaje);
        return imprimeDeposito(pDetail, usuario, subsistema, idioma, transaccionInicial, terminal,
                listaParesContables);
    }

    /**
     * Turns every TMOVIMIENTOS row of the message, ordered by STRANSACCION, into a TranData. Each
     * one is wrapped in an Asiento and set only as the debit-side entry of a new ParContable. With
     * no rows it returns an empty list, which the deposit overload reports as nothing to print.
     */
    public List<ParContable> getVectorTrandata(String numeromensaje) throws Exception {
        TranData trandata = null;
        List<ParContable> vtrandata = new Vector<ParContable>();

        // The objects[] indices below follow the order of this select list, from 0 for
        // STRANSACCION to 16 for CUSUARIO. Reordering the columns means updating every index.
        String SQL_CONSULTA = "SELECT STRANSACCION, PARTICION, CPERSONA_CLIENTE, CPERSONA_TRANSACCION,CPERSONA_COMPANIA,CCUENTA,CSUBSISTEMA_TRANSACCION,CTRANSACCION,VERSIONTRANSACCION,RUBRO,DEBITOCREDITO,VALORMONEDACUENTA,CSUBSISTEMA,NUMERODOCUMENTO,SUBCUENTA,CSUCURSAL_ORIGEN,CUSUARIO "
                + "FROM TMOVIMIENTOS " + "WHERE NUMEROMENSAJE = :numeromensaje " + "ORDER BY STRANSACCION";

        SQLQuery query = Helper.createSQLQuery(SQL_CONSULTA);
        query.setString("numeromensaje", numeromensaje);
        List<Object[]> list = query.list();
        for (Object[] objects : list) {
            trandata = new TranData();
            trandata.setNumeromensaje(numeromensaje);
            trandata.setStransaccion((Integer) BeanManager.convertObject(objects[0], Integer.class));
            trandata.setFparticion((String) BeanManager.convertObject(objects[1], String.class));
            // The three person columns and RUBRO are checked for null and stored as an explicit
            // null. The other columns go straight to BeanManager.convertObject.
            if (objects[2] != null) {
                trandata.setCpersona((Integer) BeanManager.convertObject(objects[2], Integer.class));
            } else {
                trandata.setCpersona(null);
            }
            if (objects[3] != null) {
                trandata.setCpersonaTransaccion((Integer) BeanManager.convertObject(objects[3], Integer.class));
            } else {
                trandata.setCpersonaTransaccion(null);
            }
            if (objects[4] != null) {
                trandata.setCpersonaCompaniacuenta((Integer) BeanManager.convertObject(objects[4],
                        Integer.class));
            } else {
                trandata.setCpersonaCompaniacuenta(null);
            }
            trandata.setCcuenta((String) BeanManager.convertObject(objects[5], String.class));
            trandata.setCsubsistemaTransaccion((String) BeanManager.convertObject(objects[6], String.class));
            trandata.setCtransaccion((String) BeanManager.convertObject(objects[7], String.class));
            trandata.setVersiontransaccion((String) BeanManager.convertObject(objects[8], String.class));
            if (objects[9] != null) {
                trandata.setRubro((Integer) BeanManager.convertObject(objects[9], Integer.class));
            } else {
                trandata.setRubro(null);
            }
            trandata.setDebitocredito((String) BeanManager.convertObject(objects[10], String.class));
            trandata.setValormonedacuenta((BigDecimal) BeanManager.convertObject(objects[11], BigDecimal.class));
            trandata.setCsubsistema((String) BeanManager.convertObject(objects[12], String.class));
            // The component type and code are not selected and stay null. The paper number stays
            // null too, so appendFecha prints an empty Doc field for pairs built here.
            trandata.setCtipocomponente(null);
            trandata.setCcomponentecodigo(null);
            trandata.setNumerodocumento((String) BeanManager.convertObject(objects[13], String.class));
            trandata.setSubcuenta((Integer) BeanManager.convertObject(objects[14], Integer.class));
            trandata.setCsucursalOrigen((Integer) BeanManager.convertObject(objects[15], Integer.class));
            trandata.setNumeropapeleta(null);
            trandata.setCusuario((String) BeanManager.convertObject(objects[16], String.class));

            ParContable parcontable = new ParContable();
            Asiento asiento = new Asiento();
            asiento.setTdata(trandata);
            parcontable.setAsientoDB(asiento);
            vtrandata.add(parcontable);

        }

        return vtrandata;

    }

    /**
     * Returns the debit/credit flag of the first rubro, in list order, that Tcashitemtransaction
     * marks with presentarenrecibo "1" for this subsystem and starting transaction. It returns ""
     * when no rubro matches. rubros must have at least as many entries as the list.
     */
    public String consultarTipoRubroAImprimir(String subsistema, String transaccionInicial,
            List listaParesContables, Integer[] rubros) throws Exception {

        Object debitoCredito = null;

        String HQL_TIPORUBROIMPRIMIR = " SELECT t.debitocredito " + "  FROM "
                + Tcashitemtransaction.class.getName() + " t " + " WHERE "
                + "  t.pk.csubsistema = :csubsistema " + "  AND t.pk.ctransaccion = :ctransaccion "
                + "  AND t.pk.rubro = :rubro " + "  AND t.presentarenrecibo = :recibo ";

        for (int i = 0; i < listaParesContables.size(); i++) {

            // A new UtilHB is built on each pass because each query binds a different rubro.
            UtilHB utilHB = new UtilHB();
            utilHB.setSentence(HQL_TIPORUBROIMPRIMIR);
            utilHB.setString("csubsistema", subsistema);
            utilHB.setString("ctransaccion", transaccionInicial);
            utilHB.setInteger("rubro", rubros[i]);
            utilHB.setString("recibo", "1");
            utilHB.setReadonly(true);

            debitoCredito = utilHB.getObject();

            // The first configured rubro decides the flag, so later rubros are never looked up
            // once a match is found.
            if (debitoCredito != null) {
                break;
            }

        }

        // An empty result makes the deposit overload stop with code 2 before any receipt line is
        // built.
        return (debitoCredito != null) ? debitoCredito.toString() : "";
    }

    /**
     * Builds the deposit receipt: it picks the main entry, works out whose name and account
     * appear, prints one line per visible rubro with a signed total, and adds the cashier balance
     * state. It then stores the new print references, finds the terminal's printer, sends and
     * saves the text, and closes the connection.
     */
    public int imprimeDeposito(Detail pDetail, String usuario, String subsistema,
            String idioma, String transaccionInicial, String terminal, List listaParesContables)
            throws Exception {

        TranData trandataDebito = null;
        TranData tranAux = null;
        String opcionDB;
        // Defaults to USD when the request has no MONEDA field. Only the cashier-record key
        // further down uses it.
        String moneda = (pDetail.findFieldByName("MONEDA") != null) ? pDetail.findFieldByName(
                "MONEDA").getStringValue() : "USD";

        // A null or empty list returns 2 before any header, query or printer work.
        if (listaParesContables == null || listaParesContables.size() == 0) {
            return 2;
        } else {
            StringBuffer bufferSalida = new StringBuffer();
            bufferSalida.append(this.encabezadoRecibo);
            opcionDB = "";
            // Index i of rubros matches index i of listaParesContables.
            // consultarTipoRubroAImprimir relies on that.
            Integer rubros[] = new Integer[listaParesContables.size()];

            for (int i = 0; i < listaParesContables.size(); i++) {
                tranAux = ((ParContable) listaParesContables.get(i)).getAsientoDB().getTdata();
                rubros[i] = tranAux.getRubro();
            }

            opcionDB = this.consultarTipoRubroAImprimir(subsistema, transaccionInicial,
                    listaParesContables, rubros);

            // "D" takes the first pair and "C" the second, so a credit-side receipt needs at least
            // two pairs; any other value means there is nothing to print.
            if (opcionDB.compareTo("D") == 0) {
                trandataDebito = ((ParContable) listaParesContables.get(0)).getAsientoDB()
                        .getTdata();

            } else if (opcionDB.compareTo("C") == 0) {
                trandataDebito = ((ParContable) listaParesContables.get(1)).getAsientoDB()
                        .getTdata();

            } else {
                pDetail.getResponse().setUserMessage(
                        "IMPRESION: NO SE ENCONTRARON RUBROS A IMPRIMIR TRANSACCION REALIZADA CORRECTAMENTE");
                return 2;
            }

            /*
             * Para prestamos se obtiene el subsistema de credito como el subsistema del DB
             */
            if (subsistema.equals("06")) {

                // cont starts at 0 and is increased before each read, so the search starts at the
                // second pair. It relies on some later pair having csubsistema "06".
                int cont = 0;
                while (!trandataDebito.getCsubsistema().equals("06")) {
                    cont++;
                    trandataDebito = ((ParContable) listaParesContables.get(cont)).getAsientoDB()
                            .getTdata();
                }

            }
            TranData trandataCredito = null;
            // The credit side is taken only from the first pair. For lists from getVectorTrandata,
            // which sets only debit entries, trandataCredito stays null and the transfer branch is
            // skipped.
            if (((ParContable) listaParesContables.get(0)).getAsientoCR() != null) {
                trandataCredito = ((ParContable) listaParesContables.get(0)).getAsientoCR()
                        .getTdata();
            }
            Integer socio = trandataDebito.getCpersona();
            Integer conductor = trandataDebito.getCpersonaTransaccion();
            String numeromensaje = trandataDebito.getNumeromensaje();
            String cusuario = trandataDebito.getCusuario();

            Integer compania = trandataDebito.getCpersonaCompaniacuenta();
            Tmultipletransactioncashier cajamult = TransactionHelper.getTransactionData().getTmultipletransactioncashier(
                    RequestData.getDetail().toFinancialRequest());
            // When the transaction data has no cashier record, a temporary one with zero balances
            // takes its place, so the balance sums below work on zeros. This object is only read
            // and is not saved.
            if (cajamult == null) {
                cajamult = new Tmultipletransactioncashier(new TmultipletransactioncashierKey(),
                        null, null, null, null, null);
                cajamult.setSaldocheques(BigDecimal.ZERO);
                cajamult.setSaldoefectivo(BigDecimal.ZERO);
                cajamult.setTotalcheques(BigDecimal.ZERO);
                cajamult.setTotalcheques(BigDecimal.ZERO);
                cajamult.getPk().setCusuario(cusuario);
                cajamult.getPk().setCpersona(conductor);

            }
            String newReferencia1 = null;
            String newReferencia2 = null;

            String cuentaRetirada = null;
            Integer socioRetiro = null;

            // Transfer case: both sides exist, the accounts differ, and neither contains "PC". The
            // receipt is then headed with the debited account and its owner, read from Taccount at
            // the default expiry, and that owner replaces socio.
            if ((trandataCredito != null) && (trandataDebito != null)
                    && !(trandataCredito.getCcuenta().equals(trandataDebito.getCcuenta()))
                    && (trandataDebito.getCcuenta().indexOf("PC") == -1)
                    && (trandataCredito.getCcuenta().indexOf("PC") == -1)) {
                TaccountKey aKey = new TaccountKey(trandataDebito.getCcuenta(),
                        ApplicationDates.getDefaultExpiryTimestamp(), compania);

                Taccount cuentaRetObjeto = (Taccount) Helper.getBean(Taccount.class, aKey);
                cuentaRetirada = trandataDebito.getCcuenta();
                socioRetiro = cuentaRetObjeto.getCpersona_cliente();
                socio = socioRetiro;
            }

            // cambioSocio is true when the stored customer reference is missing, or when it
            // differs and the cashier still has a pending balance. For example, stored "120", new
            // "121" and pending 0 give false, but pending 50 gives true. It decides whether the
            // cashier line is printed.
            boolean cambioSocio = false;
            if (socio != null) {
                newReferencia1 = socio.toString();
                if ((cajamult.getReferenciaimpresionsocio() == null || cajamult.getReferenciaimpresionsocio().compareTo(newReferencia1) != 0)
                        && (cajamult.getSaldocheques().add(cajamult.getSaldoefectivo()).doubleValue() != 0 || cajamult.getReferenciaimpresionsocio() == null))
                    cambioSocio = true;
            } else {
                // With no customer, the conductor becomes the reference. When it changed, a rule
                // and the conductor's type "E" comments are printed, but cambioSocio stays false.
                if (conductor != null) {
                    newReferencia1 = conductor.toString();
                    if (cajamult.getReferenciaimpresionsocio() == null || cajamult.getReferenciaimpresionsocio().compareTo(newReferencia1) != 0) {
                        bufferSalida.append(Print.lFormat(separador, 40, separador) + "\r\n");

                        bufferSalida.append(this.getMensajeSocio(conductor));
                    }
                }

            }

            // The receipt account and person default to the credit side and fall back to the debit
            // side when there is no credit entry.
            String cuentaDepositada = null;
            Integer cpersonaTrandata = null;
            if (trandataCredito != null) {
                cuentaDepositada = trandataCredito.getCcuenta();
                cpersonaTrandata = (trandataCredito.getCpersona());
            } else {
                cuentaDepositada = trandataDebito.getCcuenta();
                cpersonaTrandata = (trandataDebito.getCpersona());
            }

            if ((subsistema.compareTo("04") == 0)
                    && ((transaccionInicial.compareTo("0123") == 0) || (transaccionInicial.compareTo("0171") == 0))) {
                // PARA ESTAS TRANSACCIONES LA CUENTA DEL RECIBO ES LA DE DEBITO.
                cuentaDepositada = trandataDebito.getCcuenta();
            }

            if ((subsistema.compareTo("04") == 0)
                    && ((transaccionInicial.compareTo("0130") == 0) || (transaccionInicial.compareTo("0131") == 0))) {
                // PARA ESTAS TRANSACCIONES LA CUENTA Y LA PERSONA DEL RECIBO SON LAS DEL DEBITO.
                cuentaDepositada = trandataDebito.getCcuenta();
                cpersonaTrandata = trandataDebito.getCpersona();
            }

            // si es credito mostrar PAGO PREST.
            if (subsistema.compareTo("06") == 0) {
                // appendCambioCuenta looks for this "PAGO PREST." text and then leaves out its own
                // CTA line, so the loan payment line takes its place.
                bufferSalida.append("PAGO PREST. " + cuentaDepositada + "\r\n");

            }

            // In a transfer, the receipt keeps the debited account and its owner for the rubro
            // lines. The printed lines name the destination account and, when it can be found, the
            // destination owner padded or cut to 40 characters.
            if (cuentaRetirada != null) {
                cuentaDepositada = cuentaRetirada;
                cpersonaTrandata = socio;
                bufferSalida.append("TRANSF. A LA CTA. " + trandataCredito.getCcuenta() + "\r\n");
                String nombreCliente = "";
                if (trandataCredito.getCpersona() != null) {
                    nombreCliente = getNombreCliente(trandataCredito.getCpersona());
                }
                if (!((nombreCliente == null) || (nombreCliente.compareTo("") == 0))) {
                    bufferSalida.append(Print.lFormat(nombreCliente, 40));
                    bufferSalida.append("\r\n");
                }

            }

            // For subsystem "03", except transactions 6400 and 6406, only the conductor's
            // identification is printed. No account reference is kept, so newReferencia2 stays
            // null for the cashier record.
            if ((subsistema.compareTo("03") == 0) && (transaccionInicial.compareTo("6400") != 0)
                    && (transaccionInicial.compareTo("6406") != 0)) {
                String idConductor = getIdentificacion(conductor);
                bufferSalida.append("    " + idConductor.toString() + "\r\n");

            } else {
                // Otherwise the account becomes the second print reference. cambiodeSocio is
                // passed as true, so the client name is printed whenever a non-empty name is
                // found.
                newReferencia2 = cuentaDepositada;
                appendCambioCuenta(bufferSalida, cuentaDepositada, idioma, compania,
                        cpersonaTrandata, true);
            }

            // combinacion para identificacion del conductor , se toma primero al
            // socio
            // sino se obtiene directamente el del conductor
            String auxSocio = getIdentificacion(socio);
            String idConductor = auxSocio != "" ? auxSocio : getIdentificacion(conductor);

            bufferSalida.append("C.I.  " + idConductor.toString() + "\r\n");

            // Aqui tengo q generar la fecha con el SIMPLEDATEFORMAT
            String fechaTran = new SimpleDateFormat("'Fecha: 'MMM dd yy 'Hora: ' HH:mm:ss").format(
                    ApplicationDates.getInstance().getDataBaseDate()).toUpperCase();

            // The date line is the database date with its literal labels, and the whole string is
            // uppercased. The month abbreviation comes from the JVM default locale. appendFecha
            // leaves the Doc/Suc line open, and the cashier text or the rule below completes it.
            appendFecha(bufferSalida, fechaTran, trandataDebito.getNumeropapeleta(),
                    trandataDebito.getCsucursalOrigen());
            appendCajero(bufferSalida, cambioSocio, usuario);
            // lFormat("\r\n-", 42, "-") ends the open line and then draws 40 dashes: the
            // three-character start is padded with 39 more dashes to 42 characters.
            bufferSalida.append(Print.lFormat("\r\n" + separadorSec, 42, separadorSec) + "\r\n");

            double total = 0;
            double baseimp = 0;

            int len = listaParesContables.size();
            // For each pair, the debit entry and then the credit entry go through imprimeRubro.
            // Only rubros that mostrarRubro accepts add a line and a signed amount to total.
            for (int m = 0; m < len; m++) {

                TranData rDebito = ((ParContable) listaParesContables.get(m)).getAsientoDB()
                        .getTdata();
                TranData rCredito = null;
                if (((ParContable) listaParesContables.get(m)).getAsientoCR() != null) {
                    rCredito = ((ParContable) listaParesContables.get(m)).getAsientoCR().getTdata();
                }
                total += this.imprimeRubro(rDebito, cuentaDepositada, idioma, bufferSalida);

                if (rCredito != null) {
                    total += this.imprimeRubro(rCredito, cuentaDepositada, idioma, bufferSalida);
                }

            }

            bufferSalida.append(Print.lFormat(separador, 40, separador) + "\r\n");
            bufferSalida.append(Print.lFormat("Total", 18));
            // formatNumber drops the sign, so the sign is shown only by the suffix. For example, a
            // total of -25.5 becomes "25.50-", right-aligned in 20 after the 18-wide "Total"
            // label.
            bufferSalida.append(Print.rFormat(formatNumber(new BigDecimal(total))
                    + ((total >= 0) ? "+" : "-"), 20, " ")
                    + "\r\n");

            if (subsistema.compareTo("06") == 0) {
                bufferSalida.append(Print.lFormat("Base Imponible 12%:", 30));
                bufferSalida.append(Print.rFormat(formatNumber(new BigDecimal(baseimp)), 8,
                        " ") + "\r\n");
                bufferSalida.append(Print.lFormat("Base Imponible 0%:", 30));
                bufferSalida.append(Print.rFormat(formatNumber(new BigDecimal(saldo))
                        + ((saldo >= 0) ? "+" : "-"), 8, " ")
                        + "\r\n");
                bufferSalida.append(Print.lFormat("Total IVA Cobrado: ", 30));
                bufferSalida.append(Print.rFormat(formatNumber(new BigDecimal(baseimp)), 8,
                        " ") + "\r\n");

            }

            StringBuffer ipaddress = new StringBuffer();
            StringBuffer puerto = new StringBuffer();

            // compareTo is used rather than equals, so a pending amount of 0.00 counts as zero
            // whatever its scale, and the receipt shows BALANCE OK.
            BigDecimal pendiente = cajamult.getSaldocheques().add(cajamult.getSaldoefectivo());
            if (pendiente.compareTo(new BigDecimal(0)) == 0) {
                bufferSalida.append("BALANCE OK\r\n");
                // rFormat("-\r\n", 42, "-") pads the three characters with 39 dashes on the left,
                // giving 40 dashes and then the line end.
                bufferSalida.append(Print.rFormat(separadorSec + "\r\n", 42, separadorSec));
            } else {
                // rFormat keeps only the first 10 characters of "$" plus the amount, so longer
                // pending values are cut from the right.
                bufferSalida.append("PENDIENTE " + Print.rFormat("$" + pendiente.toString(), 10, " ")
                        + "\r\n");
                bufferSalida.append(Print.rFormat(separadorSec + "\r\n", 42, separadorSec));
            }

            // The persisted cashier record is keyed by user, conductor, currency, company and
            // default expiry. When it exists, it receives this receipt's customer and account
            // references, which the next receipt compares when deciding cambioSocio. This happens
            // before the printer lookup, so the references change even if nothing is printed.
            TmultipletransactioncashierKey multipletransactioncashierKey = new TmultipletransactioncashierKey(
                    usuario, conductor, moneda, compania, ApplicationDates.getDefaultExpiryTimestamp());

            Tmultipletransactioncashier multipletransactioncashier = (Tmultipletransactioncashier) Helper.getBean(
                    Tmultipletransactioncashier.class, multipletransactioncashierKey);
            if (multipletransactioncashier != null) {
                multipletransactioncashier.setReferenciaimpresionsocio(newReferencia1);
                multipletransactioncashier.setReferenciaimpresioncuenta(newReferencia2);
                Helper.update(multipletransactioncashier);
            }

            StringBuffer modeloImpresora = new StringBuffer();
            // With no printer assigned, the method returns 1 without connecting. The references
            // saved above stay.
            if (!this.getImpresora(terminal, IMPRESORA_VALIDACION, ipaddress, puerto, modeloImpresora)) {
                pDetail.getResponse().setUserMessage(
                        "IMPRESION: NO EXISTE LA IMPRESORA TRANSACCION REALIZADA CORRECTAMENTE");
                return 1;
            } else {
                // The text is saved and sent only when connectToPort succeeds. A failed IP
                // connection skips both, and the method still returns 0.
                if (this.connectToPort(ipaddress.toString(), Integer.parseInt(puerto.toString()))) {

                    imprimeStringDeposito(bufferSalida, compania, conductor, numeromensaje, usuario);
                }

            }
            // close runs on every path that gets here, after a successful send or after a failed
            // connection.
            this.close();
            return 0;
        }
    }

    /**
     * Saves the receipt text as the next line for this company, user, conductor and message, then
     * appends the feed and cut sequence and sends it. The text is saved before that sequence is
     * added, so stored copies carry only the receipt body, and imprimeStringEntrega adds its own
     * signature and sequence when it replays them.
     */
    public void imprimeStringDeposito(StringBuffer newBuffer, Integer compania, Integer conductor,
            String numMensaje, String usuario) throws Exception {

        // grabar el buffer en tmultipletransactionimpression (primario)
        // xcia - xusuario - xconductor - xnumeromensaje - xnumerolinea
        this.insertTempBuffer(newBuffer, compania, conductor, numMensaje, usuario);
        appendLineFeedCut(newBuffer);

        if (!newBuffer.toString().trim().equals("")) {
            this.write(newBuffer.toString());
        }

    }

    /**
     * The new line number is one more than the current maximum for the same company, user,
     * conductor and message. For example, a maximum of 5 gives 6. The whole buffer, line ends
     * included, is stored in a single row.
     */
    private void insertTempBuffer(StringBuffer temp, Integer compania, Integer conductor,
            String numMensaje, String usuario) throws Exception {

        int numeroLinea = this.getNumLineaTempBuffer(compania, usuario, conductor, numMensaje) + 1;
        TmultipletransactionimpressionKey tmultipletransactionimpressionKey = new TmultipletransactionimpressionKey(
                compania, usuario, conductor, numMensaje, numeroLinea);

        Tmultipletransactionimpression multipletransactionimpression = new Tmultipletransactionimpression(
                tmultipletransactionimpressionKey);
        multipletransactionimpression.setTextoimpresion(temp.toString());
        Helper.save(multipletransactionimpression);
    }

    /**
     * Reads MAX(NUMEROLINEA) for the given company, user, conductor and message.
     */
    public int getNumLineaTempBuffer(Integer compania, String usuario, Integer conductor,
            String numeromensaje) throws Exception {

        String SQL_NUMEROLINEA = "select max(NUMEROLINEA) from timpresiontransaccionmultiple "
                + "where cpersona_compania = :compania " + "and cusuario = :usuario "
                + "and cpersona = :conductor " + "and numeromensaje= :numeromensaje";

        SQLQuery query = Helper.createSQLQuery(SQL_NUMEROLINEA);
        query.setInteger("compania", compania);
        query.setString("usuario", usuario);
        query.setInteger("conductor", conductor);
        query.setString("numeromensaje", numeromensaje);
        List list = query.list();
        // An aggregate query always returns one row, which holds null when nothing matches. The
        // value read at index 0 is parsed as an int.
        if (list.get(0) != null) {
            return Integer.parseInt(list.get(0).toString());
        }

        return 1;
    }

    /**
     * verifica si el conductor contiene un mensaje especifico y lo retorna para ponerlo
     * en el recibo individual de deposito,este mensaje se ubica en los comentarios de la
     * persona como el ctipocomentario = "E",es aqui donde se escribe el mensaje
     */
    public String getMensajeSocio(Integer cpersona) throws Exception {
        // Collects the person's comments of type "E" that are current at the default expiry,
        // newest fdesde first, each on its own line. It returns "" when there are none.
        StringBuffer mensaje = new StringBuffer("");
        String SQL_COMENTARIO = "select nvl(comentario,'') from tpersonacomentarios "
                + "where cpersona = :cpersona " + "and fhasta = :fhasta "
                + "and ctipocomentario = :tipocomentario order by fdesde desc";
        SQLQuery query = Helper.createSQLQuery(SQL_COMENTARIO);

        query.setInteger("cpersona", cpersona);
        query.setString("tipocomentario", "E");
        query.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        // una sola columna: cada fila es el valor escalar
        List list = query.list();
        for (Object comentario : list) {

            String mensajeParcial = (String) BeanManager.convertObject(comentario, String.class);
            // Null and empty comments are both skipped, so they never add blank lines to the
            // receipt.
            if (mensajeParcial != null && mensajeParcial.compareTo("") != 0) {
                mensaje.append(mensajeParcial + "\r\n");
            }
        }
        return mensaje.toString();
    }

    /**
     * Prints the account line, "CTA", the account and its product description, unless the buffer
     * already contains "PAGO PREST." anywhere. The client name, padded or cut to 40, is added only
     * when cambiodeSocio is true and a non-empty name was found.
     */
    protected void appendCambioCuenta(StringBuffer bufferSalida, String cuentaDepositada,
            String idioma, Integer compania, Integer cpersonaTrandata, boolean cambiodeSocio)
            throws Exception {
        if (bufferSalida.indexOf("PAGO PREST.") == -1) {
            bufferSalida.append("CTA ");
            bufferSalida.append("" + cuentaDepositada + "  ");
            bufferSalida.append(this.getNombreProductoCuenta(idioma, compania, cuentaDepositada)
                    + "\r\n");
        }
        String nombreCliente = "";
        if (cpersonaTrandata != null) {
            nombreCliente = getNombreCliente(cpersonaTrandata);
        }
        if ((!((nombreCliente == null) || (nombreCliente.compareTo("") == 0)))
                && cambiodeSocio) {
            bufferSalida.append(Print.lFormat(nombreCliente, 40));
            bufferSalida.append("\r\n");
        }
    }

    /**
     * Joins the account with its product on company, subsystem, product group and product, both
     * current at the default expiry. It returns the product description in the given language, or
     * "" when no row matches.
     */
    protected String getNombreProductoCuenta(String idioma, Integer compania, String cuentaDepositada)
            throws Exception {
        String HQL_PRODUCTO = "SELECT p.descripcion "
                + "FROM com.torravio.hb.persistence.acco.Taccount c, "
                + "  com.torravio.hb.persistence.prod.Tproduct p "

                + "  where c.pk.cpersona_compania = :cpersona_compania "
                + "  and c.pk.ccuenta = :ccuenta "
                + "  and c.pk.fhasta = :fhasta "

                + "  and c.pk.cpersona_compania = p.pk.cpersona_compania "
                + "  and c.csubsistema = p.pk.csubsistema "
                + "  and c.cgrupoproducto = p.pk.cgrupoproducto "
                + "  and c.cproducto = p.pk.cproducto " + "  and p.pk.cidioma = :cidioma "
                + "  and p.pk.fhasta = :fhasta ";

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_PRODUCTO);
        utilHB.setInteger("cpersona_compania", compania);
        utilHB.setString("ccuenta", cuentaDepositada);
        utilHB.setString("cidioma", idioma);
        utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        utilHB.setReadonly(true);

        Object descripcion = utilHB.getObject();

        return (descripcion != null) ? descripcion.toString() : "";
    }

    /**
     * Writes the date line, then "Doc: <doc> Suc: <branch> " with no line end. A null value prints
     * as empty; for example, no paper number and branch 3 give "Doc:  Suc: 3 ".
     */
    public void appendFecha(StringBuffer bufferSalida, String fechaTran, String numdoc,
            Integer sucursal) {
        bufferSalida.append(fechaTran + "\r\n");
        String doc = (numdoc == null) ? "" : numdoc;
        String suc = (sucursal == null) ? "" : sucursal.toString();
        bufferSalida.append("Doc: " + doc + " Suc: " + suc + " ");
    }

    /**
     * Writes "<tituloCajero>: <user> " with no line end. Nothing is written when cambioSocio is
     * false. Subclasses can change the label through the protected tituloCajero field.
     */
    protected void appendCajero(StringBuffer bufferSalida, boolean cambioSocio, String usuario) {
        if (cambioSocio)
            bufferSalida.append(tituloCajero + ": " + usuario + " ");
    }

    /**
     * Reads the company's current row for a system parameter. It prefers the text value, then the
     * date value as text, then the numeric value as text. It returns "" when there is no row, and
     * null when the row has none of the three values.
     */
    public static String obtenerParametroSistema(String cparametrosistema, Integer cpersonacompania)
            throws Exception {
        String parametro = null;

        String SQL_PARAMETROSISTEMA = "FROM "
                + Tsystemparametercompany.class.getName()
                + " t where t.pk.fhasta=:fhasta and t.pk.cparametrosistema= :cparametrosistema and t.pk.cpersona_compania= :cpersonacompania";

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(SQL_PARAMETROSISTEMA);
        utilHB.setString("cparametrosistema", cparametrosistema);
        utilHB.setInteger("cpersonacompania", cpersonacompania);
        utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        utilHB.setInteger("cia", cpersonacompania);
        utilHB.setReadonly(true);

        Tsystemparametercompany tsystemparametercompany = (Tsystemparametercompany) utilHB.getObject();

        if (tsystemparametercompany == null) {
            return "";
        }

        if (tsystemparametercompany.getValortexto() != null) {
            parametro = tsystemparametercompany.getValortexto();
        } else if ((tsystemparametercompany.getValorfecha()) != null) {
            parametro = tsystemparametercompany.getValorfecha().toString();
        } else if (tsystemparametercompany.getValornumerico() != null) {
            parametro = tsystemparametercompany.getValornumerico().toString();
        }

        return parametro;
    }

    /**
     * Returns the entry's amount with its sign, +1 for "C" and -1 otherwise, and appends one
     * receipt line. It returns 0 and appends nothing when mostrarRubro rejects the rubro.
     * getValormonedacuenta must be non-null because its doubleValue is taken.
     */
    public double imprimeRubro(TranData registro, String cuenta, String idioma,
            StringBuffer bufferSalida) throws Exception {

        double signo = 1.0;
        String signoStr = null;
        double total = 0.0;
        String tipoComponente = null;
        Integer codigoComponente = null;
        String descripcionMovimiento = null;

        if (this.mostrarRubro(registro.getCsubsistemaTransaccion(), registro.getCtransaccion(),
                registro.getRubro(), registro.getDebitocredito())) {

            if (registro.getDebitocredito().compareTo("C") == 0) {
                signo = 1.0;
                signoStr = "+";
            } else {
                signo = -1.0;
                signoStr = "-";
            }

            BigDecimal valor = registro.getValormonedacuenta();

            Integer cuota = registro.getSubcuenta();
            total = signo * valor.doubleValue();

            String subsistematran = registro.getCsubsistemaTransaccion();
            String transacciontran = registro.getCtransaccion();
            registro.getVersiontransaccion();
            Integer rubro = registro.getRubro();

            String HQL_DESCRIPCION = "FROM " + Titemtransaction.class.getName() + " t"
                    + " WHERE t.pk.csubsistema =:csubsistema"
                    + " AND t.pk.ctransaccion=:ctransaccion" + " AND t.pk.rubro=:rubro"
                    + " AND t.pk.fhasta=:fhasta";

            UtilHB utilHB = new UtilHB();
            utilHB.setSentence(HQL_DESCRIPCION);
            utilHB.setString("csubsistema", subsistematran);
            utilHB.setString("ctransaccion", transacciontran);
            utilHB.setInteger("rubro", rubro);
            utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
            utilHB.setReadonly(true);

            Titemtransaction titemtransaction = (Titemtransaction) utilHB.getObject();

            // Rubros with no current Titemtransaction row still print, with the text "SIN
            // DESCRIPCION".
            if (titemtransaction != null) {
                descripcionMovimiento = titemtransaction.getDescripcionrecibo();
            } else {
                descripcionMovimiento = "SIN DESCRIPCION";
            }

            // Line layout: description in 14 characters, a space, 12 characters of reference, then
            // the amount right-aligned in 11 with its sign suffix. Subcuenta 0 shows the document
            // number; any other value shows the subcuenta. Subcuenta must be non-null because it
            // is unboxed for that test. For example, a 1500 debit prints "1,500.00-" after two
            // spaces.
            bufferSalida.append(Print.lFormat("", 0)
                    + Print.lFormat(descripcionMovimiento, 14)
                    + " "
                    + Print.lFormat(verificarCadena((cuota == 0) ? registro.getNumerodocumento()
                            : cuota.toString()), 12)
                    + Print.rFormat(formatNumber(valor) + signoStr, 11, " ") + "\r\n");

        }

        return total;
    }

    /**
     * Returns "" for null and String.valueOf otherwise, so receipt columns never show the text
     * "null".
     */
    public static String verificarCadena(Object verificacion) {
        if (verificacion == null) {
            return "";
        } else {
            return (String.valueOf(verificacion));
        }
    }

    /**
     * A rubro is shown only when its Tcashitemtransaction row exists, has the same debit/credit
     * flag as the entry, and has presentarenrecibo "1". No fhasta filter is applied here. A
     * missing row gives false.
     */
    private boolean mostrarRubro(String csubsistema, String ctransaccion, Integer rubro,
            String debitoCredito) throws Exception {

        String HQL_IMPRIMEDOCUMENTO = "FROM "
                + Tcashitemtransaction.class.getName()
                + " t"
                + " WHERE t.pk.csubsistema = :csubsistema"
                + " AND t.pk.ctransaccion = :ctransaccion"
                + " AND t.pk.rubro= :rubro";

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_IMPRIMEDOCUMENTO);
        utilHB.setString("csubsistema", csubsistema);
        utilHB.setString("ctransaccion", ctransaccion);
        utilHB.setInteger("rubro", rubro);
        utilHB.setReadonly(true);

        Tcashitemtransaction tcashitemtransaction = (Tcashitemtransaction) utilHB.getObject();

        if (tcashitemtransaction == null) {
            return false;
        }

        if (tcashitemtransaction.getDebitocredito().compareTo(debitoCredito) == 0
                && tcashitemtransaction.getPresentarenrecibo().compareTo("1") == 0)
            return true;
        else
            return false;
    }

    /**
     * Returns the person's legal name current at the default expiry, or "" when none is found.
     */
    public String getNombreCliente(Integer cpersona) throws Exception {

        String HQL_NOMBRELEGAL = "SELECT t.nombrelegal " + "FROM "
                + "com.torravio.hb.persistence.person.Tperson" + " t"
                + " where t.pk.cpersona = :cpersona" + " and t.pk.fhasta = :fhasta";

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_NOMBRELEGAL);
        utilHB.setInteger("cpersona", cpersona);
        utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        utilHB.setReadonly(true);

        Object nombreLegal = utilHB.getObject();

        return (nombreLegal != null) ? nombreLegal.toString() : "";
    }

    /**
     * Imprime_Recepcion
     * 
     * @param pDetail
     * @return boolean
     * @throws Exception
     */
    public boolean imprimeRecepcion(Detail pDetail) throws Exception {

        // Amounts start at "0" and currency at "USD", but getDatosRecepcionEntrega overwrites them
        // all. The method returns false only when no printer is assigned. It returns true even
        // when the connection fails and nothing is sent.
        StringBuffer efectivo = new StringBuffer("0");
        StringBuffer cheques = new StringBuffer("0");
        String usuario = "";
        StringBuffer conductor = new StringBuffer("");
        StringBuffer moneda = new StringBuffer("USD");
        String terminal = "";

        Integer compania = pDetail.getCompany();
        usuario = pDetail.getUser();
        terminal = pDetail.getTerminal();

        this.getDatosRecepcionEntrega(pDetail, moneda, efectivo, cheques, conductor,
                new StringBuffer(""));

        // The conductor is required, and a missing one stops the method before any printer or
        // database lookup.
        if (conductor.toString().compareTo("") == 0) {
            throw new TorravioException("ERROR", "NO SE HA INGRESADO EL CONDUCTOR", new Object[0]);
        }

        StringBuffer ipaddress = new StringBuffer("");
        StringBuffer puerto = new StringBuffer("");
        StringBuffer modeloImpresora = new StringBuffer("");

        // The printer lookup runs before the text is built, so modoImpresion and idRedLocal are
        // set by the time connectToPort and write read them.
        if (!this.getImpresora(terminal, IMPRESORA_VALIDACION, ipaddress, puerto, modeloImpresora)) {
            return false;
        }

        StringBuffer bufferSalida = new StringBuffer("");

        // CPERSONAC must hold a whole number; any other text makes Integer.valueOf throw.
        String idConductor = getIdentificacion(Integer.valueOf(conductor.toString()));

        this.imprimeEncabezados(bufferSalida, idConductor, usuario);

        this.getDesglose(bufferSalida, compania, usuario, conductor.toString(), moneda.toString(),
                pDetail);
        bufferSalida.append(Print.PLAIN);
        // Each label is padded to 9 characters and each amount is right-aligned. For example,
        // efectivo "250" becomes "$250.00" with four spaces before it in its 11-character field.
        bufferSalida.append(Print.lFormat("EFECTIVO ", 9)
                + Print.rFormat("$" + formatNumber(new BigDecimal(efectivo.toString())), 11, " ")
                + "\r\n"); // total en efectivo
        bufferSalida.append(Print.PLAIN);
        bufferSalida.append(Print.PLAIN);
        bufferSalida.append(Print.lFormat("CHEQUES ", 9)
                + Print.rFormat("$" + formatNumber(new BigDecimal(cheques.toString())), 11, " ")
                + "\r\n"); // cambios en cheques
        bufferSalida.append(Print.PLAIN);
        // The subtotal adds cheques and cash as BigDecimal. For example, 100 and 250 print
        // "$350.00" right-aligned in 15 characters.
        bufferSalida.append(Print.lFormat("SUBTOTAL ", 9)
                + Print.rFormat(
                        "$"
                                + formatNumber(new BigDecimal(cheques.toString()).add(new BigDecimal(
                                        efectivo.toString()))), 15, " ") + "\r\n"); // cheques
        // + efectivo
        bufferSalida.append(Print.PLAIN);

        Tmultipletransactioncashier cajamult = this.getCajaMultiple(Integer.valueOf(conductor.toString()), pDetail);

        // With no persisted cashier record, formatNumber receives null and prints "0.00", so the
        // line shows "$0.00".
        bufferSalida.append(Print.lFormat("TOT.PEND.", 9)
                + Print.rFormat(
                        "$" + formatNumber(cajamult == null ? null : cajamult.getSaldocheques().add(
                                cajamult.getSaldoefectivo())), 15,
                        " ") + "\r\n");

        bufferSalida.append(Print.PLAIN);
        // The feed and cut sequence is added before connecting, so the text is complete before any
        // attempt to send it.
        this.appendLineFeedCut(bufferSalida);
        if (this.connectToPort(ipaddress.toString(), Integer.parseInt(puerto.toString())))
            imprimeStringRecepcion(bufferSalida);
        this.close();
        return true;
    }

    /**
     * Appends ten LINEFEED characters, then ESC (0x1B) followed by 'i', then CRLF. Deposit,
     * reception and delivery printouts all end with this sequence.
     */
    public void appendLineFeedCut(StringBuffer cutFeed) {
        int i;
        for (i = 0; i < 10; i++) {
            cutFeed.append(LINEFEED);
        }
        cutFeed.append((char) 0x1B);
        cutFeed.append('i');
        cutFeed.append("\r\n");
    }

    /**
     * Imprime_Entrega
     * 
     * @param pDetail
     * @return Integer
     * @throws Exception
     */
    public int imprimeEntrega(Detail pDetail) throws Exception {

        // The delivery path builds no new text; it prints the receipts already saved for the
        // conductor. The method returns 1 when there is no printer and 0 otherwise, whether or not
        // the connection succeeds.
        StringBuffer efectivo = new StringBuffer("0");
        StringBuffer cheques = new StringBuffer("0");
        String usuario = "";
        StringBuffer conductor = new StringBuffer("");
        StringBuffer moneda = new StringBuffer("USD");
        StringBuffer socioReferencia = new StringBuffer("");

        String terminal = "";

        Integer compania = pDetail.getCompany();
        usuario = pDetail.getUser();
        terminal = pDetail.getTerminal();

        this.getDatosRecepcionEntrega(pDetail, moneda, efectivo, cheques, conductor, socioReferencia);

        if (conductor.toString().compareTo("") == 0) {
            throw new TorravioException("ERROR", "NO SE HA INGRESADO EL CONDUCTOR", new Object[0]);
        }

        StringBuffer ipaddress = new StringBuffer();
        StringBuffer puerto = new StringBuffer();
        StringBuffer modeloImpresora = new StringBuffer();

        // This 1 is what makes executeNormal show its missing-printer message.
        if (!this.getImpresora(terminal, IMPRESORA_VALIDACION, ipaddress, puerto, modeloImpresora))
            return 1;

        if (this.connectToPort(ipaddress.toString(), Integer.parseInt(puerto.toString())))
            imprimeStringEntrega(conductor.toString(), usuario, compania);
        this.close();
        return 0;
    }

    /**
     * Loads the cashier record for the request's company and user and the given conductor, current
     * at the default expiry. It returns null when none exists.
     */
    public Tmultipletransactioncashier getCajaMultiple(Integer conductor, Detail pDetail)
            throws Exception {
        String HQL_MULTIPLECASH = " from " + Tmultipletransactioncashier.class.getName() + " mc "
                + " where mc.pk.cpersona_compania = :cia " + " and mc.pk.cusuario = :cusuario "
                + " and mc.pk.cpersona = :conductor " + " and mc.pk.fhasta = :fhasta";

        Integer cia = pDetail.getCompany();
        String cusuario = pDetail.getUser();

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_MULTIPLECASH);
        utilHB.setInteger("cia", cia);
        utilHB.setString("cusuario", cusuario);
        utilHB.setInteger("conductor", conductor);
        utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());

        return (Tmultipletransactioncashier) utilHB.getObject();
    }

    /**
     * Returns the person's current identification, or "" when none is found.
     */
    private String getIdentificacion(Integer cpersona) throws Exception {

        String HQL_IDENTIFICACION = "SELECT t.identificacion" + " FROM "
                + "com.torravio.hb.persistence.person.Tperson" + " t"
                + " where t.pk.cpersona = :cpersona" + " and t.pk.fhasta = :fhasta";

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_IDENTIFICACION);
        utilHB.setInteger("cpersona", cpersona);
        utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        utilHB.setReadonly(true);

        Object identificacion = utilHB.getObject();

        return (identificacion != null) ? identificacion.toString() : "";
    }

    /**
     * Lists the denomination rows with a count above zero for this company, user, conductor,
     * message and currency, ordered by denomination type and then value from highest to lowest.
     * Oracle formats the text: value as 990.00 padded to 6, count zero-padded to 6, amount with
     * the session's currency symbol padded to 13.
     */
    public void getDesglose(StringBuffer bufferSalida, Integer compania, String usuario,
            String conductor, String moneda, Detail pDetail) throws Exception {
        String SQL_DESGLOSE = "SELECT LPAD(TRIM(TO_CHAR(VALORDENOMINACION,'990.00')),6), LPAD(TO_CHAR(NUMERODENOMINACION),6,'0'), LPAD(TRIM(TO_CHAR(MONTODENOMINACION,'L9,999,990.00')),13) FROM TCAJATRANSACCIONMULTIPLECUADRE WHERE "
                + "CPERSONA_COMPANIA = :compania AND " + "CUSUARIO = :cusuario AND "
                + "CPERSONA = :cpersona AND " + "NUMEROMENSAJE = :numeromensaje AND "
                + "CMONEDA = :cmoneda AND " + "NUMERODENOMINACION > 0 "
                + "ORDER BY CTIPODENOMINACION, VALORDENOMINACION DESC";
        SQLQuery query = Helper.createSQLQuery(SQL_DESGLOSE);
        query.setInteger("compania", compania);
        query.setString("cusuario", usuario);
        query.setInteger("cpersona", Integer.parseInt(conductor));
        query.setString("numeromensaje", pDetail.getMessageId());
        query.setString("cmoneda", moneda);

        List<Object[]> list = query.list();
        int numReg = list.size(), cont = 0;
        for (Object[] objects : list) {

            // Row layout: five spaces, count, " De ", value, "--> ", amount. For example, 3 notes
            // of 20 give "     000003  De  20.00--> " followed by the amount.
            bufferSalida.append(Print.PLAIN);
            bufferSalida.append("     ");
            bufferSalida.append(BeanManager.convertObject(objects[1], String.class).toString());
            bufferSalida.append("  De ");
            bufferSalida.append(BeanManager.convertObject(objects[0], String.class).toString());
            bufferSalida.append("--> ");
            bufferSalida.append(BeanManager.convertObject(objects[2], String.class).toString());
            bufferSalida.append("\r\n");
            // After the last row, a blank line and a rule are added. An empty result adds nothing,
            // not even the rule.
            if (cont == numReg - 1) {
                bufferSalida.append("\r\n");
                bufferSalida.append(Print.lFormat(separador, 40, separador) + "\r\n");
            }
            cont++;
        }
    }

    /**
     * Treats null as zero and formats the absolute value with grouping and two decimals, so
     * -1234.5 gives "1,234.50". The grouping and decimal marks follow the JVM default locale. The
     * value goes through double, so very long amounts can lose precision.
     */
    public String formatNumber(BigDecimal valor) {
        if (valor == null)
            valor = new BigDecimal(0);

        DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");
        return formatter.format(valor.abs().doubleValue());
    }

    /**
     * Right-aligns text: null becomes "", text longer than length keeps only its first length
     * characters, and shorter text gets filler on the left. For example, ("$7.5", 6, " ") gives "
     * $7.5" and ("12,345.67+", 8, " ") gives "12,345.6". The result is exactly length long only
     * when filler is one character.
     */
    public static String rFormat(String rawString, int length, String filler) {
        String aux = rawString;
        StringBuffer x = new StringBuffer("");
        if (aux == null)
            aux = "";
        if (aux.length() > length) {
            aux = aux.substring(0, length);
        }
        int diferencia = length - aux.length();
        if (diferencia > 0) {
            for (int j = 0; j < diferencia; j++) {
                x.append(filler);
            }

        }

        return x.toString() + aux;

    }

    /**
     * Reads every stored receipt row for the conductor, user and company, across all messages,
     * ordered by line number. Each row is printed separately with the signature and the feed and
     * cut sequence, and deleted right after it is written. If write throws, that row and every
     * later row stay for the next run.
     */
    protected void imprimeStringEntrega(String conductor, String cusuario, Integer cpersonacompania)
            throws Exception {

        String HQL_TEXTOIMPRESION = " from " + Tmultipletransactionimpression.class.getName()
                + " where cpersona = :conductor "
                + "AND cusuario = :cusuario "
                + "AND cpersona_compania = :cpersonacompania " + "order by numerolinea";

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_TEXTOIMPRESION);
        // The conductor text must be a whole number; Integer.valueOf throws otherwise.
        utilHB.setInteger("conductor", Integer.valueOf(conductor));
        utilHB.setInteger("cpersonacompania", cpersonacompania);
        utilHB.setString("cusuario", cusuario);
        utilHB.setReadonly(true);

        List<Tmultipletransactionimpression> list = utilHB.getList();
        for (Tmultipletransactionimpression tmultipletransactionimpression : list) {
            StringBuffer newBuffer = new StringBuffer("");
            newBuffer.append(tmultipletransactionimpression.getTextoimpresion());
            newBuffer.append(Print.FIRMA); // firma
            this.appendLineFeedCut(newBuffer);
            this.write(newBuffer.toString());
            Helper.delete(tmultipletransactionimpression);
        }
    }

    /**
     * Fills the caller's buffers with the IP address, port and printer type, and stores the
     * connection mode and local network name in fields that write and connectToPort read. The
     * terminal is matched ignoring case, and only the first row counts. strTipo is chosen from
     * three fixed column names, so the SQL gets no request text. Without a row, the result is
     * false and the fields keep their earlier values.
     */
    public boolean getImpresora(String terminal, String tipoImpresora, StringBuffer ipaddress,
            StringBuffer puerto, StringBuffer modeloImpresora) throws Exception {

        boolean hayImpresora = true;
        String strTipo = null;

        if (tipoImpresora.compareTo(IMPRESORA_DOCUMENTOS) == 0) {
            strTipo = "a.cimpresora_documentos";
        } else if (tipoImpresora.compareTo(IMPRESORA_REPORTES) == 0) {
            strTipo = "a.cimpresora_reportes";
        } else {
            strTipo = "a.cimpresora_validacion";
        }

        String SQL_IMPRESORA = "SELECT B.IPADDRESS, B.PUERTA, "
                + "NVL(B.CTIPOIMPRESORA,''), B.CMODOIMPRESION, B.IDREDLOCAL "
                + "FROM TTERMINALES A, TIMPRESORAS B "
                + "WHERE UPPER(A.CTERMINAL) = UPPER(:terminal) " + "AND A.FHASTA = :fhasta "
                + "AND " + strTipo + " = B.CIMPRESORA " + "AND B.FHASTA = :fhasta";
        SQLQuery query = Helper.createSQLQuery(SQL_IMPRESORA);
        query.setString("terminal", terminal);
        query.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        List<Object[]> list = query.list();

        Iterator iterator = list.iterator();
        if (iterator.hasNext()) {
            Object[] objects = (Object[]) iterator.next();
            ipaddress.replace(0, ipaddress.length(), BeanManager
                    .convertObject(objects[0], String.class).toString());
            puerto.replace(0, puerto.length(), BeanManager.convertObject(objects[1], String.class)
                    .toString());
            modeloImpresora.replace(0, modeloImpresora.length(), BeanManager.convertObject(
                    objects[2], String.class).toString());
            modoImpresion = BeanManager.convertObject(objects[3], String.class).toString();
            idRedLocal = BeanManager.convertObject(objects[4], String.class).toString();

        } else {
            // el terminal no tiene impresora asignada
            hayImpresora = false;
        }

        // si no existe impresora
        if (modoImpresion == null) {
            hayImpresora = false;
        }

        return hayImpresora;
    }

    /**
     * Writes the reception header: receipt header, the given identification line, a rule, the
     * database date as uppercased "MMM dd yy", the cashier label with the user code and legal
     * name, and a closing rule.
     */
    private void imprimeEncabezados(StringBuffer bufferSalida, String cuenta, String usuario)
            throws Exception {

        bufferSalida.append(this.encabezadoRecibo);
        bufferSalida.append(Print.PLAIN);
        bufferSalida.append(cuenta + "\r\n");
        bufferSalida.append(Print.PLAIN);
        bufferSalida.append(Print.lFormat(separador, 40, separador) + "\r\n");
        String fechaTran = new SimpleDateFormat("MMM dd yy").format(
                ApplicationDates.getInstance().getDataBaseDate()).toUpperCase();
        bufferSalida.append(fechaTran + "\r\n");
        bufferSalida.append(tituloCajero + ": " + usuario + " ");
        bufferSalida.append(this.getNombreUsuario(usuario) + "\r\n");
        bufferSalida.append(Print.lFormat(separador, 40, separador) + "\r\n");
    }

    /**
     * Looks up the legal name of the person linked to the user, both current at the default
     * expiry. It takes the first row and returns "" when there is none.
     */
    public String getNombreUsuario(String cusuario) throws Exception {

        String SQL_NOMBREUSUARIO = "SELECT B.NOMBRELEGAL "
                + "FROM TUSUARIOS A, TPERSONA B " + "WHERE A.CUSUARIO = :cusuario "
                + "AND A.FHASTA = :fhasta " + "AND A.CPERSONA = B.CPERSONA "
                + "AND B.FHASTA = :fhasta";

        SQLQuery query = Helper.createSQLQuery(SQL_NOMBREUSUARIO);

        query.setString("cusuario", cusuario);
        query.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());

        List list = query.list();
        String nombreUsuario = "";
        if (list.size() > 0) {
            nombreUsuario = list.get(0).toString();
        }
        return nombreUsuario;
    }

    /* COMPONENTE PRINT */

    public static String lFormat(String rawString, int length) {
        // Space-padded form of the three-argument lFormat.
        return lFormat(rawString, length, " ");
    }

    /**
     * Left-aligns text: null becomes "", longer text is cut to its first length characters, and
     * shorter text gets filler on the right. For example, ("Total", 18) gives "Total" and 13
     * spaces, and ("ABC", 2) gives "AB". length must not be negative, or substring throws.
     */
    public static String lFormat(String rawString, int length, String filler) {
        String aux = rawString;
        StringBuffer x = new StringBuffer("");
        if (aux == null) {
            aux = "";
        }
        if (aux.length() > length) {
            aux = aux.substring(0, length);
        }
        int diferencia = length - aux.length();
        if (diferencia > 0) {
            for (int j = 0; j < diferencia; j++) {
                x.append(filler);
            }
        }

        return aux + x.toString();
    }

    /**
     * IMPRIME_STRING
     * 
     * @param bufferSalida
     */
    public void imprimeStringRecepcion(StringBuffer bufferSalida) throws Exception {}

    /**
     * Sends the text using the mode that getImpresora stored, so that lookup must run first.
     * Failures other than a print-job PrintException are rethrown as TorravioException carrying
     * the original exception's text.
     */
    public void write(String mensaje) throws Exception {
        try {
            if (modoImpresion.equals(MODO_ID)) {
                DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
                Doc myDoc = new SimpleDoc(mensaje.getBytes(), flavor, null);
                PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
                // Finds the local print services that accept auto-sensed byte data. The job goes
                // to every service whose trimmed name equals idRedLocal, ignoring case, so two
                // services with that name both print it.
                PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, aset);
                for (int i = 0; i < services.length; i++) {
                    String name = services[i].getName().trim();
                    if (name.equalsIgnoreCase(idRedLocal)) {
                        DocPrintJob job = services[i].createPrintJob();
                        try {
                            job.print(myDoc, aset);
                        } catch (PrintException pe) {

                        }
                    }
                }
            } else {
                // Assumes connectToPort already opened sock; any failure here is rethrown as
                // TorravioException, which executeNormal turns into a user message while still
                // reporting the transaction as done.
                sOut = new DataOutputStream(sock.getOutputStream());
                // getBytes uses the platform default charset, so characters outside it can change
                // on the way to the printer.
                byte[] bytes = mensaje.getBytes();
                sOut.write(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            throw new TorravioException("ERROR", e.toString(), new Object[0]);

        }

    }

    /**
     * Only "IP" mode opens a connection, with a 500 ms connect timeout and a 3000 ms read timeout.
     * Any connection error returns false instead of being thrown. Every other mode returns true at
     * once without a socket.
     */
    public boolean connectToPort(String server, int port) throws Exception {
        if (modoImpresion != null && modoImpresion.equals("IP")) {
            try {
                InetSocketAddress sockaddr = new InetSocketAddress(server, port);
                sock = new Socket();
                sock.connect(sockaddr, 500);
                sock.setSoTimeout(3000);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else

            return true;
    }

    /**
     * Closes the output stream and then the socket when each exists. The fields keep their
     * references after closing.
     */
    public void close() throws Exception {
        if (sOut != null)
            sOut.close();
        if (sock != null)
            sock.close();
    }

    /**
     * Copies request fields into the caller's buffers. Defaults: conductor "", currency "USD",
     * cash and cheques "0" when the field is missing or its value is null, and the socio falls
     * back to the conductor when CPERSONAS is absent.
     */
    private void getDatosRecepcionEntrega(Detail pDetail, StringBuffer monedaBuffer,
            StringBuffer efectivoBuffer, StringBuffer chequesBuffer, StringBuffer conductorBuffer,
            StringBuffer socioBuffer) throws Exception {

        String conductor = (pDetail.findFieldByName("CPERSONAC") != null) ? pDetail.findFieldByName(
                "CPERSONAC").getStringValue() : "";
        String moneda = (pDetail.findFieldByName("MONEDA") != null) ? pDetail.findFieldByName(
                "MONEDA").getStringValue() : "USD";
        String efectivo = (pDetail.findFieldByName("VCAMBIOEFECTIVO") != null)
                && (pDetail.findFieldByName("VCAMBIOEFECTIVO").getStringValue() != null) ? pDetail
                .findFieldByName("VCAMBIOEFECTIVO").getStringValue() : "0";
        String cheques = (pDetail.findFieldByName("VCAMBIOCHEQUES") != null)
                && (pDetail.findFieldByName("VCAMBIOCHEQUES").getStringValue() != null) ? pDetail
                .findFieldByName("VCAMBIOCHEQUES").getStringValue() : "0";
        String socio = (pDetail.findFieldByName("CPERSONAS") != null) ? pDetail.findFieldByName(
                "CPERSONAS").getStringValue() : conductor;

        conductorBuffer.replace(0, conductorBuffer.length(), conductor);
        efectivoBuffer.replace(0, efectivoBuffer.length(), efectivo);
        chequesBuffer.replace(0, chequesBuffer.length(), cheques);
        monedaBuffer.replace(0, monedaBuffer.length(), moneda);
        socioBuffer.replace(0, socio.length(), socio);

    }

    /**
     * Reads cabeceraJEP, dir1JEP and dir2JEP from the "impresion" properties and replaces each '*'
     * with a space. It then builds five lines: 40 dashes, header, address 1, address 2 and 40
     * dashes. The result is stored in encabezadoRecibo for the deposit and reception headers.
     */
    public void setCabecera() throws Exception {

        PropertiesHandler ph = new PropertiesHandler("impresion");

        String encabezado = ph.getStringValue("cabeceraJEP").replace('*', ' ');

        String dir1 = ph.getStringValue("dir1JEP").replace('*', ' ');
        String dir2 = ph.getStringValue("dir2JEP").replace('*', ' ');

        this.encabezadoRecibo = Print.lFormat(separadorSec, 40, separadorSec) + "\r\n"
                + encabezado + "\r\n" + dir1 + "\r\n" + dir2 + "\r\n"
                + Print.lFormat(separadorSec, 40, separadorSec) + "\r\n";
    }

    /**
     * Sets the mode that connectToPort and write read. The next getImpresora call overwrites it
     * with the printer's stored mode.
     */
    public void setModoImpresion(String modo) {
        modoImpresion = modo;
    }

    /**
     * Execute the command maintenance.
     * 
     * @param pDetail Detail
     * @return Detail The return parameter description
     */
    public Detail executeReverse(Detail pDetail) throws Exception {
        // Reversal prints nothing and returns the request unchanged.
        return pDetail;
    }
}
