/*
 * Builds a plain-text cash receipt from a request and sends it to the terminal's validation
 * printer, either as raw bytes over a socket or as a job to a named Java print service.
 * executeNormal copies request data into instance fields and dispatches on MODO_IMPRESION: "E"
 * prints the lines saved for a multiple-cashier delivery, "R" prints a cash reception slip, and
 * any other value builds a receipt from the financial movements of the message. Header, client and
 * account lines accumulate in reciboAImprimir, item lines go into a separate buffer, and totals, a
 * signature block and a feed-and-cut sequence are appended before write. In multiple-cashier mode
 * the text is instead stored as impression records, which the delivery path later reads back,
 * totals and deletes. getImpresora must run before connectToPort and write, because it overwrites
 * modoImpresion with the printer's transport mode, and those two methods branch on it.
 */
package com.torravio.print;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.ParameterHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Taccountforpayment;
import com.torravio.hb.persistence.cash.Tmultipletransactioncashier;
import com.torravio.hb.persistence.cash.TmultipletransactioncashierKey;
import com.torravio.hb.persistence.cash.Tmultipletransactionimpression;
import com.torravio.hb.persistence.cash.TmultipletransactionimpressionKey;
import com.torravio.hb.persistence.fin.Tmovement;
import com.torravio.hb.persistence.gene.Terminal;
import com.torravio.hb.persistence.gene.TerminalKey;
import com.torravio.hb.persistence.gene.Tprinter;
import com.torravio.hb.persistence.gene.TprinterKey;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.hb.persistence.person.TpersonKey;
import com.torravio.hb.persistence.person.juri.Tpaymentmethod;
import com.torravio.hb.persistence.person.juri.TpaymentmethodKey;
import com.torravio.hb.persistence.safe.Tuser;
import com.torravio.hb.persistence.safe.TuserKey;
import com.torravio.hb.persistence.trans.Tcashitemtransaction;
import com.torravio.hb.persistence.trans.TcashitemtransactionKey;
import com.torravio.hb.persistence.trans.Titemtransaction;
import com.torravio.hb.persistence.trans.TitemtransactionKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;

/**
 * Clase para imprimir recibos.
 */
public class PrintReceipt extends MaintenanceCommand {

    /**
     * Returned by getIdentificacion when no person row exists, except during term-deposit
     * printing, where an empty string is returned instead.
     */
    public static final String SIN_IDENTIFICACION = "SIN IDENTIFICACION";

    /**
     * Fallback name from getNombreCliente and getNombreUsuario; header and signature code suppress
     * the name line when it equals this value.
     */
    public static final String SIN_NOMBRE = "SIN NOMBRE";

    /**
     * Message raised with PRINT_1 when the terminal has no reachable printer.
     */
    public static final String NO_EXISTE_IMPRESORA = "NO EXISTE LA IMPRESORA";

    public static final String PRINT_1 = "PRINT-1";

    private static final long serialVersionUID = 1L;

    /**
     * Every receipt line ends with CR LF; also used to build the fixed signature blocks below.
     */
    public static final String CR = "\r\n";

    /**
     * Request field holding the currency; imprimeRecibo defaults it to "USD", imprimeRecepcion to
     * an empty string.
     */
    private static final String CAMPO_MONEDA = "MONEDA";

    /**
     * Four blank lines, a 40-character underscore rule, then "FIRMA" indented by 15 spaces; chosen
     * by appendDatosFirma when isCashProcessable is false.
     */
    private static final String FIRMA = CR + CR + CR + CR + lFormat("_", 40, "_") + CR +
            lFormat("", 15) + "FIRMA" + CR;

    /**
     * Same layout as FIRMA with a 35-character rule and the "RECIBI CONFORME" caption; used for
     * cash-processable transactions.
     */
    private static final String RECIBI_CONFORME = CR + CR + CR + CR + lFormat("_", 35, "_") + CR +
            lFormat("", 15) + "RECIBI CONFORME" + CR;

    //para recibos 06
    private double saldo = 0;

    /**
     * The request being printed; set first thing in executeNormal and read by almost every helper,
     * so no helper works before that assignment.
     */
    private Detail detail;

    // TIPO IMPRESORAS
    public static final int IMPRESORA_NO_ASIGNADA = 100220;

    public static final int IMPRESORA_NO_ACTIVA = 100221;

    /**
     * Printer type codes passed to getImpresora; any code other than DOC or REP selects the
     * terminal's validation printer.
     */
    public static final String IMPRESORA_DOCUMENTOS = "DOC";

    public static final String IMPRESORA_REPORTES = "REP";

    public static final String IMPRESORA_VALIDACION = "VAL";

    public static final int SINGLE_MARGEN_SUPERIOR = 6;

    public static final int SINGLE_MARGEN_INFERIOR = 4;

    public static final int SHARES_SAVINGS_MARGEN_SUPERIOR = 5;

    public static final int SHARES_SAVINGS_MARGEN_INFERIOR = 4;

    public static final int LINEAS_SALTO = 3;

    // ASCII CODE CONSTANTS

    public static final char INICIO_IMPRESION = 20;

    public static final char INSERT_PAPER = 0x16;

    public static final char EJECT_FORM = 12;

    /**
     * Bare LF byte, appended ten times by appendLineFeedCut without a CR.
     */
    public static final char LINEFEED = '\n';

    public static final char LINEFEED_CRADDEN = '\b';

    public static final String OLIVETTI = "OLIVET";

    /**
     * Printer mode that makes write send the receipt through PrintServiceLookup, matching services
     * by idRedLocal, instead of through the socket.
     */
    private static final String MODO_ID = "ID";

    // PRINTER CODE CONSTANTS

    public static final char BOLD = 0;

    /**
     * The NUL character; each append of PLAIN in the reception slip puts a zero byte in the
     * output, which the LOG_RECIBO copy in write turns into a newline.
     */
    public static final char PLAIN = 0;

    // estandarizacion de margenes por segmentos

    protected static final int OFFSET_SAVINGS = 2;

    protected static final int OFFSET_SINGLE = 2;

    protected static final int SAVINGS_CREDIT_LENGTH = 15;

    protected static final int SAVINGS_DEBIT_LENGTH = 15;

    protected static final int SAVINGS_BALANCE_LENGTH = 20;

    protected static final int SAVINGS_SIGLAS_LENGTH = 11;

    protected static final int SINGLE_CREDIT_LENGTH = 8;

    protected static final int SINGLE_DEBIT_LENGTH = 16;

    protected static final int SINGLE_BALANCE_LENGTH = 16;

    protected static final int SINGLE_SIGLAS_LENGTH = 2;

    protected static final int MAXIMO_NUM_LINEAS = 30;

    /**
     * Label printed before the user code in the reception header built by imprimeEncabezados.
     */
    protected String tituloCajero = "Cajero";

    protected static final int SALTO_MEDIA_PAGIN = 13;

    private static final String CPERSONA = "cpersona";

    private static final String FHASTA = "fhasta";

    private static final String CUSUARIO = "cusuario";

    protected String desplazamientoValores = null;

    protected int sizeCredit, sizeDebit, sizeBalance, margenSuperior, margenInferior, separaSiglas;

    /**
     * Holds the request's MODO_IMPRESION ("E", "R" or other) until getImpresora replaces it with
     * the printer's transport mode ("IP", "ID" or other), so the field changes meaning during one
     * execution.
     */
    public String modoImpresion = "";

    /**
     * Print service name matched case-insensitively in write when the mode is "ID"; set from the
     * printer record.
     */
    private String idRedLocal = "";

    /**
     * Empty, so lFormat(separador, 40, separador) yields "" (forty appends of an empty filler) and
     * those separator lines print as bare CR LF blank lines.
     */
    protected String separador = "";

    /**
     * Filler for the dashed rules; lFormat(separadorSec, 40, separadorSec) gives 40 dashes.
     */
    protected String separadorSec = "-";

    public boolean compartida = true;

    /**
     * Request identity values copied from detail in executeNormal; usuario also keys the
     * multiple-cashier records and impression rows.
     */
    private String usuario = "", terminal = "", subsistema = "", idioma = "", transaccionInicial = "";

    /**
     * Overwritten by detail.getCompany() in executeNormal; the term-payment query and its account
     * lines use it instead of the movement's company.
     */
    private Integer cia = 2;

    /**
     * Message id whose movements are printed and under which impression rows are stored; on
     * reprint it comes from NUMEROMENSAJE instead.
     */
    private String numeromensaje = "";
    
    /**
     * Client or driver person code written to the multiple-cashier record as the last printed
     * partner; compared there to decide whether partner comments are printed.
     */
    private String newReferencia1 = null;
    
    /**
     * Account printed in the header, saved on the multiple-cashier record as the last printed
     * account.
     */
    private String newReferencia2 = null;
    
    /**
     * Set only when obtenerCuentaCredito finds an account; defineDepositAccount then prints this
     * account instead of the deposited one.
     */
    private String cuentaRetirada = null;
    
    private Integer clienteRetiro = null;
    
    private String cuentaDepositada = null;
    
    private Integer cpersonaTrandata = null;
    
    /**
     * Header part of the receipt (header rule, client, date, account, partner comments); appended
     * across several methods and not cleared here, and in single mode it also receives the items,
     * totals and signature.
     */
    private StringBuilder reciboAImprimir = new StringBuilder("");
    
    /**
     * Set from CAJAMULTIPLE; makes item lines carry [$]amount[#] markers and makes
     * imprimirStringRecibo save the text as impression rows instead of printing it.
     */
    private boolean enCajaMultiple=false;
    
    /**
     * Set from MANEJACHEQUE; adds cheque number and beneficiary lines and selects the RECIBI
     * CONFORME block.
     */
    private boolean manejaCheque=false;
    
    /**
     * User whose name getClientRealName compares against, so the cashier is not printed as the
     * client; from _USUARIO, otherwise the request user.
     */
    private String impressionUser = "";

    private boolean rePrint=false;
    
    private String numMensajeReprint = "";
    
