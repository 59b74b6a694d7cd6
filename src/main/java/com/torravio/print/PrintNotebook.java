package com.torravio.print;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioCommitableException;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.GeneralResponse;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.commonbusiness.CommonHelper;
import com.torravio.general.ParameterHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount;
import com.torravio.hb.persistence.acco.view.Tnotebookaccount;
import com.torravio.hb.persistence.acco.view.TnotebookaccountKey;
import com.torravio.hb.persistence.gene.Terminal;
import com.torravio.hb.persistence.gene.TerminalKey;
import com.torravio.hb.persistence.gene.Tprinter;
import com.torravio.hb.persistence.gene.TprinterKey;
import com.torravio.hb.persistence.prod.Tproduct;
import com.torravio.hb.persistence.prod.TproductKey;
import com.torravio.hb.persistence.prod.view.Tviewproduct;
import com.torravio.hb.persistence.prod.view.TviewproductKey;
import com.torravio.hb.persistence.trans.Titemtransaction;
import com.torravio.hb.persistence.trans.TitemtransactionKey;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.view.acco.AccountBalances;

import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;

public class PrintNotebook extends MaintenanceCommand {
    public static final String STATUS_OK = "OK-0";

    private static final long serialVersionUID = 1L;

    private static final String CCUENTA = "ccuenta";

    private String modoImpresion = "";

    private String idRedLocal = "";

    private Detail detail = null;

    private List<Tnopostertransactionaccount> nptransactions = null;

    protected Taccount ta = null;

    private Tnotebookaccount tna = null;

    public String cidioma = "ES";

    public String cmoneda = "USD";

    public Integer cia = 2;

    public String cterminal = "LOCAL";

    public String cusuario = "TORRAVIO";

    public String numeromensaje = "##";

    public String ipaddress = "127.0.0.1";

    public String tipoImpresion = "A";

    public String ccuenta = "0";

    public String fechaInicio = "";

    public Date fechaDesde = null;

    private static final Integer MARGEN_N_CUENTA = 18;

    private static final Integer MARGEN_INFO_PERSONA = 9;

    private static final Integer ESPACIOS_INFO_PERONA = 16;

    private Integer margenSupInf = 5;

    public void setMargenSupInf(Integer margenSupInf) {
        this.margenSupInf = margenSupInf;
    }

    public void setMargenSupMovimientos(Integer margenSupMovimientos) {
        this.margenSupMovimientos = margenSupMovimientos;
    }

    private Integer margenSupMovimientos = 12;

    public Integer getMargenSupMovimientos() {
        return margenSupMovimientos;
    }

    private StringBuilder bufferSalida = new StringBuilder("");

    private boolean cabeceraImpresa = false;

    private boolean enReverso = false;

    private boolean isPrintedByItem = false;

    private boolean finLibreta = false;

    private Integer numeroLineaMaxima = 0;

    private Integer inicioLineaReverso = 22;

    public Integer getInicioLineaReverso() {
        return inicioLineaReverso;
    }

    public void setInicioLineaReverso(Integer inicioLineaReverso) {
        this.inicioLineaReverso = inicioLineaReverso;
    }

    private Integer espacioCuentaInfo = 2;

    private int maximoNumLineas = 22;

    public int getMaximoNumLineas() {
        return maximoNumLineas;
    }

    public void setMaximoNumLineas(int maximoNumLineas) {
        this.maximoNumLineas = maximoNumLineas;
    }

    protected int saltoMedidaPagina = 13;

    public void setSaltoMedidaPagina(int saltoMedidaPagina) {
        this.saltoMedidaPagina = saltoMedidaPagina;
    }

    protected int saltoMedidaPaginaReverso = 34;

    private static final String MODO_ID = "ID";

    private Socket sock;

    public final static String IMPRESORA_REPORTES = "REP"; // impresora de reportes

    public final static String IMPRESORA_DOCUMENTOS = "DOC"; // impresora de documentos

    public void setSaltoMedidaPaginaReverso(int saltoMedidaPaginaReverso) {
        this.saltoMedidaPaginaReverso = saltoMedidaPaginaReverso;
    }

    protected int defaultEspaciosCredito = 15;

    protected static int defaultEspaciosFecha = 15;

    protected int defaultEspaciosDebito = 15;

    protected static int defaultEspaciosSaldo = 17;

    protected static int defatulEspaciosDescripcion = 36;

    protected int defaultDesplazamientoValores = 2;

    protected int desplazamientoValores;

    protected int espaciosFecha;

    protected int espaciosCredito;

    protected int espaciosDebito;

    protected int espaciosSaldo;

    protected int espaciosDescripcion;

    public static final char LINEFEED = 0x0A; // Line Feed.

    public static final char EJECT_FORM = 0x0C; // Form Feed.

    protected final static String SALTO = "\r\n";

    private DataOutputStream sOut; // Socket

    private TitemtransactionKey titemsK;

    private Titemtransaction titems;

    public TitemtransactionKey getTitemsK() {
        return titemsK;
    }

    public void setTitemsK(TitemtransactionKey titemsK) {
        this.titemsK = titemsK;
    }

    public Titemtransaction getTitems() {
        return titems;
    }

    public void setTitems(Titemtransaction titems) {
        this.titems = titems;
    }

    public static final Logger LOGGER = TorravioLogger.getLogger();

    private static final String HQL_NOPOSTER_TRANSACTION =
    " from com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount t " +
            " where t.pk.ccuenta = :account " +
            "and t.pk.cpersona_compania = :cia " +
            " and t.fposteo = null " +
            " order by t.pk.ftransaccion ";