    /**
     * Applied only on the print-service path through a Copies attribute; the socket path sends the
     * bytes once.
     */
    private Integer numberOfCopies = 1;
    
    /**
     * Opened by connectToPort in "IP" mode; write wraps it in sOut and close shuts both down.
     */
    private Socket sock;

    private DataOutputStream sOut;

    /**
     * Built by setCabecera; imprimeStringEntrega uses it to recognise the stored header row, which
     * has no amount markers.
     */
    protected String encabezadoRecibo = "";

    public static final Logger LOGGER = TorravioLogger.getLogger();

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {
        // Must be assigned before manageInitialParameters, which falls back to
        // this.detail.getUser().
        this.detail = pDetail;
  
        // Must precede the numeromensaje assignment below, since it sets rePrint and
        // numMensajeReprint.
        manageInitialParameters(pDetail);

        // The value may still be null; that case is turned into PRINT-0 inside the try below.
        this.modoImpresion = this.detail.findFieldByNameCreate("MODO_IMPRESION").getStringValue();
        // Runs outside the try, so a failure reading the header properties is not wrapped as
        // PRINT-3.
        this.setCabecera();
        try {
            if ((this.modoImpresion == null)) {
                throw new TorravioException("PRINT-0",
                        "SE NECESITA ESPECIFICAR EL MODO DE IMPRESION");
            }
            this.subsistema = this.detail.getSubsystem();
            this.usuario = this.detail.getUser();
            this.terminal = this.detail.getTerminal();
            this.idioma = this.detail.getLanguage();
            this.transaccionInicial = this.detail.getTransaction();
            this.numeromensaje = rePrint?numMensajeReprint:this.detail.getMessageId();
            this.cia = this.detail.getCompany();
            Field fNumeroCopias = this.detail.findFieldByName("NUMEROCOPIAS");
            // NUMEROCOPIAS of 3 gives three copies; a missing field, a null value, 0 or a negative
            // number all give 1.
            this.numberOfCopies = fNumeroCopias!=null && (fNumeroCopias.getIntegerValue()!=null && fNumeroCopias.getIntegerValue()>0)?fNumeroCopias.getIntegerValue():1;
            LOGGER.info("Generando recibo para trx " + this.subsistema + "-" + this.transaccionInicial+"...");
            // "E" and "R" select the multiple-cashier delivery and reception slips; every other
            // mode, including an empty string, prints a normal receipt.
            if (this.modoImpresion.compareTo("E") == 0) {
                this.imprimeEntrega();
            } else if (this.modoImpresion.compareTo("R") == 0) {
                this.imprimeRecepcion();
            } else {
                //normal print mode
                this.imprimeRecibo();
            }

        } catch (Exception e) {
            // Every failure, including the PRINT-0, PRINT-1, PRINT-2, PRINT-5 and PRINT-7
            // exceptions raised below, reaches the caller as PRINT-3 with the original as cause.
            throw new TorravioException("PRINT-3", "ERROR DE IMPRESION DE RECIBOS", e);
        }
        // this.detail is pDetail, so this reads and stores LOG_RECIBO on the same request; it
        // holds the text that write logged, or is left as found when nothing was written.
        pDetail.findFieldByNameCreate("LOG_RECIBO")
        		.setValue(this.detail.findFieldByNameCreate("LOG_RECIBO").getStringValue());
        
        return this.detail;
    }

    /**
     * 
     * Maneja los parametros iniciales de impresion
     * 
     */
    private void manageInitialParameters(Detail pDetail) {
        
        // These flags are only switched on; a missing or false field leaves the false default.
        Field multipleCashier = pDetail.findFieldByName("CAJAMULTIPLE");
        if(multipleCashier != null && multipleCashier.getBooleanValue())
            this.enCajaMultiple = true;
        
        Field fImpressionUser =  pDetail.findFieldByName("_USUARIO");
        if(fImpressionUser!=null && fImpressionUser.getValue()!=null){
        	this.impressionUser=fImpressionUser.getStringValue();
        }else{
        	this.impressionUser=this.detail.getUser();
        }
        
        Field manageCheks = pDetail.findFieldByName("MANEJACHEQUE");
        if(manageCheks != null && manageCheks.getBooleanValue() ){
            this.manejaCheque = true;
        }
        
        Field frePrint = pDetail.findFieldByName("REIMPRESION");
        if(frePrint!=null && frePrint.getBooleanValue()){
            this.rePrint = true;
            // A reprint prints the movements of NUMEROMENSAJE when sent, otherwise those of the
            // current message.
            Field fnumMsgReprint = pDetail.findFieldByName("NUMEROMENSAJE");
            if(fnumMsgReprint!=null && fnumMsgReprint.getValue()!=null){
            	this.numMensajeReprint=fnumMsgReprint.getStringValue();
            }else{
            	this.numMensajeReprint=pDetail.getMessageId();
            }
        }
    }

    public void setCabecera() throws Exception {
        // The "cabecera" value of the "impresion" properties, with every '*' turned into a space,
        // framed above and below by 40-dash rules.
        PropertiesHandler ph = new PropertiesHandler("impresion");
        String encabezado = ph.getStringValue("cabecera").replace('*', ' ');
        this.encabezadoRecibo = lFormat(
                this.separadorSec, 40, this.separadorSec) + CR + encabezado + CR +
                lFormat(this.separadorSec, 40, this.separadorSec) + CR;
    }

    /**
     * Builds a receipt from the message's movements: chooses the receipt side, picks client data,
     * writes the header into reciboAImprimir and item lines into bufferSalida, then prints or
     * stores them and updates the multiple-cashier references. Raises PRINT-2 when the message has
     * no movements.
     */
    public void imprimeRecibo() throws Exception {
        
        String moneda = getDetailStringField(CAMPO_MONEDA, "USD");

        Tmovement debitMovement = null;

        Tmovement creditMovement = null;

        // Movements come in stransaccion order, without those of transaction subsystem 12; that
        // order decides which movement getMovement finds first.
        List<Tmovement> listaMovimientos = obtenerMovimientos(this.numeromensaje);
        if (listaMovimientos != null && !listaMovimientos.isEmpty()) {
            reciboAImprimir.append(this.encabezadoRecibo);

            StringBuilder bufferSalida = new StringBuilder("");

            // Side ("D" or "C") of the first movement whose cash item is marked for the receipt;
            // PRINT-5 when none is.
            String opcionDB = consultarTipoRubroAImprimir(listaMovimientos);

            debitMovement = getMovement(opcionDB, listaMovimientos);
            // debitMovement is really the first movement on the receipt side and creditMovement
            // the first on the opposite side; creditMovement is null when the message has only one
            // side.
            creditMovement = getMovement("D".equals(opcionDB) ? "C" : "D", listaMovimientos);

            Integer cliente, autorizado;
            String cusuario;
            Integer compania;
            // Client, authorized person, user and company come from the receipt-side movement when
            // it names a client or when there is no opposite movement; otherwise from the opposite
            // movement.
            if (debitMovement.getCpersona_cliente() != null || creditMovement == null) {
                cliente = debitMovement.getCpersona_cliente();
                autorizado = debitMovement.getCpersona_transaccion();
                cusuario = (debitMovement.getCusuario());
                compania=debitMovement.getCpersona_compania();
            } else {
                // sin cliente en el movimiento principal se toman los datos del movimiento contrario
                cliente = creditMovement.getCpersona_cliente();
                autorizado = creditMovement.getCpersona_transaccion();
                cusuario = (creditMovement.getCusuario());
                compania=creditMovement.getCpersona_compania();
            }

            // Term deposits (subsystem 03 or 05, transaction 6500) print their payment rows
            // instead of the movements, and the return skips the printing steps below.
            if(checkTermPrinting()){
                LOGGER.info("Generando recibo para deposito inicial plazo....");
                printTermPayments(cliente, autorizado, cusuario, moneda);
                return;
            }


            Tmultipletransactioncashier cajamult = getMultipleTransactionCashier(cusuario, autorizado, moneda);

            // Non-null only when both movements exist and neither account contains "PC"; the
            // account looked up is the receipt-side one.
            Taccount cuenta =obtenerCuentaCredito(creditMovement, debitMovement, compania);
            
            cliente = defineDepositClient(cuenta, debitMovement, creditMovement, opcionDB, cliente);

            // The returned flag is not used; the call matters for setting newReferencia1 and
            // possibly appending partner comments.
            validarCambioSocio(cliente, cajamult, autorizado);
            
            // Order matters: these overrides for specific transactions must follow
            // defineDepositClient, whose values they replace.
            cuentaDepositada = obtenerCuentaDepositadaTransacciones(cuentaDepositada, debitMovement);

            cpersonaTrandata = obtenerPersonaMovimientoTransacciones(debitMovement, cpersonaTrandata);

            // Must run after defineDepositClient, since it reads cuentaRetirada and
            // cuentaDepositada set there.
            defineDepositAccount(cliente, compania);

            Tmovement movement = getHeaderMovement(creditMovement, debitMovement, opcionDB);

            finalizarCabecera(cliente, autorizado, movement, cusuario);

            imprimirRubros(listaMovimientos, bufferSalida);

            agregaPendiente(cajamult, bufferSalida);

            // Also replaces modoImpresion with the printer's mode, which processPrinting's
            // connectToPort call depends on.
            Tprinter tp = getImpresora(this.terminal, IMPRESORA_VALIDACION);

            processPrinting(tp, bufferSalida, compania, autorizado, cliente, listaMovimientos);

            // Stores newReferencia1 and newReferencia2 so the next receipt can tell whether the
            // partner changed.
            actualizarReferenciasImpresionConductor(autorizado, moneda, compania);
            close();
        } else {
            //error en caso de que no encuentre los movimientos para imprimir
            throw new TorravioException("PRINT-2", "NO EXISTEN REGISTROS A IMPRIMIR");
        }
    }

    private Tmovement getHeaderMovement(Tmovement creditMovement, Tmovement debitMovement, String opcionDB) {
        // With receipt side "D" the opposite variable holds the "C" movement, and its reference,
        // branch and office head the receipt; otherwise the receipt-side movement does.
        if (creditMovement != null && "D".equals(opcionDB)) {
            return creditMovement;
        }else{
            return debitMovement;
        }
    }
    
    
    private boolean checkTermPrinting() throws Exception{
        // Also consulted by getIdentificacion, which then returns "" instead of
        // SIN_IDENTIFICACION.
        return (subsistema.equals("03") || subsistema.equals("05")) && transaccionInicial.equals("6500");
    }

    private void processPrinting(Tprinter tp, StringBuilder bufferSalida, Integer compania, Integer autorizado, Integer cliente, List<Tmovement> listaMovimientos)
            throws Exception {
        // connectToPort returns true without connecting for modes other than "IP", so only a
        // failed "IP" connection or a missing printer takes the else branch.
        if (tp != null && connectToPort(tp.getIpaddress(), tp.getPuerta())) {
            this.idRedLocal = tp.getIdredlocal();
            this.modoImpresion = tp.getCmodoimpresion();
            imprimirStringRecibo(bufferSalida, compania, autorizado, cliente, listaMovimientos);
        } else {
            String log_recibos = "";
            try {
                // Only a value of "0", or a failure reading the parameter, raises PRINT-1; any
                // other value lets the receipt go unprinted and write is not called.
                log_recibos=ParameterHelper.getInstance().obtainParameterText("LOG_RECIBOS_SPLIP",this.detail.getCompany());
            } catch (Exception e) {
                log_recibos = "0";
            }
            if(log_recibos.compareTo("0")==0){
                throw new TorravioException(PRINT_1, NO_EXISTE_IMPRESORA);
            }
        }
    }

    private void defineDepositAccount(Integer cliente, Integer compania) throws Exception {
        // Appended before the account line so appendDatosCuenta, which skips when "PAGO PREST." is
        // present, adds no CTA line for subsystem 06.
        if ("06".equals(this.subsistema)) {
            this.reciboAImprimir.append("PAGO PREST. " + this.cuentaDepositada + CR);
        }

        // When a withdrawal account was found it replaces the deposited account, and the resolved
        // client becomes the transaction person.
        if(this.cuentaRetirada!=null){
            this.cuentaDepositada=this.cuentaRetirada;
            this.cpersonaTrandata = cliente;
        }
        
        // Accounts containing "PC" get no CTA line; newReferencia2 is still set below.
        if(cuentaDepositada.indexOf("PC")==-1){
            appendDatosCuenta(cuentaDepositada, idioma, compania);
        }
        this.newReferencia2 = this.cuentaDepositada;
    }

    private Integer defineDepositClient(Taccount cuenta, Tmovement debitMovement, Tmovement creditMovement, String opcionDB, Integer cliente) {
        // With a found account, the printed client becomes the account holder, overriding the
        // movement's client.
        if (cuenta!=null) {
            this.cuentaRetirada = debitMovement.getCcuenta();
            this.clienteRetiro = cuenta.getCpersona_cliente();
            cliente = this.clienteRetiro;
        }

        // Example: receipt side "D" with a credit movement on account "X" prints X, but if X
        // contains "PC" the receipt-side account is printed instead; the else branch mirrors this,
        // swapping to the opposite account only when one exists.
        if (creditMovement!=null && opcionDB.equals("D")) {
            this.cuentaDepositada = creditMovement.getCcuenta();
            this.cpersonaTrandata = creditMovement.getCpersona_cliente();
            if(this.cuentaDepositada.indexOf("PC")!=-1){
                this.cuentaDepositada = debitMovement.getCcuenta();
            }
        } else {
            this.cuentaDepositada = debitMovement.getCcuenta();
            this.cpersonaTrandata = debitMovement.getCpersona_cliente();
            // Likewise here, when there is a movement on the other side.
            if(this.cuentaDepositada.indexOf("PC")!=-1 && creditMovement!=null){
                this.cuentaDepositada = creditMovement.getCcuenta();
            }
        }
        return cliente;
    }

    private void appendCommonData(String label1, String label2, String value1, String value2, StringBuilder bufferSalida) throws Exception {

        bufferSalida.append(label1);
        bufferSalida.append(value1);
        bufferSalida.append(CR);

        bufferSalida.append(label2);
        bufferSalida.append(value2);
        bufferSalida.append(CR);
    }

    private String getClientRealId(Integer cliente, String cusuario, Integer autorizado) throws Exception {
        String idCliente = "";
        // The client's id is kept unless it equals the id of the cashier user's person, in which
        // case the authorized person's id is used; with no client the check runs the other way
        // round.
        if (cliente != null) {
            idCliente = getIdentificacion(cliente);
            if (idCliente.equals(getIdentificacion(getCpersonaUsuario(cusuario)))) {
                idCliente = getIdentificacion(autorizado);
            }
        } else {
            idCliente = getIdentificacion(autorizado);
            if (idCliente.equals(getIdentificacion(getCpersonaUsuario(cusuario)))) {
                idCliente = getIdentificacion(cliente);
            }
        }
        return idCliente;
    }

    private String getClientRealName(Integer cliente, Integer autorizado) throws Exception {
        String nombreCliente = "";
        if (cliente != null) {
            nombreCliente = getNombreCliente(cliente);
            // Same swap as getClientRealId, but compared by name against the printing user's name
            // from getUserName.
            if (nombreCliente.equals(this.getUserName())) {
                nombreCliente = getNombreCliente(autorizado);
            }
        } else {
            nombreCliente = getNombreCliente(autorizado);
            if (nombreCliente.equals(this.getUserName())) {
                nombreCliente = getNombreCliente(cliente);
            }
        }
        return nombreCliente;
    }

    private void printTermPayments(Integer cliente, Integer autorizado, String cusuario, String moneda) throws Exception{
       
        // Term-payment receipts need CCUENTA; a missing field or null value raises PRINT-7.
        Field fcuenta =detail.findFieldByName("CCUENTA");

        String ccuenta="";
        if(fcuenta!=null && fcuenta.getStringValue()!=null){
            ccuenta=fcuenta.getStringValue();
        }else{
            throw new TorravioException("PRINT-7","NUMERO DE CUENTA NO ENVIADO PARA PROCESAR RECIBO");
        }

        StringBuilder bufferSalida = new StringBuilder("");

        List<Taccountforpayment> listaPagos = obtenerPagosPlazo(ccuenta);

        if (listaPagos != null && !listaPagos.isEmpty()) {
            Tmultipletransactioncashier cajamult = null;
            // The multiple-cashier record is only needed for the pending line, which is also only
            // added in multiple-cashier mode.
            if(this.enCajaMultiple){
                cajamult = getMultipleTransactionCashier(cusuario, autorizado, moneda);
            }

            if(ccuenta.indexOf("PC")==-1){
                // Uses cia, the request company, for the product description rather than a
                // movement's company.
                appendDatosCuenta(ccuenta, idioma, cia);
            }

            finalizarCabeceraPagos(cliente, autorizado, cusuario);

            imprimirPagos(listaPagos, bufferSalida);

            if(this.enCajaMultiple){
                this.agregaPendiente(cajamult, bufferSalida);
            }

            Tprinter tp = getImpresora(this.terminal, IMPRESORA_VALIDACION);

            // Unlike processPrinting, this path raises PRINT-1 whenever no printer connects,
            // regardless of LOG_RECIBOS_SPLIP.
            if (tp != null && connectToPort(tp.getIpaddress(), tp.getPuerta())) {
                this.idRedLocal = tp.getIdredlocal();
                this.modoImpresion = tp.getCmodoimpresion();
                imprimirStringRecibo(bufferSalida, cia, autorizado, cliente, listaPagos);
                close();
            }else{
                throw new TorravioException(PRINT_1, NO_EXISTE_IMPRESORA);
            }
        } else {
            //error en caso de que no exista movimientos para imprimir
            throw new TorravioException("PRINT-2", "NO EXISTEN REGISTROS A IMPRIMIR");
        }
    }

    private List<Tmovement> obtenerMovimientos(String numeromensaje) throws Exception {
        // Read-only HQL over all movements of one message, excluding transaction subsystem 12,
        // ordered by stransaccion.
        String HQL_MOVIMIENTOS = "from com.torravio.hb.persistence.fin.Tmovement t where t.pk.numeromensaje = :numeromensaje and t.csubsistema_transaccion != '12'  order by t.pk.stransaccion";
        UtilHB util = new UtilHB();

        util.setSentence(HQL_MOVIMIENTOS);
        util.setString("numeromensaje", numeromensaje);

        util.setReadonly(true);

        return util.getList(false);
    }

    private List<Taccountforpayment> obtenerPagosPlazo(String ccuenta) throws Exception {
        // Current payment rows of the account: those whose fhasta equals the default expiry
        // timestamp used as the key date in every lookup here, ordered by scuentapago.
        String HQL_PAGOS = "from com.torravio.hb.persistence.acco.Taccountforpayment t where t.pk.ccuenta = :ccuenta and t.pk.cpersona_compania = :cia and t.pk.fhasta = :fhasta order by t.pk.scuentapago";
        
        UtilHB util = new UtilHB();

        util.setSentence(HQL_PAGOS);
        util.setString("ccuenta", ccuenta);
        util.setInteger("cia", cia);
        util.setTimestamp(FHASTA, ApplicationDates.getDefaultExpiryTimestamp());
        util.setReadonly(true);

        return util.getList(false);
    }