    private static final String HQL_NOPOSTER_TRANSACTION_ITEM =
    "select t from com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount t, com.torravio.hb.persistence.trans.Titemdefinition td " +
            " where t.pk.ccuenta = :account " +
            "and t.pk.cpersona_compania = :cia " +
            " and t.fposteo = null " +
            " and t.csubsistema = td.pk.csubsistema " +
            " and t.ctransaccion = td.pk.ctransaccion " +
            " and t.rubro = td.pk.rubro " +
            " and td.ocultaestadodecuenta='0' " +
            " order by t.pk.ftransaccion ";

    private static final String HQL_NOPOSTER_TRANSACTION_BY_DATE =
    " from com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount t " +
            " where t.pk.ccuenta = :account " +
            "and t.pk.cpersona_compania = :cia " +
            " and t.fcontable > :ftransaccion " +
            " order by t.pk.ftransaccion ";

    private static final String HQL_NOPOSTER_TRANSACTION_BY_DATE_ITEM =
    "select t from com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount t, com.torravio.hb.persistence.trans.Titemdefinition td " +
            " where t.pk.ccuenta = :account " +
            "and t.pk.cpersona_compania = :cia " +
            " and t.fcontable > :ftransaccion " +
            " and t.csubsistema = td.pk.csubsistema " +
            " and t.ctransaccion = td.pk.ctransaccion " +
            " and t.rubro = td.pk.rubro " +
            " and td.ocultaestadodecuenta='0' " +
            " order by t.pk.ftransaccion ";

    private static final String HQL_NOPOSTER_TRANSACTION_BY_REAL_DATE =
    "from com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount t " +
            " where t.pk.ccuenta = :account " +
            "and t.pk.cpersona_compania = :cia " +
            " and t.pk.ftransaccion > :ftransaccion " +
            " order by t.pk.ftransaccion ";

    private static final String HQL_NOPOSTER_TRANSACTION_BY_REAL_DATE_ITEM =
    "select t from com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount t, com.torravio.hb.persistence.trans.Titemdefinition td " +
            " where t.pk.ccuenta = :account " +
            "and t.pk.cpersona_compania = :cia " +
            " and t.pk.ftransaccion > :ftransaccion " +
            " and t.csubsistema = td.pk.csubsistema " +
            " and t.ctransaccion = td.pk.ctransaccion " +
            " and t.rubro = td.pk.rubro " +
            " and td.ocultaestadodecuenta='0' " +
            " order by t.pk.ftransaccion ";

    private static final String HQL_NOPOSTER_TRANSACTION_FOR_REVERSE =
    " from com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount t " +
            " where t.numeromensaje = :numeromensaje " +
            "and t.pk.posteo = '1' order by t.pk.ftransaccion";

    private static final String HQL_NOPOSTER_TRANSACTION_FOR_REVERSE_ITEM =
    "select t from com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount t, com.torravio.hb.persistence.trans.Titemdefinition td " +
            " where t.numeromensaje = :numeromensaje " +
            "and t.pk.posteo = '1' " +
            "and t.csubsistema = td.pk.csubsistema "
            +
            " and t.ctransaccion = td.pk.ctransaccion "
            +
            " and t.rubro = td.pk.rubro "
            +
            " and td.ocultaestadodecuenta='0' "
            +
            " order by t.pk.ftransaccion";

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {
        detail = pDetail;

        boolean imprimirLibreta = false;

        try {
            imprimirLibreta = this.getFieldValue("IMPRIMELIB").getBooleanValue();
        } catch (TorravioException e) {
            LOGGER.info("NO SE IMPRIME LIBRETA, CAMPO IMPRIMELIB NO EXISTE EN EL DETAIL", e);
        }

        if (imprimirLibreta) {
            cia = detail.getCompany();
            cusuario = detail.getUser();
            cterminal = detail.getTerminal();
            cidioma = detail.getLanguage();
            numeromensaje = detail.getMessageId();
            ipaddress = detail.getIpaddress();
            tipoImpresion = detail.findFieldByNameCreate("MODO_IMPRESION").getStringValue();
            ccuenta = this.getFieldValue("CUENTADEBITO").getStringValue().trim();
            fechaInicio = this.getFieldValue("FECHAREIMPRESION").getValue().toString();
            fechaDesde = detail.findFieldByNameCreate("FEC_REIMPRESION").getRealDateValue();
            this.isPrintedByItem = this.isPrintedByItem();
    
            if (tipoImpresion != null) {

                try {
                    this.imprimirLibreta();
                } catch (TorravioCommitableException e) {
                    LOGGER.debug(e.getMessage());
                } finally {
                    // the printer's connection ends with the print, whether or not it went through
                    this.close();
                }
    
            }
            
            pDetail.findFieldByNameCreate("LOG_SLIP").setValue(detail.findFieldByNameCreate("LOG_SLIP").getStringValue());
        }
        
        return pDetail;
    }
    
    private boolean isPrintedByItem() {
        boolean isSave = false;

        try {
            isSave = PropertiesHandler.getConfig("impresion").getBoolean("grabarposteo");
        } catch (Exception e) {
            isSave = false;
        }

        return isSave;
    }

    public Field getFieldValue(String campo) {
        if (detail.findFieldByName(campo) != null
                && StringUtils.isNotBlank(detail.findFieldByName(campo).getStringValue())) {
            return detail.findFieldByName(campo);
        } else if (campo.equals("NUEVA_CARTOLA")) {
            return detail.findFieldByNameCreate(campo);
        } else {
            throw new TorravioException("LIB-001", "PARAMETRO NO ENVIADO: {0}", new Object[]{campo});
        }
    }