    /**
     * Takes a raw List so it can receive movements or term payments; getTotalRecibo picks the
     * handling from the class of the first element, so the list must not be empty.
     */
    public void imprimirStringRecibo(StringBuilder newBuffer, Integer compania, Integer autorizado, Integer cliente, List listaMovimientos)
            throws Exception {
        // Rows already stored for this user and person tell whether the header was saved by an
        // earlier receipt.
        List<Tmultipletransactionimpression> list = checkPreviousHeader(autorizado, cliente, compania);
        if (this.enCajaMultiple) {
            if (list.isEmpty()) {
                // First receipt for this person: the header is stored as one row and the items as
                // the next, the offset of 1 keeping the items after the header.
                saveMultipleImpression(this.reciboAImprimir, compania, autorizado, null);
                saveMultipleImpression(newBuffer, compania, autorizado, 1);
            } else {
                saveMultipleImpression(newBuffer, compania, autorizado, null);
            }
        } else {
            // bufferImpresion is the same object as reciboAImprimir, so the items, totals and
            // signature are appended to the field itself and appear in the log line at the end.
            StringBuilder bufferImpresion = this.reciboAImprimir;
            bufferImpresion.append(newBuffer);
            // Called with print false, so it only sums signed amounts and appends nothing.
            double total = getTotalRecibo(listaMovimientos, bufferImpresion);
            // Always 0, so subsystem 06 receipts print zero taxable and tax amounts.
            double baseimp = 0;
            bufferImpresion = printTotalesRecibo(bufferImpresion, total, baseimp);
            bufferImpresion.append(lFormat(this.separadorSec, 40, this.separadorSec) + CR);
            
            bufferImpresion = appendDatosFirma(bufferImpresion, autorizado, cliente, listaMovimientos);
            
            appendLineFeedCut(bufferImpresion);
            
            if (bufferImpresion.length() > 0) {
                this.write(bufferImpresion.toString());
            }
            
        }
        // In multiple-cashier mode this shows only the header text, since the items were stored
        // but not appended.
        LOGGER.info("Recibo a Imprimir: \n" + this.reciboAImprimir.toString());
    }

    public String consultarTipoRubroAImprimir(List<Tmovement> listaMovimientos) throws Exception {
        for (Tmovement mov : listaMovimientos) {
            TcashitemtransactionKey tcitKey = new TcashitemtransactionKey(mov.getCsubsistema_transaccion(), mov.getCtransaccion(), mov
                    .getVersiontransaccion(), mov.getRubro());
            Tcashitemtransaction tcit = (Tcashitemtransaction) Helper.getBean(Tcashitemtransaction.class, tcitKey);

            // A cash item row counts only when it exists, presentarenrecibo is "1" and its side is
            // not blank; the first such movement decides.
            if (tcit != null && "1".equals(tcit.getPresentarenrecibo()) && StringUtils.isNotBlank(tcit.getDebitocredito())) {
                return tcit.getDebitocredito();
            }
        }

        throw new TorravioException("PRINT-5", "PARAMETROS NO DEFINIDOS PARA LA IMPRESION EN TTRANSACCIONRUBROSCAJA");
    }

    private String getUserName() {
        String userName = "";
        try {
            // Any failure in the user or person lookup yields SIN_NOMBRE.
            userName = getNombreUsuario(impressionUser);
        } catch (Exception e) {
            userName = SIN_NOMBRE;
        }
        return userName;
    }

    public Integer getCpersonaUsuario(String cusuario) throws Exception {
        TuserKey tuKey = new TuserKey(cusuario, ApplicationDates.getDefaultExpiryTimestamp());
        Tuser tu = (Tuser) Helper.getBean(Tuser.class, tuKey);
        if (tu != null) {
            return tu.getCpersona();
        }
        // With no active user row, the request company code is returned in place of a person code.
        return this.detail.getCompany();
    }

    private void finalizarCabecera(Integer cliente, Integer autorizado, Tmovement movement, String cusuario) throws Exception {
        // The labels are inside quotes and the whole string is upper-cased, so the month
        // abbreviation and "FECHA:"/"HORA:" print in capitals; month names follow the JVM default
        // locale.
        String fechaTran = new SimpleDateFormat("'Fecha: 'MMM dd yy 'Hora: ' HH:mm:ss").format(ApplicationDates.getInstance()
                .getDataBaseDate()).toUpperCase();
        
        String nombreCliente = getClientRealName(cliente, autorizado);
        String idCliente = getClientRealId(cliente, cusuario, autorizado);
        
        // The name line is dropped for SIN_NOMBRE, but the C.I. line is always printed, possibly
        // with SIN_IDENTIFICACION.
        if (nombreCliente != null && !SIN_NOMBRE.equals(nombreCliente)) {
            reciboAImprimir.append(lFormat(nombreCliente, 40));
            reciboAImprimir.append(CR);
        }
        reciboAImprimir.append("C.I. ").append(idCliente).append(CR);
        
        reciboAImprimir.append(fechaTran);
        
        // Each part is omitted, prefix included, when its value is null, leaving only the trailing
        // space.
        String finalDocument = getDefaultValue(movement.getNumerodocumentofinal(), "Ref: ", "")+" " + CR;
        String originBranch =  getDefaultValue(movement.getCsucursal_origen(), "Suc: ", "")+" ";
        String originOffice = getDefaultValue(movement.getCoficina_origen(), "Ofi: ", "")+" ";
        String cashier =  getDefaultValue(cusuario, "Cajero: ", "");
        reciboAImprimir.append(CR).append(finalDocument).append(originBranch).append(originOffice).append(cashier);
        reciboAImprimir.append(CR).append("#id: ").append(this.numeromensaje);
        // lFormat(CR + "-", 42, "-") pads the 3-character start with 39 dashes, giving CR LF
        // followed by a 40-dash rule.
        reciboAImprimir.append(lFormat(CR + this.separadorSec, 42, this.separadorSec)).append(CR);
    }

    /**
     * A null value gives defaultValue without the prefix; any other value gives prefix plus its
     * toString.
     */
    private String getDefaultValue(Object value, String prefix, String defaultValue) {
        if(value==null)
            return defaultValue;
        return prefix+value.toString();
    }

    private void finalizarCabeceraPagos(Integer cliente, Integer autorizado, String cusuario) throws Exception {
        String auxCliente = getIdentificacion(cliente);
        // Falls back to the authorized person's id only when the client lookup returned
        // SIN_IDENTIFICACION.
        String idAutorizado = !SIN_IDENTIFICACION.equals(auxCliente)?auxCliente:getIdentificacion(autorizado);
        String fechaTran = new SimpleDateFormat("'Fecha: 'MMM dd yy 'Hora: ' HH:mm:ss").format(
                ApplicationDates.getInstance().getDataBaseDate()).toUpperCase();
        String nombreCliente = "";
        if (cliente != null) {
            nombreCliente = getNombreCliente(cliente);
        } else {
            nombreCliente = getNombreCliente(autorizado);
        }
        if (nombreCliente != null && !SIN_NOMBRE.equals(nombreCliente)) {
            reciboAImprimir.append(lFormat(nombreCliente, 40));
            reciboAImprimir.append(CR);
        }
        reciboAImprimir.append("C.I. " + idAutorizado + CR);
        reciboAImprimir.append(fechaTran);
        // Branch and office come from the request rather than from a movement, since term payments
        // have none here.
        reciboAImprimir.append(CR + "Suc: " + detail.getOriginBranch() + " Ofi: " + detail.getOriginOffice() + " Cajero: " + cusuario);
        reciboAImprimir.append(lFormat(CR + this.separadorSec, 42, this.separadorSec)).append(CR);
    }

    private StringBuilder printTotalesRecibo(StringBuilder bufferSalida, double total, double baseimp) {
        // Blank line (empty separador), then "Total" padded to 18 and the amount right-aligned in
        // 20; e.g. -25.5 prints as "25.50-", and exactly 0 as "0.00+".
        bufferSalida.append(lFormat(this.separador, 40, this.separador) + CR);
        bufferSalida.append(lFormat("Total", 18) + rFormat(this.formatNumber(new BigDecimal(total)) + (total >= 0 ? "+" : "-"), 20, " ") + CR);
        
        agregarDatosSubsistema06(this.subsistema, baseimp, bufferSalida);
        return bufferSalida;
    }

    private Integer obtenerPersonaMovimientoTransacciones(Tmovement trandataDebito, Integer cpersonaCliente) {
        // Subsystem 03 transactions 6407 and 0131 take the transaction person from the
        // receipt-side movement's client.
        if ("03".equals(this.subsistema) && ("6407".equals(this.transaccionInicial) || "0131".equals(this.transaccionInicial))) {
            cpersonaCliente = trandataDebito.getCpersona_cliente();
        }
        return cpersonaCliente;
    }

    private String obtenerCuentaDepositadaTransacciones(String cuentaDepositada, Tmovement debitMovement) {
        // For subsystem 04 (0123, 0171) and subsystem 03 (6407, 0131) the printed account is the
        // receipt-side one, overriding defineDepositClient.
        if ("04".equals(this.subsistema) && ("0123".equals(this.transaccionInicial) || "0171".equals(this.transaccionInicial))) {
            cuentaDepositada = debitMovement.getCcuenta();
        }
        if ("03".equals(this.subsistema) && ("6407".equals(this.transaccionInicial) || "0131".equals(this.transaccionInicial))) {
            cuentaDepositada = debitMovement.getCcuenta();
        }
        return cuentaDepositada;
    }

    private void agregarDatosSubsistema06(String subsistema, double baseimp, StringBuilder bufferSalida) {
        if (subsistema.compareTo("06") == 0) {
            // Amounts are right-aligned in 8 columns; rFormat keeps only the first 8 characters of
            // longer text, so "12,345.67+" would print as "12,345.6".
            bufferSalida.append(lFormat("Base Imponible 12%:", 30) + rFormat(this.formatNumber(new BigDecimal(baseimp)), 8, " ") + CR);
            bufferSalida.append(lFormat("Base Imponible 0%:", 30) + rFormat(this.formatNumber(new BigDecimal(this.saldo)) + (this.saldo >= 0 ? "+" : "-"), 8, " ") + CR);
            bufferSalida.append(lFormat("Total IVA Cobrado: ", 30) + rFormat(this.formatNumber(new BigDecimal(baseimp)), 8, " ") + CR);
        }
    }