    public void imprimirLibreta() throws Exception {

        if (this.imprimeLibeta(cia, ccuenta) && !this.isTransactional()) {
            
            this.bufferSalida = this.setPrinterEncoding(this.bufferSalida);
            this.bufferSalida = this.resetLineSpacing(this.bufferSalida);

            if (!"".equals(fechaInicio)) {
                fechaInicio = this.validafInicial(fechaInicio);
            }

            Tprinter tp = this.verificarImpresora();

            if (!this.connectToPort(ipaddress, Integer.parseInt(tp.getPuerta()))) {
                throw new TorravioException("CASH-897", "LA IMPRESORA ESTA INACTIVA", new Object[]{});
            }

            CommonHelper chelper = new CommonHelper();
            this.numeroLineaMaxima = Integer.parseInt((String) chelper.getSystemParameterCompany(cia, "NOTEBOOKMAXLINES"));
            if (this.numeroLineaMaxima == null) {
                throw new TorravioException("CAJ007",
                        "NUMERO MAXIMO DE LINEAS POR LIBRETA NO DEFINIDO EN PARAMETROS", new Object[]{});
            }
            this.tna = this.getNoteBookAccount(ccuenta);
            this.ta = this.getAccount(ccuenta);

            if (!tna.getCestatuslibreta().equals("ENT")) {
                throw new TorravioException("CASH 562", "NO SE ENCONTRO LIBRETA ACTIVA PARA LA CUENTA",
                        new Object[]{});
            }

            this.setColumnSize();

            int numeroLinea = this.initializeLineNumber();
            BigDecimal saldoActualLibreta = BigDecimal.ZERO;

            // OBTENIENDO LAS FECHAS DE POSTEO Y ULTIMA
            // IMPRESION
            String fDesde = this.verfiyOrderDates();

            if ("R".equals(this.tipoImpresion)) {
                String fdesde = fDesde.substring(0, 10);
                Date dateDesde = Date.valueOf(fdesde);
                saldoActualLibreta = getAccountBalance(ccuenta, dateDesde, cia);

            } else {
                saldoActualLibreta = tna.getSaldolibreta();
            }

            BigDecimal saldoOriginalLibreta = tna.getSaldolibreta();

            this.processPrinting(0, numeroLinea, saldoActualLibreta, saldoOriginalLibreta);
        }
    }

    private void finalizePrinting(int numeroLinea, BigDecimal saldoOriginalLibreta) throws Exception {
        this.imprimirStringLibreta(this.bufferSalida);
        this.close();
        if (detail.getSubsystem().equals("04") && detail.getTransaction().contains("6064")) {
            this.tna.setCestatuslibreta("ANU");
        }

        if (!this.tipoImpresion.equals("R")) {
            tna.setNumerolinea(numeroLinea);
            tna.setFtransaccion((Timestamp) BeanManager.convertObject(detail.getAccountingDate(), Timestamp.class));
            Helper.saveOrUpdate(tna);
        } else {

            tna.setNumerolinea(numeroLinea);
            Helper.saveOrUpdate(tna);
        }

        detail.findFieldByNameCreate("LINEA").setValue(String.valueOf(numeroLinea));
    }

    private int initializeLineNumber() throws TorravioCommitableException, TorravioException {
        int numeroLinea = 0;
        try {
            numeroLinea = tna.getNumerolinea();
        } catch (Exception e) {
            numeroLinea = 1;
        }

        if (numeroLinea > numeroLineaMaxima) {
            this.getFieldValue("NUEVA_CARTOLA").setValue("1");
            this.tna.setCestatuslibreta("CAN"); // CERRAR LIBRETA
            // VENCIDA
            this.detail.setResponse(
                    new GeneralResponse(
                            STATUS_OK,
                            "TRANSACCION REALIZADA CORRECTAMENTE, DEBE INGRESAR UNA NUEVA CARTOLA PARA IMPRIMIR",
                            "DEBE INGRESAR UNA NUEVA CARTOLA PARA IMPRIMIR"));
            throw new TorravioCommitableException(
                    STATUS_OK,
                    "TRANSACCION REALIZADA CORRECTAMENTE, DEBE INGRESAR UNA NUEVA CARTOLA PARA IMPRIMIR",
                    new Object[]{"DEBE INGRESAR UNA NUEVA CARTOLA PARA IMPRIMIR"});

        }

        try {
            numeroLinea = this.getFieldValue("LINEA").getIntegerValue();
        } catch (TorravioException e) {
            LOGGER.debug("NO SE RECIBIO EL NUMERO DE LINEA DESDE EL FORMULARIO, SE TOMA DE LA BDD", e);
        }

        if (numeroLinea == saltoMedidaPagina) {
            numeroLinea = numeroLinea + 1;
        }

        if (numeroLinea > numeroLineaMaxima) {
            this.getFieldValue("NUEVA_CARTOLA").setValue("1");
            this.tna.setCestatuslibreta("CAN"); //CERRAR LIBRETA VENCIDA
            throw new TorravioException(STATUS_OK, "FIN DE LIBRETA, FAVOR INGRESE UNA NUEVA",
                    new Object[]{"FIN DE LIBRETA, FAVOR INGRESE UNA NUEVA"});
        }
        return numeroLinea;
    }

    private void processPrinting(int registro, int numeroLinea, BigDecimal saldoActualLibreta,
            BigDecimal saldoOriginalLibreta) throws Exception {
        for (Tnopostertransactionaccount noPosterTransaction : this.nptransactions) {
            registro++;

            if (this.manageEndOfNoteBook(numeroLinea, registro)) {
                break;
            }

            BigDecimal saldoImpresion = BigDecimal.ZERO;
            String descripcion = "Sin Descripcion";

            titemsK = new TitemtransactionKey(detail.getLanguage(), noPosterTransaction.getCsubsistema(),
                    noPosterTransaction.getCtransaccion(), noPosterTransaction.getVersiontransaccion(),
                    noPosterTransaction.getRubro(), ApplicationDates.getDefaultExpiryTimestamp());
            titems = (Titemtransaction) Helper.getBean(Titemtransaction.class, titemsK);

            if (titems != null) {
                descripcion = StringUtils.defaultIfEmpty(titems.getDescripcionrecibo(), "Sin Descripcion");
            }

            if (noPosterTransaction.getSumaposteo().equals("1")) {
                saldoActualLibreta = saldoActualLibreta.add(noPosterTransaction.getValortransaccion());
            } else {
                saldoActualLibreta = saldoActualLibreta.subtract(noPosterTransaction.getValortransaccion());
            }
            saldoImpresion = saldoActualLibreta;

            numeroLinea = this.filtrarNumeroLinea(this.bufferSalida, numeroLinea, registro);

            if (registro == 1 && !this.cabeceraImpresa && !this.enReverso) {
                this.bufferSalida = this.setPrintLineFrontSide(this.bufferSalida, numeroLinea);
            }

            this.imprimirLineaMovimiento(this.bufferSalida,
                    (String) BeanManager.convertObject(noPosterTransaction.getPk().getFtransaccion().toString()
                            .substring(0, 10), String.class),
                    NumberFormat.getCurrencyInstance(Locale.ENGLISH).format(noPosterTransaction.getValortransaccion())
                            .substring(1), "C".equals(noPosterTransaction.getDebitocredito()),
                    NumberFormat.getCurrencyInstance(Locale.ENGLISH).format(saldoImpresion).replace("\u00a4", ""), descripcion,
                    (String) BeanManager.convertObject(noPosterTransaction.getCusuario_transaccion(), String.class),
                    numeroLinea);
            numeroLinea = numeroLinea + 1;

            this.verificarMaximasLineas(numeroLinea, this.bufferSalida);

            if (!"R".equals(this.tipoImpresion)) {
                this.actualizarPosteo(noPosterTransaction);
            }

            // the passbook's last line on the last transaction: its end, with none left
            if (registro == this.nptransactions.size()) {
                this.manageEndOfNoteBook(numeroLinea, registro + 1);
            }
        }

        this.finalizePrinting(numeroLinea, saldoOriginalLibreta);
    }

    private boolean manageEndOfNoteBook(int numeroLinea, int registro) {
        if (finLibreta) {
            this.getFieldValue("NUEVA_CARTOLA").setValue("1");
            detail.findFieldByNameCreate("LINEAPOSTEO").setValue(String.valueOf(numeroLinea));
            if (registro <= this.nptransactions.size()) {
                if (!"R".equals(this.tipoImpresion)) {
                    tna.setCestatuslibreta("CAN"); //CERRAR LIBRETA VENCIDA
                }
                detail.setResponse(new GeneralResponse(STATUS_OK,
                        "TRANSACCION REALIZADA CORRECTAMENTE. EXISTEN TRANSACCIONES POR IMPRIMIR SOLICITE NUEVA CARTOLA.",
                        "EXISTEN TRANSACCIONES POR IMPRIMIR SOLICITE NUEVA CARTOLA"));
            } else {
                detail.setResponse(new GeneralResponse(STATUS_OK,
                        "TRANSACCION REALIZADA CORRECTAMENTE. FIN DE CARTOLA", "FIN DE CARTOLA"));
            }
            return true;
        }
        return false;
    }

    private String verfiyOrderDates() throws Exception {
        String fDesde = "";

        if (StringUtils.isNotBlank(fechaInicio)) {
            String fUltimoPosteo = this.getUltimaFechaPosteo(cia, ccuenta);
            if (fUltimoPosteo == null) {
                fUltimoPosteo = this.getPrimeraFechaPosteo(cia, ccuenta);
                if (fUltimoPosteo == null) {
                    fUltimoPosteo = fechaInicio;
                }
            }
            fDesde = this.getFechaImpresion(fechaInicio, fUltimoPosteo);
        }
        return fDesde;
    }

    private boolean isTransactional() throws TorravioException, Exception {
        if ("R".equals(this.tipoImpresion)) {

            // including real date functionality

            boolean byrealDate = false;
            try {
                byrealDate = ParameterHelper.getInstance().obtainParameterText("REIMPRESIONFECHAREAL", detail.getCompany())
                        .compareTo("1") == 0;
            } catch (Exception e) {
                byrealDate = false;
            }

            if (byrealDate) {
                this.nptransactions = this.getNoPrintedTransactionByRealDate(cia, ccuenta, fechaDesde);
            } else {
                this.nptransactions = this.getNoPrintedTransactionByDate(cia, ccuenta, fechaDesde);
            }

        } else if ("L".equals(this.tipoImpresion)) {
            this.nptransactions = this.getNoPrintedTransaction(cia, ccuenta);
        } else {
            return true;
        }

        if (this.nptransactions == null || this.nptransactions.isEmpty()) {
            throw new TorravioException("DVI072", "LA CUENTA {0} NO TIENE TRANSACCIONES POR IMPRIMIR",
                    new Object[]{ccuenta});
        }

        return false;
    }

    private Tprinter verificarImpresora() throws TorravioException, Exception {
        Tprinter tp = this.getImpresora(cterminal, IMPRESORA_REPORTES);

        if (tp != null) {
            ipaddress = tp.getIpaddress();
            idRedLocal = tp.getIdredlocal();
            modoImpresion = tp.getCmodoimpresion();
        } else {
            throw new TorravioException("CASH-896", "NO SE ENCONTRO IMPRESORA", new Object[]{});
        }
        return tp;
    }

    public void actualizarPosteo(Tnopostertransactionaccount noPosterTransaction) throws Exception {
        // ALTERANDO SALDO DE LIBRETA

        BigDecimal notebookbalance = this.tna.getSaldolibreta();
        if (noPosterTransaction.getSumaposteo().compareTo("1") == 0) {
            notebookbalance = notebookbalance.add(noPosterTransaction.getValortransaccion());
        } else {
            notebookbalance = notebookbalance.subtract(noPosterTransaction.getValortransaccion());
        }

        this.tna.setSaldolibreta(notebookbalance);

        Tnopostertransactionaccount ptran = (Tnopostertransactionaccount) noPosterTransaction.cloneMe();
        ptran.setCusuario_posteo(cusuario);
        ptran.setCterminal_posteo(cterminal);
        ptran.setFposteo(ApplicationDates.getInstance().getDataBaseTimestamp());
        ptran.getPk().setPosteo("1");
        Helper.saveOrUpdate(ptran);
        Helper.expire(noPosterTransaction);
    }