    private void actualizarReferenciasImpresionConductor(Integer autorizado, String moneda, Integer compania) throws Exception {
        // Looks up the current record keyed by request user, authorized person, currency and
        // company; when none exists nothing is created.
        TmultipletransactioncashierKey multipletransactioncashierKey=new TmultipletransactioncashierKey(this.usuario,autorizado, moneda,compania, ApplicationDates.getDefaultExpiryTimestamp());
        Tmultipletransactioncashier multipletransactioncashier = (Tmultipletransactioncashier) Helper.getBean(Tmultipletransactioncashier.class, multipletransactioncashierKey);
        if(multipletransactioncashier!=null){
            multipletransactioncashier.setReferenciaimpresionsocio(this.newReferencia1);
            multipletransactioncashier.setReferenciaimpresioncuenta(this.newReferencia2);
            Helper.saveOrUpdate(multipletransactioncashier);
        }
    }

    private void agregaPendiente(Tmultipletransactioncashier cajamult, StringBuilder bufferSalida) {
        if(enCajaMultiple){
            // Pending amount is cheque balance plus cash balance; exactly zero prints "BALANCE
            // OK", anything else "PENDIENTE" with "$" and the value right-aligned in 10.
            BigDecimal pendiente = cajamult.getSaldocheques().add(cajamult.getSaldoefectivo());
            if(pendiente.compareTo(new BigDecimal(0))==0){
                bufferSalida.append("BALANCE OK" + CR);
                // rFormat("-" + CR, 42, "-") left-pads with 39 dashes, producing a 40-dash rule
                // followed by CR LF.
                bufferSalida.append(rFormat(this.separadorSec + CR, 42, this.separadorSec));
            }else{
                bufferSalida.append("PENDIENTE ").append(rFormat("$" + pendiente.toString(), 10, " ")).append(CR);
                bufferSalida.append(rFormat(this.separadorSec + CR, 42, this.separadorSec));
            }
        }
    }

    private Taccount obtenerCuentaCredito(Tmovement creditMovement, Tmovement debitMovement, Integer compania) throws Exception {
        // Both movements must exist and neither account may contain "PC"; the account fetched is
        // the receipt-side movement's account in the given company.
        if (debitMovement != null && debitMovement.getCcuenta().indexOf("PC") == -1 && creditMovement != null && creditMovement.getCcuenta().indexOf("PC") == -1) {
            TaccountKey aKey = new TaccountKey(debitMovement.getCcuenta(), ApplicationDates.getDefaultExpiryTimestamp(), compania);
            return (Taccount) Helper.getBean(Taccount.class, aKey);
        } 
        return null;
    }

    private Tmovement getMovement(String opcionDB, List<Tmovement> listaMovimientos) {
        Tmovement movi=null;
        for (Tmovement mov : listaMovimientos) {
            // Returns the first movement on the requested side in list order, or null when none
            // matches.
            if (opcionDB.equals(mov.getDebitocredito())) {
                movi = mov;
                break;
            }
        }
        return movi;
    }

    private boolean validarCambioSocio(Integer cliente, Tmultipletransactioncashier cajamult, Integer conductor) throws Exception {
        boolean cambioSocio=false;
        // With a client, the reference becomes the client and the change test is delegated; with
        // only a driver, the driver's "E" comments are printed whenever the stored reference
        // differs from the driver.
        if(cliente!=null){
            this.newReferencia1= cliente.toString();
            cambioSocio = cambiarSocio(cajamult);
        }else{
            if(conductor!=null){
                this.newReferencia1= conductor.toString();
                if(cajamult.getReferenciaimpresionsocio()==null || !cajamult.getReferenciaimpresionsocio().equals(this.newReferencia1)){
                    reciboAImprimir.append(lFormat(this.separador, 40, this.separador) + CR);
                    reciboAImprimir.append(getMensajeSocio(conductor));
                }
            }
        }
        return cambioSocio;
    }

    private boolean cambiarSocio(Tmultipletransactioncashier cajamult) {
        boolean cambioSocio = false;
        // True only when the stored partner differs from the new one, there is a non-zero pending
        // balance or no stored partner, and neither subsystem 04 nor transaction 6042 applies.
        if((cajamult.getReferenciaimpresionsocio()==null || !cajamult.getReferenciaimpresionsocio().equals(this.newReferencia1)) && ((cajamult.getSaldocheques().add(cajamult.getSaldoefectivo()).doubleValue()!=0)||cajamult.getReferenciaimpresionsocio()==null) && !"04".equals(this.subsistema) && !"6042".equals(this.transaccionInicial)){
            //nueva cliente comienza a operar en CajaMultiple
            cambioSocio=true;
        }
        return cambioSocio;
    }

    private Tmultipletransactioncashier getMultipleTransactionCashier(String cusuario, Integer cpersona, String moneda) throws Exception {

        Tmultipletransactioncashier cajamult=null;
        
        try {
            // Any failure reading the current transaction's record is logged and treated as no
            // record.
            cajamult = TransactionHelper.getTransactionData().getTmultipletransactioncashier(RequestData.getDetail().toFinancialRequest());
        } catch (Exception e) {
            LOGGER.warn("NO SE ENCONTRO INFORMACION DE CAJA MULTIPLE");
        }   

        if(cajamult==null){
            // The fallback record is built with zero balances but not saved, so agregaPendiente
            // prints BALANCE OK for it.
            TmultipletransactioncashierKey tmtcKey = new TmultipletransactioncashierKey(cusuario,
                    cpersona, moneda, this.detail.getCompany(), ApplicationDates.getDefaultExpiryTimestamp());
            
            cajamult = new Tmultipletransactioncashier();
            cajamult.setPk(tmtcKey);
            cajamult.setSaldocheques(BigDecimal.ZERO);
            cajamult.setSaldoefectivo(BigDecimal.ZERO);
            cajamult.setTotalcheques(BigDecimal.ZERO);
            cajamult.setTotalcheques(BigDecimal.ZERO);
        }      
        
        return cajamult;
    }



    private void imprimirRubros(List<Tmovement> listaMovimientos, StringBuilder bufferSalida) throws Exception {
        for (Tmovement mov : listaMovimientos) {
            // print true appends each receipt-marked movement's line; the returned amounts are
            // ignored here and summed later by getTotalRecibo.
            imprimeRubro(mov, bufferSalida, true);
        }
    }

    private void imprimirPagos(List<Taccountforpayment> listaPagos, StringBuilder bufferSalida) throws Exception {
        for (Taccountforpayment payment : listaPagos) {
            imprimePago(payment, bufferSalida, true);
        }
    }

    private double getTotalRecibo(List listaMovimientos, StringBuilder bufferSalida) throws Exception {
        double total=0;
        // get(0) throws on an empty list, so callers must pass at least one element.
        Object object = listaMovimientos.get(0);
        if (object instanceof Tmovement) {
            for (Tmovement mov : (List<Tmovement>) listaMovimientos) {
                total += imprimeRubro(mov, bufferSalida, false);
            }
        } else {
            for (Taccountforpayment payment : (List<Taccountforpayment>) listaMovimientos) {
                total += imprimePago(payment, bufferSalida, false);
            }
        }
        return total;
    }


    private List<Tmultipletransactionimpression> checkPreviousHeader(Integer conductor, Integer cliente, Integer compania) throws Exception {

        String HQL_TEXTOIMPRESION = " from com.torravio.hb.persistence.cash.Tmultipletransactionimpression where "+
            CPERSONA+" = :conductor AND "+
            CUSUARIO+" = :cusuario AND cpersona_compania = :cpersonacompania ";
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_TEXTOIMPRESION);
        // Filters by driver, else client, else the person code 2, and not by message, so any
        // stored rows for this user and person count as an existing header.
        utilHB.setInteger("conductor", conductor!=null?conductor.intValue():cliente!=null?cliente.intValue():2);
        utilHB.setInteger("cpersonacompania", compania);
        utilHB.setString(CUSUARIO, this.usuario);
        utilHB.setReadonly(true);
        return utilHB.getList(false);
    }

    private void saveMultipleImpression(StringBuilder temp, Integer compania, Integer autorizado, Integer numLinea) throws Exception {
        // Line number is the count of stored rows plus one, plus numLinea when given; the offset
        // keeps the item row after the header whether or not the count already sees the header
        // row.
        int numeroLinea = getNumLineaMultipleImpression(compania, this.usuario, autorizado, this.numeromensaje)+1;
        if(numLinea!=null){
            numeroLinea+=numLinea;
        }
        TmultipletransactionimpressionKey tmultipletransactionimpressionKey = new TmultipletransactionimpressionKey(compania,usuario,autorizado,this.numeromensaje,numeroLinea);
        Tmultipletransactionimpression multipletransactionimpression = new Tmultipletransactionimpression(tmultipletransactionimpressionKey);
        
        multipletransactionimpression.setTextoimpresion(temp.toString());
        Helper.saveOrUpdate(multipletransactionimpression);
    }


    public int getNumLineaMultipleImpression(Integer compania, String usuario, Integer conductor, String numeromensaje) throws Exception{
        String SQL_NUMEROLINEA = "select count(NUMEROLINEA) from timpresiontransaccionmultiple where cpersona_compania = :compania and cusuario = :usuario and cpersona = :conductor ";
        SQLQuery query = Helper.createSQLQuery(SQL_NUMEROLINEA);
        query.setInteger("compania", compania);
        query.setString("usuario", usuario);
        query.setInteger("conductor", conductor);
        List list = query.list();
        // A count query yields one row; 1 is returned only when that value is null.
        if(list.get(0)!=null){
            return Integer.parseInt(list.get(0).toString());
        }
        return 1;
    }


    public String getMensajeSocio(Integer cpersona) throws Exception {
        StringBuilder mensaje= new StringBuilder("");
        // Current comments of type "E" for the person, newest first; null comments become empty
        // and are skipped.
        String SQL_COMENTARIO = "select nvl(comentario,'') from tpersonacomentarios where cpersona = :cpersona and fhasta = :fhasta and ctipocomentario = :tipocomentario order by fdesde desc";
        SQLQuery query = Helper.createSQLQuery(SQL_COMENTARIO);
        query.setInteger(CPERSONA, cpersona);
        query.setString("tipocomentario", "E");
        query.setTimestamp(FHASTA, ApplicationDates.getDefaultExpiryTimestamp());
        
        List<Object> list = query.list();

        for (Object comentario : list) {
            String mensajeParcial=(String)BeanManager.convertObject(comentario, String.class);
            if(mensajeParcial!=null && mensajeParcial.compareTo("")!=0){
                mensaje.append(mensajeParcial+CR);
            }
        }
        return mensaje.toString();
    }

    protected void appendDatosCuenta(String cuentaDepositada, String idioma, Integer compania) throws Exception {
        // Skipped once "PAGO PREST." is in the header, so subsystem 06 receipts show the loan line
        // instead of a CTA line.
        if(reciboAImprimir.indexOf("PAGO PREST.")==-1){
            reciboAImprimir.append("CTA ");
            reciboAImprimir.append(cuentaDepositada);
            reciboAImprimir.append("  ");
            reciboAImprimir.append(this.getNombreProductoCuenta(idioma,compania,cuentaDepositada)+CR);
        }
    }

    /**
     * Calcula el valor con signo de un rubro de caja que se presenta en el recibo y, si se pide, agrega su
     * linea al buffer de impresion.
     * 
     * @param movement movimiento del rubro
     * @param bufferSalida buffer de impresion
     * @param print indica si se agrega la linea al buffer
     * @return valor del rubro con signo, 0 si no se presenta en el recibo
     * @throws Exception
     */
    public double imprimeRubro(Tmovement movement, StringBuilder bufferSalida, boolean print) throws Exception {
        double signo = 1.0;
        String signoStr = null;
        double total=0;

        String descripcionMovimiento="SIN DESCRIPCION";

        // Movements are skipped, contributing 0, unless their cash item is marked for the receipt
        // and its side matches the movement's side.
        if(mostrarRubro(movement)){

            if ("C".equals(movement.getDebitocredito())) {
                signo = 1.0;
                signoStr = "+";
            } else {
                signo = -1.0;
                signoStr = "-";
            }

            BigDecimal valor = movement.getValormonedacuenta();
            Integer cuota = movement.getSubcuenta();

            // Credit movements add and all others subtract; a debit of 100 contributes -100.0.
            total = signo * valor.doubleValue();

            TitemtransactionKey titKey = new TitemtransactionKey(this.idioma, movement.getCsubsistema_transaccion(), movement.getCtransaccion(), movement.getVersiontransaccion(),
                    movement.getRubro(), ApplicationDates.getDefaultExpiryTimestamp());
            Titemtransaction titemtransaction = (Titemtransaction) Helper.getBean(Titemtransaction.class, titKey);

            // The receipt description is used only when printing; otherwise "SIN DESCRIPCION"
            // stays.
            if (titemtransaction != null && StringUtils.isNotBlank(titemtransaction.getDescripcionrecibo()) && print) {
                 descripcionMovimiento=titemtransaction.getDescripcionrecibo();
            }

            if(print){
                // Layout: 20-column description, a space, 9-column installment (blank when 0),
                // then the amount right-aligned in 10; a debit of 1234.5 prints "1,234.50-" after
                // one space, and in multiple-cashier mode "[$]1234.5-[#]" follows for later
                // summing.
                String cadena = lFormat("", 0) + lFormat(descripcionMovimiento, 20) + " " + 
                                                   lFormat(StringUtils.defaultIfEmpty(cuota.intValue() == 0 ? "" : cuota.toString(),""),9) + 
                                                   rFormat(formatNumber(valor) + signoStr, 10, " ") + 
                                                   (enCajaMultiple ? "[$]"+valor.abs().doubleValue()+signoStr+"[#]" : "") +
                                                   CR;
               bufferSalida.append(cadena);

            }
        }

        return total;
    }
    
    
    public double imprimePago(Taccountforpayment payment, StringBuilder bufferSalida, boolean print) throws Exception {
        double signo = 1.0;
        String signoStr = null;
        double total=0;

        String descripcionMovimiento="SIN DESCRIPCION";

        // Term payments always add; a payment of 500 contributes 500.0 and prints "500.00+".
        signo = 1.0;
        signoStr = "+";

        BigDecimal valor = payment.getMonto();

        total = signo * valor.doubleValue();

        TpaymentmethodKey tpmKey = new TpaymentmethodKey(this.idioma, payment.getCformapago(), ApplicationDates.getDefaultExpiryTimestamp());
        Tpaymentmethod tpm = (Tpaymentmethod) Helper.getBean(Tpaymentmethod.class, tpmKey);

        if (tpm != null && StringUtils.isNotBlank(tpm.getDescripcion()) && print) {
             descripcionMovimiento=tpm.getDescripcion();
        }

        if(print){
            // Same column layout as imprimeRubro with the installment column left blank.
            String cadena = lFormat("", 0) + lFormat(descripcionMovimiento, 20) + " " + 
                                               lFormat("",9) + 
                                               rFormat(formatNumber(valor) + signoStr, 10, " ") + 
                                               (enCajaMultiple ? "[$]"+valor.abs().doubleValue()+signoStr+"[#]" : "") +
                                               CR;
           bufferSalida.append(cadena);

        }

        return total;
    }
    
    private boolean mostrarRubro(Tmovement mov) throws Exception {
        TcashitemtransactionKey tcitKey = new TcashitemtransactionKey(mov.getCsubsistema_transaccion(), mov.getCtransaccion(), mov
                .getVersiontransaccion(), mov.getRubro());
        Tcashitemtransaction tcit = (Tcashitemtransaction) Helper.getBean(Tcashitemtransaction.class, tcitKey);
        // Requires an existing cash item whose side equals the movement's side and whose
        // presentarenrecibo is "1".
        return tcit != null && tcit.getDebitocredito().compareTo(mov.getDebitocredito()) == 0 && "1".equals(tcit.getPresentarenrecibo());
    }

    /**
     * Imprime el recibo de recepcion de caja multiple con los valores de efectivo, cheques, subtotal y total
     * pendiente.
     * 
     * @throws Exception
     */
    public void imprimeRecepcion() throws Exception {
        StringBuilder bufferSalida = new StringBuilder(512);
        String autorizado = getDetailStringField("CPERSONAC", "");
        String moneda = getDetailStringField(CAMPO_MONEDA, "");
        String efectivo = getDetailStringField("VCAMBIOEFECTIVO", "0");
        String cheques = getDetailStringField("VCAMBIOCHEQUES", "0");
        // CPERSONAS defaults to CPERSONAC; if both are absent the empty string makes
        // Integer.valueOf throw.
        String cliente = getDetailStringField("CPERSONAS", autorizado);
        // A person with no identification row prints an empty id line.
        String idConductor = getIdentificacion(Integer.valueOf(cliente)).equals(SIN_IDENTIFICACION) ? ""
                : getIdentificacion(Integer.valueOf(cliente));

        imprimeEncabezados(bufferSalida, idConductor, this.usuario);

        bufferSalida.append(PLAIN);
        // Label padded to 9 and "$" plus the amount right-aligned in 11; cash of 50 prints
        // "EFECTIVO " then "     $50.00".
        bufferSalida.append(lFormat("EFECTIVO ", 9)).append(rFormat("$" + formatNumber(new BigDecimal(efectivo)), 11, " ")).append(CR);
        bufferSalida.append(PLAIN);
        bufferSalida.append(PLAIN);
        bufferSalida.append(lFormat("CHEQUES ", 9)).append(rFormat("$" + formatNumber(new BigDecimal(cheques)), 11, " ")).append(CR);
        bufferSalida.append(PLAIN);
        // Subtotal is cheques plus cash, right-aligned in 15 columns.
        bufferSalida.append(lFormat("SUBTOTAL ", 9)).append(rFormat(
        		"$" + formatNumber(new BigDecimal(cheques).add(new BigDecimal(efectivo))), 15, " "))
        		.append(CR);
        bufferSalida.append(PLAIN);

        // The record is keyed by request user, client, currency and company; without it PRINT-2 is
        // raised before anything is printed.
        Tmultipletransactioncashier cajamult = getCajaMultiple(Integer.valueOf(cliente), moneda);

        if (cajamult == null) {
            // error en caso que no exista cajamultiple para imprimir
            throw new TorravioException("PRINT-2", "NO EXISTEN REGISTROS A IMPRIMIR");
        }
        // Pending total is the record's cheque balance plus cash balance.
        bufferSalida.append(lFormat("TOT.PEND.", 9)).append(rFormat(
        		"$" + formatNumber(cajamult.getSaldocheques().add(cajamult.getSaldoefectivo())), 15, " "))
        		.append(CR);
        bufferSalida.append(PLAIN);
        
        appendLineFeedCut(bufferSalida);
        
        Tprinter tp = getImpresora(this.terminal, IMPRESORA_VALIDACION);
        
        if (tp != null && connectToPort(tp.getIpaddress(), tp.getPuerta())) {
            this.idRedLocal = tp.getIdredlocal();
            this.modoImpresion = tp.getCmodoimpresion();
            imprimeStringRecepcion(bufferSalida);
            close();
        } else {
            throw new TorravioException(PRINT_1, NO_EXISTE_IMPRESORA);
        }
    }

    /**
     * Imprime el recibo de entrega de caja multiple con las lineas acumuladas para el cliente.
     * 
     * @throws Exception
     */
    public void imprimeEntrega() throws Exception {
        String autorizado = getDetailStringField("CPERSONAC", "");
        String cliente = getDetailStringField("CPERSONAS", autorizado);
        // An empty CPERSONAS and CPERSONAC both give an empty cliente and stop here.
        if (StringUtils.isEmpty(cliente)) {
            throw new TorravioException("ERROR", "NO SE HA INGRESADO EL AUTORIZADO");
        }
        
        Tprinter tp = getImpresora(this.terminal, IMPRESORA_VALIDACION);
        
        if (tp != null && connectToPort(tp.getIpaddress(), tp.getPuerta())) {
            this.idRedLocal = tp.getIdredlocal();
            this.modoImpresion = tp.getCmodoimpresion();
            this.imprimeStringEntrega(cliente, autorizado, this.usuario, this.detail.getCompany());
            
            close();
        } else {
            // error en caso de que no encuentre al imprimir
            throw new TorravioException(PRINT_1, NO_EXISTE_IMPRESORA);
        }
    }

    public void getDesglose(StringBuilder bufferSalida, Integer compania, String usuario, String conductor, String moneda, Detail pDetail) throws Exception {
        // Denomination breakdown of the current message in one currency, only denominations with a
        // count above zero, ordered by type and then value descending.
        String SQL_DESGLOSE = "SELECT LPAD(TRIM(TO_CHAR(VALORDENOMINACION,'990.00')),6), LPAD(TO_CHAR(NUMERODENOMINACION),6,'0'), LPAD(TRIM(TO_CHAR(MONTODENOMINACION,'L9,999,990.00')),13) FROM TCAJATRANSACCIONMULTIPLECUADRE "
                + "WHERE CPERSONA_COMPANIA = :compania AND CUSUARIO = :cusuario AND CPERSONA = :cpersona AND NUMEROMENSAJE = :numeromensaje "
                + "AND CMONEDA = :cmoneda AND NUMERODENOMINACION > 0 "
                + "ORDER BY CTIPODENOMINACION, VALORDENOMINACION DESC";
        SQLQuery query = Helper.createSQLQuery(SQL_DESGLOSE);
        query.setInteger("compania",compania);
        query.setString(CUSUARIO,usuario);
        query.setInteger(CPERSONA,Integer.parseInt(conductor));
        query.setString("numeromensaje",pDetail.getMessageId());
        query.setString("cmoneda",moneda);
        List<Object[]> list = query.list();
        int numReg = list.size();
        int cont=0;
        for (Object[] objects : list) {
            bufferSalida.append(PLAIN);
            bufferSalida.append("     ");
            // Each row prints count, "De", denomination value and "-->" amount; after the last row
            // (cont equal to numReg - 1) a blank line and a separator line follow.
            bufferSalida.append(((String)BeanManager.convertObject(objects[1], String.class)).toString());
            bufferSalida.append("  De ");
            bufferSalida.append(((String)BeanManager.convertObject(objects[0], String.class)).toString());
            bufferSalida.append("--> ");
            bufferSalida.append(((String)BeanManager.convertObject(objects[2], String.class)).toString());
            bufferSalida.append(CR);
            if(cont==numReg-1){
                bufferSalida.append(CR);
                bufferSalida.append(lFormat(this.separador, 40, this.separador) + CR);
            }
            cont++;
        }
    }


    protected void imprimeStringEntrega(String cliente, String autorizado, String cusuario, Integer cpersonacompania) throws Exception {

        // Reads every stored row for this user and person in numerolinea order, so the header row
        // saved first comes out first.
        String HQL_TEXTOIMPRESION = " from com.torravio.hb.persistence.cash.Tmultipletransactionimpression where "+
            CPERSONA+" = :conductor AND "+
            CUSUARIO+" = :cusuario AND cpersona_compania = :cpersonacompania order by numerolinea";
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_TEXTOIMPRESION);
        utilHB.setInteger("conductor", Integer.valueOf(cliente)!=null?Integer.valueOf(cliente).intValue():Integer.valueOf(autorizado)!=null?Integer.valueOf(autorizado).intValue():2);
        utilHB.setInteger("cpersonacompania", cpersonacompania);
        utilHB.setString(CUSUARIO, cusuario);
        utilHB.setReadonly(true);
        double total=0;
        double baseimp = 0;
        List<Tmultipletransactionimpression> list = utilHB.getList(false);
        StringBuilder newBuffer = new StringBuilder("");
        for (Tmultipletransactionimpression tmultipletransactionimpression : list) {
            String texto=tmultipletransactionimpression.getTextoimpresion();
            // Multiple-cashier lines carry their signed amount between "[$]" and "[#]", as written
            // by imprimeRubro and imprimePago; a stored block holds one such line per item, and
            // each amount is summed into the total and each line printed without its marker.
            int inicioValor = texto.indexOf("[$]");
            int finValor = texto.indexOf("[#]");
            String lineas = "";
            // Example: "A [$]10.0+[#]" + CR LF + "B [$]2.5-[#]" + CR LF gives lineas "A " + CR LF
            // + "B " and adds 7.5 to total; the text after the last marker is dropped and CR is
            // appended below.
            while(inicioValor>=0 && finValor>=0){
                String valor = texto.substring(inicioValor+3, finValor);
                lineas += texto.substring(0, inicioValor);
                texto = texto.substring(finValor+3);
                inicioValor = texto.indexOf("[$]");
                finValor = texto.indexOf("[#]");
                
                String signo = valor.substring(valor.length()-1);
                valor=valor.substring(0, valor.length()-1);
                
                double valorP=Double.parseDouble(valor);
                if("+".equals(signo)){
                    total+=valorP;
                }else{
                    total-=valorP;
                }
            }
            // A row without markers is printed only when it starts with the receipt header; other
            // such rows are skipped and left in the table.
            if (!lineas.isEmpty()) {
                texto = lineas;
            } else {
                //si no lleva valor
                if (!texto.startsWith(this.encabezadoRecibo)) {
                    continue;
                }
            }
            newBuffer.append(texto);
            newBuffer.append(CR);
            // Each printed row is deleted so the next delivery for this person starts empty.
            Helper.delete(tmultipletransactionimpression);
        }
        newBuffer = printTotalesRecibo(newBuffer, total, baseimp);
        newBuffer.append(lFormat(this.separadorSec, 40, this.separadorSec) + CR);
        
        // The signature shows the authorized person, or the client when CPERSONAC is empty; the
        // null list skips the cheque lines.
        newBuffer = appendDatosFirma(newBuffer, Integer.valueOf(StringUtils.defaultIfEmpty(autorizado, cliente)), Integer.valueOf(cliente), null);
        
        appendLineFeedCut(newBuffer);
        this.write(newBuffer.toString());
    }


    /**
     * 
     * Devuelve la impresora de un terminal segun el tipo de impresora
     * 
     * @param terminal
     * 
     * @param tipoImpresora
     * 
     * @throws Exception
     * 
     */
    public Tprinter getImpresora(String terminal, String tipoImpresora) throws Exception {

        TerminalKey ttKey = new TerminalKey(terminal, ApplicationDates.getDefaultExpiryTimestamp());
        Terminal t = (Terminal) Helper.getBean(Terminal.class, ttKey);
        if (t != null) {
            String cImpresora = null;
            // DOC and REP choose their own terminal printer; any other code reads the validation
            // printer.
            if (tipoImpresora.compareTo(PrintReceipt.IMPRESORA_DOCUMENTOS) == 0) {
                cImpresora = t.getCimpresora_documentos();
            } else if (tipoImpresora.compareTo(PrintReceipt.IMPRESORA_REPORTES) == 0) {
                cImpresora = t.getCimpresora_reportes();
            } else {
                cImpresora = t.getCimpresora_validacion();
            }

            // The printer is looked up by the chosen code with the current expiry timestamp; a
            // null result reaches callers as "no printer".
            TprinterKey tpKey = new TprinterKey(cImpresora, ApplicationDates.getDefaultExpiryTimestamp());
            Tprinter tp = (Tprinter) Helper.getBean(Tprinter.class, tpKey);
            // the printer's mode decides the transport before connectToPort is called
            if (tp != null) {
                this.modoImpresion = tp.getCmodoimpresion();
                this.idRedLocal = tp.getIdredlocal();
            }
            return tp;
        } else {
            return null;
        }
    }

    private void imprimeEncabezados(StringBuilder bufferSalida, String cuenta, String usuario) throws Exception {

        bufferSalida.append(this.encabezadoRecibo);
        //imprimir la cuenta del titulo
        bufferSalida.append(PLAIN);
        bufferSalida.append(cuenta + CR);
        bufferSalida.append(PLAIN);
        bufferSalida.append(lFormat(this.separador, 40, this.separador) + CR);
        // Date only, upper-cased, e.g. month abbreviation, day and two-digit year.
        String fechaTran = new SimpleDateFormat("MMM dd yy").format(ApplicationDates.getInstance().getDataBaseDate()).toUpperCase();
        bufferSalida.append(fechaTran + CR);
        bufferSalida.append(this.tituloCajero + ": " + usuario + " ");
        // Prints the cashier's person name, or SIN_NOMBRE when the user has no row.
        bufferSalida.append(getNombreUsuario(usuario) + CR);
        bufferSalida.append(lFormat(this.separador, 40, this.separador) + CR);

    }

    public String getNombreUsuario(String cusuario) throws Exception {
        TuserKey tuKey = new TuserKey(cusuario, ApplicationDates.getDefaultExpiryTimestamp());
        Tuser tu = (Tuser) Helper.getBean(Tuser.class, tuKey);
        if (tu != null) {
            // Resolves the user's person and returns that person's legal name, which may be
            // SIN_NOMBRE.
            return getNombreCliente(tu.getCpersona());
        }
        return SIN_NOMBRE;
    }

    public void imprimeStringRecepcion(StringBuilder bufferSalida) throws Exception {
        // Nothing is sent for an empty buffer.
        if (bufferSalida.length() > 0) {
            this.write(bufferSalida.toString());
        }
    }


    /**
     * funcion para controlar las impresiones por el medio que sean
     * 
     * @param mensaje el mensaje a imprimir como codigo de impresion
     * @throws Exception
     */
    public void write(String mensaje) throws Exception {
    	LOGGER.info("Recibo final: \n"+mensaje);
       
    	LOGGER.info("##########################################################");
    	LOGGER.info("Buscando impresoras que coincidan con " + this.idRedLocal + " .....");
        
        // The logged copy has every control character, including NUL, ESC and CR, replaced by a
        // newline, so it no longer matches the bytes sent.
        detail.findFieldByNameCreate("LOG_RECIBO").setValue(mensaje.replaceAll("\\p{Cntrl}", "\n"));
        
        String log_recibos = "";
        try {
            log_recibos=ParameterHelper.getInstance().obtainParameterText("LOG_RECIBOS_SPLIP",detail.getCompany());
        } catch (Exception e) {
            log_recibos = "0";
        }
        
        // Output happens only when LOG_RECIBOS_SPLIP is "0" or unreadable; any other value leaves
        // the receipt only in the log and LOG_RECIBO.
        if(log_recibos.compareTo("0")==0){
            if (modoImpresion.equals(MODO_ID)) {
                DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
                // Bytes use the JVM default charset and the service picks the format through
                // AUTOSENSE.
                Doc myDoc = new SimpleDoc(mensaje.getBytes(), flavor, null);
                PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
                PrintService services[] = PrintServiceLookup.lookupPrintServices(flavor, aset);
                // Copies is added after the service lookup, so it does not filter the services
                // found.
                aset.add(new Copies(this.numberOfCopies));
                for (int i = 0; i < services.length; i++) {
                    String name = services[i].getName().trim();
                    LOGGER.info("Impresora encontrada : " + name);
                    // The first matching service that accepts the job ends the loop; a
                    // PrintException is logged and the next match is tried, and no match prints
                    // nothing without an error.
                    if (name.equalsIgnoreCase(this.idRedLocal)) {
                        DocPrintJob job = services[i].createPrintJob();
                        try {
                            LOGGER.info("Imprimiendo a: " + name);
                            LOGGER.info("Numero de copias: " + this.numberOfCopies);
                            job.print(myDoc, aset);
                            break;
                        } catch (PrintException pe) {
                            LOGGER.info("Error de impresion: \n" + pe);
                        }
                    }
                }
            } else {
                // Any mode other than "ID" writes raw bytes to the socket opened by connectToPort.
                this.sOut = new DataOutputStream(this.sock.getOutputStream());
                sOut.write(mensaje.getBytes());
            }
        }
        
        LOGGER.info("Fin buscando impresoras......");
        LOGGER.info("##########################################################");

    }

    public boolean connectToPort(String server, String puerto) throws Exception {
        // Only "IP" mode connects, with a 500 ms connect timeout and a 3000 ms read timeout; every
        // other mode returns true without opening anything.
        if (this.modoImpresion != null && this.modoImpresion.equals("IP")) {
            try {
                Integer port = Integer.parseInt(puerto);
                InetSocketAddress sockaddr = new InetSocketAddress(server, port);
                this.sock = new Socket();
                sock.connect(sockaddr, 500);
                sock.setSoTimeout(3000);
            } catch (Exception e) {
                // A bad port number or a failed connection returns false, which callers treat as a
                // missing printer.
                LOGGER.info("Error de parseo o conexion: ", e);
                return false;
            }
        }
        return true;
    }

    public void close() throws Exception {
        // Either resource may be null when nothing was opened or written; each is closed only when
        // present.
        if (this.sOut != null) {
            this.sOut.close();
        }
        if (this.sock != null) {
            this.sock.close();
        }
    }

    public Tmultipletransactioncashier getCajaMultiple(Integer cliente, String moneda) throws Exception {
        TmultipletransactioncashierKey tcmKey = new TmultipletransactioncashierKey(this.usuario, cliente, moneda, this.detail.getCompany(), ApplicationDates.getDefaultExpiryTimestamp());
        Tmultipletransactioncashier tcm = (Tmultipletransactioncashier) Helper.getBean(Tmultipletransactioncashier.class, tcmKey);
        // Returns the current record for request user, client, currency and company, or null when
        // none exists.
        if (tcm != null) {
            return tcm;
        }
        return null;
    }

    private String getIdentificacion(Integer cpersona) throws Exception {
        TpersonKey tpKey = new TpersonKey(cpersona, ApplicationDates.getDefaultExpiryTimestamp());
        Tperson tp = (Tperson) Helper.getBean(Tperson.class, tpKey);
        if (tp != null) {
            return tp.getIdentificacion();
        }
        // For term-deposit receipts a missing person prints an empty id instead of
        // SIN_IDENTIFICACION.
        if(checkTermPrinting()){
            return "";
        }
        return SIN_IDENTIFICACION;
    }

    protected String getNombreProductoCuenta(String idioma, Integer compania, String cuentaDepositada)
            throws Exception {
        // Joins the account to its product in the given language, both current by fhasta; returns
        // "" when no product description is found.
        String HQL_PRODUCTO = "SELECT p.descripcion " + "FROM com.torravio.hb.persistence.acco.Taccount c,  "
                + " com.torravio.hb.persistence.prod.Tproduct p "
                + " where c.pk.cpersona_compania = :cpersona_compania " + " and c.pk.ccuenta = :ccuenta "
                + " and c.pk.fhasta = :fhasta" + " and c.pk.cpersona_compania = p.pk.cpersona_compania "
                + " and c.csubsistema = p.pk.csubsistema " + " and c.cgrupoproducto = p.pk.cgrupoproducto "
                + " and c.cproducto = p.pk.cproducto " + " and p.pk.cidioma = :cidioma "
                + " and p.pk.fhasta = :fhasta ";
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_PRODUCTO);
        utilHB.setInteger("cpersona_compania", compania);
        utilHB.setString("ccuenta", cuentaDepositada);
        utilHB.setString("cidioma", idioma);
        utilHB.setTimestamp(FHASTA, ApplicationDates.getDefaultExpiryTimestamp());
        utilHB.setReadonly(true);
        Object descripcion = utilHB.getObject();
        return descripcion != null ? descripcion.toString() : "";
    }

    public String getNombreCliente(Integer cpersona) throws Exception {
        TpersonKey tpKey = new TpersonKey(cpersona, ApplicationDates.getDefaultExpiryTimestamp());
        Tperson tp = (Tperson) Helper.getBean(Tperson.class, tpKey);
        if (tp != null) {
            return tp.getNombrelegal();
        }
        // Legal name of the current person row, or SIN_NOMBRE when none exists.
        return SIN_NOMBRE;
    }

    public String getDetailStringField(String campo, String stringDef) {
        // A missing field or a null value gives stringDef, but an empty string is returned as is.
        return detail.findFieldByName(campo) != null
                && detail.findFieldByName(campo).getStringValue() != null ? detail.findFieldByName(campo).getStringValue() : stringDef;
    }

    public void appendLineFeedCut(StringBuilder cutFeed){
        // Ten bare LF bytes precede the cut sequence, followed by a final CR LF.
        for(int i = 0; i < 10; i++){
            cutFeed.append(LINEFEED);
        }
        // ESC i: corte de papel
        cutFeed.append((char)27); 
        cutFeed.append('i');
        cutFeed.append(CR);
    }
    
    private boolean isCashProcessable(){
        // Cash-processable when subsystem 03 with transaction 6407, transaction 6406 or 6012 in
        // any subsystem, or when cheques are handled; e.g. subsystem 05 with 6407 and no cheques
        // is not.
        return ((("03".equals(this.subsistema) && "6407".equals(this.transaccionInicial)) ||
                ("6406".equals(this.transaccionInicial)) ||
                ("6012".equals(this.transaccionInicial))) ||
                (this.manejaCheque));
    }
    
    public StringBuilder appendDatosFirma(StringBuilder bufferSalida, Integer autorizado, Integer cliente,
            List<Tmovement> listaMovimientos) throws Exception{
        
        if(manejaCheque && listaMovimientos!=null && !listaMovimientos.isEmpty()){
            // Cheque number and beneficiary come from the first movement on the receipt side,
            // which is looked up twice.
            appendCommonData(
                    "# Cheque: ", "Beneficiario: ", getMovement(consultarTipoRubroAImprimir(listaMovimientos), listaMovimientos).getNumerodocumento(),
                    getMovement(consultarTipoRubroAImprimir(listaMovimientos), listaMovimientos).getNombrebeneficiario(), bufferSalida);
        }
        
        // Identification and name of the authorized person; a missing name prints an empty value
        // rather than SIN_NOMBRE.
        appendCommonData("Identificacion: ", "Nombre: ", getIdentificacion(autorizado), getNombreCliente(autorizado).equals(SIN_NOMBRE) ? "" : getNombreCliente(autorizado), bufferSalida);
        
        // RECIBI CONFORME for cash-processable transactions, FIRMA otherwise.
        bufferSalida.append(isCashProcessable()?RECIBI_CONFORME:FIRMA);
        
        
        return bufferSalida;
    }
    
    public static String lFormat(String rawString, int length) {
        return lFormat(rawString, length, " ");
    }

    /**
     * Left-aligns: lFormat("Total", 18) gives "Total" plus 13 spaces and lFormat("ABCDEFGH", 5)
     * gives "ABCDE"; null counts as "" and the filler is appended once per missing character, so
     * an empty filler adds nothing.
     */
    public static String lFormat(String rawString, int length, String filler) {
        String aux = rawString;
        StringBuilder x = new StringBuilder("");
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

    public static String rFormat(String rawString, int length) {
        return rFormat(rawString, length, " ");
    }

    /**
     * Right-aligns by prefixing filler: rFormat("$1,234.50", 11, " ") gives two spaces then the
     * text; over-long text keeps its first length characters, cutting the right end.
     */
    public static String rFormat(String rawString, int length, String filler) {
        String aux = rawString;
        StringBuilder x = new StringBuilder("");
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
        return x.toString() + aux;
    }

    public String formatNumber(BigDecimal valor) {
        if(valor==null){
            valor = BigDecimal.ZERO;
        }
        // Formats the absolute value as English-locale currency and drops the first character, the
        // currency symbol: -1234.5 becomes "1,234.50"; callers add the sign, and null prints
        // "0.00".
        return NumberFormat.getCurrencyInstance(Locale.ENGLISH).format(valor.abs().doubleValue()).substring(1);
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

}