    public boolean imprimeLibeta(Integer compania, String ccuenta) throws Exception {
        TaccountKey taKey = new TaccountKey(ccuenta, ApplicationDates.getDefaultExpiryTimestamp(), compania);
        Taccount tac = (Taccount) Helper.getBean(Taccount.class, taKey);
        if (tac != null) {
            TviewproductKey tvpKey = new TviewproductKey(tac.getPk().getCpersona_compania(), tac.getCsubsistema(),
                    tac.getCgrupoproducto(), tac.getCproducto(), ApplicationDates.getDefaultExpiryTimestamp());
            Tviewproduct tvp = (Tviewproduct) Helper.getBean(Tviewproduct.class, tvpKey);
            if (tvp != null) {
                return tvp.getLibreta().equals("1");
            }
        }
        return false;
    }

    public StringBuilder setPrinterEncoding(StringBuilder sb) {
        char LINEENCODE1 = 0x1B;
        char LINEENCODE2 = 0x52;
        char LINEENCODE3 = 0x0C; // formfeed

        sb.append(LINEENCODE1);
        sb.append(LINEENCODE2);
        sb.append(LINEENCODE3);
        return sb;
    }

    public StringBuilder setPrintLineFrontSide(StringBuilder bufferSalida, int numeroLinea) {
        int incremento = 0;

        // un salto adicional al pasar el limite de la pagina
        if (numeroLinea >= this.saltoMedidaPagina) {
            incremento = incremento + 1;
        }

        for (int i = 0; i < (this.margenSupMovimientos + incremento); i++) {
            bufferSalida.append(LINEFEED);
        }

        bufferSalida = this.resetLineSpacing(bufferSalida);
        bufferSalida.append(LINEFEED);
        bufferSalida.append(LINEFEED);
        bufferSalida = this.setLineSpacing(bufferSalida);

        for (int i = 0; i < numeroLinea; i++) {
            bufferSalida.append(LINEFEED);
        }

        return bufferSalida;
    }

    public StringBuilder setPrintLineBackSide(StringBuilder bufferSalida, Integer numeroLinea) {
        int incremento = 0;

        if (numeroLinea >= this.saltoMedidaPaginaReverso) {
            incremento = incremento + 1;
        }

        for (int i = 0; i < (12 + incremento); i++) {
            bufferSalida.append(LINEFEED);
        }

        bufferSalida = this.resetLineSpacing(bufferSalida);
        bufferSalida.append(LINEFEED);
        bufferSalida.append(LINEFEED);
        bufferSalida = this.setLineSpacing(bufferSalida);

        for (int i = 0; i < (numeroLinea - maximoNumLineas); i++) {
            bufferSalida.append(LINEFEED);
        }

        return bufferSalida;
    }

    public void verificarMaximasLineas(int numeroLinea, StringBuilder bufferSalida) {
        if (numeroLinea >= maximoNumLineas & !enReverso) {
            appendFinLibreta(bufferSalida);
        } else if (numeroLinea > numeroLineaMaxima) {
            finLibreta = true;
            appendFinLibreta(bufferSalida);
        }
    }

    /**
     * getNoPrintedTransaction
     * 
     * @param pCompania
     *            Compania al que pertenece el cliente principal de la cuenta
     * @param pAccount
     *            Cuenta para la cual se desea buscar las transacciones no impresas y no posteadas
     * @return Lista de movimientos que no han sido posteados para una cuenta determinada
     * @throws Exception
     */
    public List<Tnopostertransactionaccount> getNoPrintedTransaction(Integer pCompania, String pAccount)
            throws Exception {
        UtilHB utilHB = new UtilHB();

        utilHB.setSentence(this.isPrintedByItem? HQL_NOPOSTER_TRANSACTION_ITEM : HQL_NOPOSTER_TRANSACTION);
        utilHB.setInteger("cia", pCompania);
        utilHB.setString("account", pAccount);

        return utilHB.getResults();

    }

    /**
     * getNoPrintedTransactionByDate
     * 
     * @param pCompania
     *            Compania al que pertenece el cliente principal de la cuenta
     * @param pAccount
     *            Cuenta para la cual se desea buscar las transacciones
     * @param fTransaccion
     *            Fecha contable desde la que se desea buscar los movimientos de la libreta
     * @return Lista de movimientos de la cuenta posteriores a la fecha indicada
     * @throws Exception
     */
    public List<Tnopostertransactionaccount> getNoPrintedTransactionByDate(Integer pCompania, String pAccount,
            Date fTransaccion) throws Exception {
        UtilHB utilHB = new UtilHB();

        utilHB.setSentence(this.isPrintedByItem ? HQL_NOPOSTER_TRANSACTION_BY_DATE_ITEM : HQL_NOPOSTER_TRANSACTION_BY_DATE);
        utilHB.setInteger("cia", pCompania);
        utilHB.setString("account", pAccount);
        utilHB.setDate("ftransaccion", fTransaccion);

        return utilHB.getResults();

    }

    /**
     * getNoPrintedTransactionByRealDate
     * 
     * @param pCompania
     *            Compania al que pertenece el cliente principal de la cuenta
     * @param pAccount
     *            Cuenta para la cual se desea buscar las transacciones
     * @param fTransaccion
     *            Fecha real de transaccion desde la que se desea buscar los movimientos de la libreta
     * @return Lista de movimientos de la cuenta posteriores a la fecha indicada
     * @throws Exception
     */
    public List<Tnopostertransactionaccount> getNoPrintedTransactionByRealDate(Integer pCompania, String pAccount,
            Date fTransaccion) throws Exception {
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(this.isPrintedByItem ? HQL_NOPOSTER_TRANSACTION_BY_REAL_DATE_ITEM : HQL_NOPOSTER_TRANSACTION_BY_REAL_DATE);
        utilHB.setInteger("cia", pCompania);
        utilHB.setString("account", pAccount);
        utilHB.setTimestamp("ftransaccion", new Timestamp(fTransaccion.getTime()));

        return utilHB.getResults();

    }

    public List<Tnopostertransactionaccount> getNoPrintedTransactionForReverse(String numeromensaje) throws Exception {
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(this.isPrintedByItem ? HQL_NOPOSTER_TRANSACTION_FOR_REVERSE_ITEM : HQL_NOPOSTER_TRANSACTION_FOR_REVERSE);
        utilHB.setString("numeromensaje", numeromensaje);
        return utilHB.getResults();
    }

    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

    public String getFechaImpresion(String fechaInicial, String fUltimoPosteo) throws Exception {
        Date finicial = Date.valueOf(fechaInicial.substring(0, 10));
        Date ffinal = Date.valueOf(fUltimoPosteo.substring(0, 10));

        if (finicial.after(ffinal)) {
            return fUltimoPosteo;
        }
        return fechaInicial;
    }

    public String getUltimaFechaPosteo(Integer compania, String cuenta) throws Exception {

        String SQLrFechaPosteoItem = "select to_char(max(ftransaccion),'yyyy-mm-dd') from TCUENTATRANSACCIONESNOPOSTEADA t, TTRANSACCIONRUBROSDEFINICION td where t.cpersona_compania = :ccompania and t.ccuenta = :ccuenta and fposteo is not null "
                + "and t.csubsistema = td.csubsistema "
                + " and t.ctransaccion = td.ctransaccion "
                + " and t.rubro = td.rubro "
                + " and td.ocultaestadodecuenta='0' ";

        String SQLrFechaPosteoNoItem = "select to_char(max(ftransaccion),'yyyy-mm-dd') from TCUENTATRANSACCIONESNOPOSTEADA where cpersona_compania = :ccompania and ccuenta = :ccuenta and fposteo is not null";

        String SQLrFechaPosteo = this.isPrintedByItem ? SQLrFechaPosteoItem : SQLrFechaPosteoNoItem;

        SQLQuery query = Helper.createSQLQuery(SQLrFechaPosteo);
        query.setInteger("ccompania", compania);
        query.setString(CCUENTA, cuenta);
        Object result = query.uniqueResult();
        if (result != null) {
            return String.valueOf(result);
        }
        return null;
    }

    public String getPrimeraFechaPosteo(Integer compania, String cuenta) throws Exception {

        String SQLrFechaPosteoItem = "select to_char(min(ftransaccion),'yyyy-mm-dd') from TCUENTATRANSACCIONESNOPOSTEADA t, TTRANSACCIONRUBROSDEFINICION td where t.cpersona_compania = :ccompania and t.ccuenta = :ccuenta and t.fposteo is null "
                + " and t.csubsistema = td.csubsistema "
                + " and t.ctransaccion = td.ctransaccion "
                + " and t.rubro = td.rubro "
                + " and td.ocultaestadodecuenta='0' ";

        String SQLrFechaPosteoNoItem = "select to_char(min(ftransaccion),'yyyy-mm-dd') from TCUENTATRANSACCIONESNOPOSTEADA where cpersona_compania = :ccompania and ccuenta = :ccuenta and fposteo is null ";

        String SQLrFechaPosteo = this.isPrintedByItem ? SQLrFechaPosteoItem : SQLrFechaPosteoNoItem;

        SQLQuery query = Helper.createSQLQuery(SQLrFechaPosteo);
        query.setInteger("ccompania", compania);
        query.setString(CCUENTA, cuenta);
        Object result = query.uniqueResult();
        if (result != null) {
            return String.valueOf(result);
        }
        return null;

    }

    public Tnotebookaccount getNoteBookAccount(String cuenta) throws Exception {
        TnotebookaccountKey tnaKey = new TnotebookaccountKey(cuenta, ApplicationDates.getDefaultExpiryTimestamp(),
                cia);
        Tnotebookaccount tna = (Tnotebookaccount) Helper.getBean(Tnotebookaccount.class, tnaKey);
        if (tna != null) {
            return tna;
        }
        throw new TorravioException("CASH 562", "LIBRETA NO ENCONTRADA PARA IMPRESION", new Object[]{});

    }

    public Taccount getAccount(String cuenta) throws Exception {
        TaccountKey taKey = new TaccountKey(cuenta, ApplicationDates.getDefaultExpiryTimestamp(), cia);
        Taccount ta = (Taccount) Helper.getBean(Taccount.class, taKey);
        if (ta != null) {
            return ta;
        }
        throw new TorravioException("CASH 562", "CUENTA {0} NO ENCONTRADA PARA IMPRESION", new Object[]{cuenta});

    }

    public Tprinter getImpresora(String terminal, String tipoImpresora) throws Exception {

        TerminalKey ttKey = new TerminalKey(terminal, ApplicationDates.getDefaultExpiryTimestamp());

        Terminal t = (Terminal) Helper.getBean(Terminal.class, ttKey);

        if (t != null) {
            String cImpresora = null;

            if (tipoImpresora.compareTo(IMPRESORA_DOCUMENTOS) == 0) {
                cImpresora = t.getCimpresora_documentos();
            } else if (tipoImpresora.compareTo(IMPRESORA_REPORTES) == 0) {
                cImpresora = t.getCimpresora_reportes();
            } else {
                cImpresora = t.getCimpresora_validacion();
            }

            TprinterKey tpKey = new TprinterKey(cImpresora, ApplicationDates.getDefaultExpiryTimestamp());
            return (Tprinter) Helper.getBean(Tprinter.class, tpKey);
        }
        return null;
    }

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
        }
        return true;
    }

    public String validafInicial(String fecha) {
        String fechareimpresion = fecha;

        String fcompare = fecha.substring(0, 10);
        Date dfcompare = Date.valueOf(fcompare);

        String fechaInicial = "";

        try {
            PropertiesHandler ph = new PropertiesHandler("impresion");
            fechaInicial = ph.getStringValue("fechaInicial");
        } catch (Exception e) {
            fechaInicial = "2005-12-01";
        }

        Date fmax = Date.valueOf(fechaInicial);

        if (dfcompare.compareTo(fmax) < 0) {
            fechareimpresion = fechaInicial;
        }
        return fechareimpresion;
    }

    private void setColumnSize() throws Exception {
        this.desplazamientoValores = defaultDesplazamientoValores;
        this.espaciosFecha = defaultEspaciosFecha;
        this.espaciosDebito = defaultEspaciosDebito;
        this.espaciosCredito = defaultEspaciosCredito;
        this.espaciosSaldo = defaultEspaciosSaldo;
        this.espaciosDescripcion = defatulEspaciosDescripcion;
    }

    public static String lFormat(String rawString, int length) {
        return lFormat(rawString, length, " ");
    }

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

    public void appendReverseFeed(StringBuilder bufferSalida) {
        bufferSalida.append((char) 0x1b);
        bufferSalida.append('e');
        bufferSalida.append((char) 0x01);
    }

    private BigDecimal getAccountBalance(String ccuenta, Date fechadesde, Integer compania) throws Exception {
        TaccountKey aKey = new TaccountKey(ccuenta, ApplicationDates.getDefaultExpiryTimestamp(), compania);
        Taccount taccount = (Taccount) Helper.getSession().get(Taccount.class, aKey);

        if (taccount == null) {
            return Constant.BD_ZERO;
        }

        TransactionBalance.setBalanceData(new BalanceData());
        AccountBalances accountBalances = new AccountBalances(taccount, fechadesde);

        if (accountBalances == null) {
            return Constant.BD_ZERO;
        }

        return accountBalances.getAccountant();
    }

    public int filtrarNumeroLinea(StringBuilder bufferSalida, Integer numeroLinea, Integer registro) throws Exception {
        if (numeroLinea == 1) {
            bufferSalida = new StringBuilder("");
            bufferSalida = this.resetLineSpacing1(bufferSalida);
            for (int i = 0; i < margenSupInf; i++) {
                bufferSalida.append(LINEFEED);
            }
            appendInformacionCabecera(numeroLinea, bufferSalida);
            for (int i = 0; i < espacioCuentaInfo; i++) {
                bufferSalida.append(LINEFEED);
            }
            bufferSalida = this.resetLineSpacing(bufferSalida);
            bufferSalida.append(LINEFEED);
            bufferSalida.append(LINEFEED);
            bufferSalida = this.setLineSpacing(bufferSalida);

            this.cabeceraImpresa = true;
        } else if ((numeroLinea != saltoMedidaPagina)
                && ((numeroLinea != saltoMedidaPaginaReverso) || (!this.enReverso))) {
            if (numeroLinea == maximoNumLineas) {

                if (registro > 1) {
                    this.appendEjectForm(bufferSalida);
                }

                numeroLinea = inicioLineaReverso;
                bufferSalida = this.setPrintLineBackSide(bufferSalida, numeroLinea);
                this.enReverso = true;
            } else if ((numeroLinea > this.maximoNumLineas) && !this.enReverso) {
                bufferSalida = this.setPrintLineBackSide(bufferSalida, numeroLinea);
                this.enReverso = true;
            }
        } else {
            bufferSalida.append(LINEFEED);
        }
        this.bufferSalida = bufferSalida;
        return numeroLinea;

    }

    public void imprimirLineaMovimiento(StringBuilder bufferSalida, String fechaImprimir, String strValue,
            boolean credit, String strSaldo, String strSiglas, String usuario, Integer numeroLinea) {

        bufferSalida.append(lFormat(" ", this.desplazamientoValores));
        bufferSalida.append(lFormat(String.valueOf(numeroLinea), 3));
        bufferSalida.append(lFormat(fechaImprimir, this.espaciosFecha));
        String desc = StringUtils.defaultIfEmpty(strSiglas, "Sin descripcion");
        bufferSalida.append(lFormat(desc, this.espaciosDescripcion, " "));
        bufferSalida.append(rFormat((credit ? "+" : "-") + strValue,
                credit ? this.espaciosCredito : this.espaciosDebito, " "));
        bufferSalida.append(rFormat(strSaldo, this.espaciosSaldo, " "));
        bufferSalida.append(SALTO);

    }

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

    public void appendFinLibreta(StringBuilder bufferSalida) {
        bufferSalida.append(lFormat(" ", 27));
        bufferSalida.append(lFormat("_", 50, "_"));
        bufferSalida.append(SALTO);
    }

    public void appendEjectForm(StringBuilder bufferSalida) {
        bufferSalida.append(EJECT_FORM);
        bufferSalida.append((char) 0x1B);
        bufferSalida.append('f');
        bufferSalida.append((char) 0x00);
        bufferSalida.append((char) 0x1E);
        bufferSalida.append((char) 0x1B);
        bufferSalida.append('c');
        bufferSalida.append('0');
        bufferSalida.append((char) 0x04);

    }

    public void appendInformacionCabecera(int numeroActual, StringBuilder bufferSalida) throws Exception {
        try {
            String sqltpersonidentificacion = "select b.identificacion, b.nombrelegal from tcuentaspersona a join tpersona b on a.cpersona= b.cpersona where a.ccuenta=:ccuenta and a.CRELACIONPRODUCTO = 'PRI' and a.fhasta=:fhasta and b.fhasta=:fhasta";
            SQLQuery qtpersonidentificacion = Helper.createSQLQuery(sqltpersonidentificacion);
            qtpersonidentificacion.setString(CCUENTA, this.ta.getPk().getCcuenta());
            qtpersonidentificacion.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
            List<Object[]> ltpersonaidentificacion = qtpersonidentificacion.list();
            String identificacion = "SIN IDENTIFICACION";
            String nombreLegal = "SIN NOMBRE";

            if (!ltpersonaidentificacion.isEmpty()) {
                identificacion = BeanManager.convertObject(ltpersonaidentificacion.get(0)[0], String.class).toString();
                nombreLegal = BeanManager.convertObject(ltpersonaidentificacion.get(0)[1], String.class).toString();
            }

            bufferSalida.append(lFormat(" ", MARGEN_N_CUENTA)).append(ta.getPk().getCcuenta());
            bufferSalida.append('\n');

            for (int i = 0; i < espacioCuentaInfo; i++) {
                bufferSalida.append(LINEFEED);
            }

            bufferSalida.append(lFormat(" ", MARGEN_INFO_PERSONA))
                    .append(lFormat("IDENTIFICACION:", ESPACIOS_INFO_PERONA))
                    .append(identificacion);
            bufferSalida.append('\n');
            bufferSalida.append(lFormat(" ", MARGEN_INFO_PERSONA))
                    .append(lFormat("NOMBRE:", ESPACIOS_INFO_PERONA)).append(nombreLegal);
            bufferSalida.append('\n');
            bufferSalida.append(lFormat(" ", MARGEN_INFO_PERSONA))
                    .append(lFormat(" ", ESPACIOS_INFO_PERONA))
                    .append(getNombreProductoCuenta(ta));
            bufferSalida.append('\n');
        } catch (Exception e) {
            throw e;
        }
    }

    protected String getNombreProductoCuenta(Taccount ta) throws Exception {

        TproductKey tpKey = new TproductKey(this.cidioma, ta.getPk().getCpersona_compania(), ta.getCsubsistema(),
                ta.getCgrupoproducto(), ta.getCproducto(), ApplicationDates.getDefaultExpiryTimestamp());
        Tproduct tp = (Tproduct) Helper.getBean(Tproduct.class, tpKey);

        if (tp != null) {
            return tp.getDescripcion();
        }
        return "SIN PRODUCTO";
    }

    public void close() throws Exception {
        if (sOut != null) {
            sOut.close();
        }
        if (sock != null) {
            sock.close();
        }
    }

    /**
     * @param bufferSalida
     *            StringBuilder
     * @throws Exception
     *             envia un mensaje de texto a la impresora.
     */
    public void imprimirStringLibreta(StringBuilder bufferSalida) throws Exception {
        try {
            // para que se salten la siguiente página
            bufferSalida.append(EJECT_FORM);
            StringBuilder newBuffer = new StringBuilder();
            appendEjectForm(newBuffer);
            newBuffer.append(bufferSalida.toString());
            newBuffer.append('\u001b');
            newBuffer.append('0');
            newBuffer.append('\u0000');
            write(newBuffer.toString());
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * @param mensaje
     *            String envia un mensaje de texto a la impresora
     */
    public void write(String mensaje) {
        LOGGER.debug("Posteo a Imprimir:\n" + mensaje.replaceAll("\\p{Cntrl}", ""));
        LOGGER.debug("##########################################################");
        LOGGER.debug("Buscando impresoras que coincidan con " + idRedLocal);
        
        detail.findFieldByNameCreate("LOG_SLIP").setValue(mensaje.replaceAll("\\p{Cntrl}", "\n"));
        String log_recibos = "";

        try {
            log_recibos = ParameterHelper.getInstance().obtainParameterText("LOG_RECIBOS_SPLIP", detail.getCompany());
        } catch (Exception e) {
            log_recibos = "0";
        }

        if (log_recibos.compareTo("0") == 0) {
            if (modoImpresion.equals(MODO_ID)) {
                com.torravio.common.print.Print impresora = new com.torravio.common.print.Print(idRedLocal);
    
                try {
                    impresora.initPrint();
                    impresora.printString(mensaje, 1);
    
                } catch (Exception e) {
                    LOGGER.warn("ERROR DE LECTURA DE STREAM", e);
                    throw new TorravioException("CASH-897", "LA IMPRESORA ESTA INACTIVA", e);
                }
            } else {
                try {
                    sOut = new DataOutputStream(this.sock.getOutputStream());
                    sOut.write(mensaje.getBytes("ISO-8859-1"), 0, mensaje.length());
                } catch (Exception e) {
                    LOGGER.warn("ERROR DE LECTURA DE STREAM", e);
                    throw new TorravioException("CASH-897", "LA IMPRESORA ESTA INACTIVA", e);
                }
            }
        }

        LOGGER.info("Fin buscando impresoras......");
        LOGGER.info("##########################################################");
    }

    public StringBuilder resetLineSpacing1(StringBuilder sb) {
        char LINESPACE1 = 0x1B;

        char LINESPACE2 = 0x2B;

        sb.append(LINESPACE1);
        sb.append(LINESPACE2);
        return sb;
    }

    public StringBuilder resetLineSpacing2(StringBuilder sb) {
        char LINESPACE1 = 0x1B;

        char LINESPACE2 = 0x27;

        sb.append(LINESPACE1);
        sb.append(LINESPACE2);
        return sb;
    }

    public StringBuilder resetLineSpacing(StringBuilder sb) {
        char LINESPACE1 = 0x1B;

        char LINESPACE2 = 0x31;

        sb.append(LINESPACE1);
        sb.append(LINESPACE2);
        return sb;
    }

    public StringBuilder setLineSpacing(StringBuilder sb) {
        char LINESPACE1 = 0x1B; // set line spacing

        char LINESPACE2 = 0x33;

        char LINESPACE3 = 0x1A; // 26/216 pulgadas (aprox)

        sb.append(LINESPACE1);
        sb.append(LINESPACE2);
        sb.append(LINESPACE3);
        return sb;
    }
}
