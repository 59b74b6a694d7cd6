/*
 * Holds the values of one transaction record as a mutable bean that can be serialized and cloned.
 * Its state is only instance fields of String, Integer, Long, BigDecimal, Boolean, boolean and int
 * type. Every instance field has its own getter and setter, which return or store the value as
 * given with no check or conversion, so fields can be filled in any order. Several fields start
 * with a preset value instead of null, and callers see that value until they overwrite it. Apart
 * from plain access, clone gives a field-by-field copy, and getAnioMesContable builds a
 * six-character string from fcontabledesde.
 */
package com.torravio.print;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Implementing Cloneable lets Object.clone copy the instance without throwing. Implementing
 * Serializable lets the whole object be written to a stream, because every field holds a primitive
 * or a serializable JDK type. The class has only the implicit no-argument constructor, so an
 * instance begins with the declared initial values and is then filled through its setters.
 */
public class TranData implements Cloneable, Serializable {

	/**
	 * A fixed serialVersionUID keeps streams readable after fields are added or removed. When an
	 * older stream is read, a field missing from it gets the plain Java default (null, 0 or
	 * false), not the initializer written here. Field initializers do not run during
	 * deserialization of this class, so a preset such as "SAL" or Boolean.FALSE is lost in that
	 * case.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Autoboxing the literal 0 gives the cached Integer instance, the same object
	 * Integer.valueOf(0) returns. Because the constant is protected, subclasses and classes in the
	 * same package can read it. It is the starting value of subcuenta.
	 */
	protected static final Integer CERO_INT = 0;
	/**
	 * Built from the int 0, this value has scale 0. BigDecimal.equals also compares scale, so new
	 * BigDecimal("0.00").equals(CERO) is false, while compareTo returns 0 for the same pair. Zero
	 * tests against this constant therefore need compareTo.
	 */
	protected static final BigDecimal CERO = new BigDecimal(0);

	/**
	 * This and the other String fields are stored exactly as their setters receive them: no
	 * trimming, no format check and no null guard. An empty string and null stay distinct values.
	 */
	private String numeromensaje;
	private Integer stransaccion;
	private String fparticion;

	private String fterminal;
	private String fappserver;
	private String fdbaseserver;

	/**
	 * This is the only Long field. Its getter returns the boxed value, which is null until set, so
	 * assigning it to a primitive long throws NullPointerException.
	 */
	private Long cimagenDocumento;
	private String modotransaccion;
	private String reverso;
	private String numeromensajeReverso;
	private String debitocredito;

	private Integer cpersonaCompaniacuenta;

	private String cgrupobalance;
	private String csubgrupobalance;
	private String ccategoriacontable;
	private String cgrupocontable;
	private String csubgrupocontable;

	private String ccuenta;
	private String tipoCheque;

	private String codExcepcionChq;

	private String frealhasta;
	private String frealdesde;
	private String cpaisCuenta;
	private Integer cregionCuenta;
	private String cprovinciaCuenta;
	private String cciudadCuenta;
	private Integer csucursalCuenta;
	private Integer coficinaCuenta;
	private Integer cdepartamento;
	private String carea;
	private String ctipobanca;
	private String csubsistema;

	private String cgrupoproducto;
	private String cproducto;
	private String cposiciondinero;
	private String cmercadodivisas;
	private Integer cpersonaEmisor;
	private String cusuarioOficialcuenta;
	private String cestatuscuenta;
	private String fapertura;
	/**
	 * Every BigDecimal field, this one included, starts as null rather than CERO. Calling add or
	 * compareTo on one that was never set throws NullPointerException. The same holds for the
	 * Integer fields, which also have no initializer except subcuenta and cclaveconsolidacion.
	 */
	private BigDecimal montooriginal;
	private Integer plazooriginal;
	private String fvencimiento;
	private String finicioSubcuenta;
	private Integer plazosubcuenta;
	private String ccodigoplazoRemanente;
	private String cbasecalculo;
	/**
	 * Starts at CERO_INT, so a fresh instance reports 0 rather than null. setSubcuenta(null) still
	 * replaces it with null, and no method here restores the 0.
	 */
	private Integer subcuenta = CERO_INT;
	private Integer cpersona;
	private String ctipopersona;
	private String cpaisNacionalidad;
	private String cresidencia;
	private String csectoreconomico;
	private Integer cpersonaCompaniaorigen;
	private String cpaisOrigen;
	private Integer cregionOrigen;
	private String cprovinciaOrigen;
	private String cciudadOrigen;
	private Integer csucursalOrigen;
	private Integer coficinaOrigen;
	private String cterminal;
	private String ccanal;
	private String cusuario;
	private String csubsistemaTransaccion;
	private String ctransaccion;
	private String versiontransaccion;
	private Integer rubro;
	/**
	 * getAnioMesContable reads only fcontabledesde, not fcontablehasta.
	 */
	private String fcontablehasta;
	private String fcontabledesde;
	/**
	 * Preset to the string "1", so a fresh instance reports "1" here instead of null.
	 */
	private String cierrediacontable = "1";
	private String ctipocomponente;
	private Integer ccomponentecodigo;
	private Integer cconceptocontable;
	private String cconcepto;
	private String descripcionadicional;
	private String identificacionbeneficiario;
	private String nombrebeneficiario;
	private String fvalor;
	private String fdisponibilidad;
	private String cmonedaCuenta;
	private BigDecimal valormonedacuenta;
	private String cmonedaOficial;
	private BigDecimal valormonedaoficial;
	/**
	 * Preset to "SAL". This field is separate from ctiposaldo, which has no initializer and starts
	 * as null.
	 */
	private String ctiposaldocategoria = "SAL";
	private String ctiporetencion;
	private BigDecimal saldomonedacuenta;
	private BigDecimal saldomonedaoficial;
	private BigDecimal montoparatasa;
	private BigDecimal tasaaplicada;
	private Integer sgrupocuentas;
	private String corigenfondos;
	private Integer numerorenovacion;
	private String documentonegociable;
	private String ctipocuota;
	private String ccondicionoperativa;
	private Integer nivelseguridad;
	private String tasareajustable;
	private String tasavariable;
	private String cdestinofondos;
	private String ctipoproducto;
	private String numeropapeleta;
	private String numerodocumento;
	private String rutatransito;
	private String numeromensajeFvalor;
	private Integer numDiasRetencion;

	private String cuentagirada;
	private Integer cpersonaCorresponsal;
	private String codigocontable;
	private String ctiposaldo;
	/**
	 * Integer.valueOf("1") parses the string to the cached Integer 1, which is the same value a
	 * literal 1 would autobox to. A fresh instance therefore reports 1 here.
	 */
	private Integer cclaveconsolidacion = Integer.valueOf("1");
	private BigDecimal saldoAcumulado;
	private String ctipotitulovalor;
	private Integer ctipoinstrumento;
	private String ctipoportafolio;
	private Integer cportafolio;
	private String ctitulovalor;
	private String cUsuarioAutorizador;
	private String fUltimoMovimientoCLi;
	private String fMovimientoanteriorCli;
	private String cestatuscheque;
	private String fCuadreAtm;
	private String fCompensacionAtm;
	private String cTipoPrestamo;
	private Integer cPersonaTransaccion;
	private Integer numeroComprobante;

	private Integer cmotivoestatus;
	private String ccodigoplazoVencido;
	private String ccodigoplazoVigente;
	private String calificacioncliente;
	private String ctiposegmento;
	private Integer cdepartamentoorigen;
	private String careaorigen;

	private String cbaseinteres;
	private String csubsistemaorigen;
	private String ctransaccionorigen;
	private String versionTransaccionorigen;
	private String ctipoPersonatransaccion;
	private Integer ctipoDocumentoPersona;
	private String numeroDocumentoPersona;
	private String codigoCaja;
	private String generaSobregiro;
	
	/**
	 * These two fields are protected, not private. Subclasses and classes in the same package can
	 * assign them directly without going through their setters.
	 */
	protected String ctipocomponenteContraparte;
	protected Integer ccomponentecodigoContraparte;

	/**
	 * A primitive boolean, so it is false by default and can never be null, unlike the Boolean
	 * wrapper fields further down. No method in this class reads it besides its own getter.
	 */
	private boolean mantenerSubcuenta = false;

	private String numerotransaccioncaja;
	
	private BigDecimal tasaEfectiva;
	private String ctipochequedepositado;
	
	private String numerodocumentofinal;
	
	private BigDecimal tipocambio;

	private String ctipoInstitucion;
	private String cgrupoBalancePrincipal;
	
	private String cmonedaOrigen;

	private String signo;
	private String sobregira;
	private Integer cestructuracuentaCont;
	
	private String automatico;
	private String cidioma;

	private Integer scomponenteBase;
	private Integer ccodigoplantilla;
	private String validasaldo;
	private String ocultaestadocuenta;
	
	/**
	 * diasprovision is a primitive int starting at 0, so getDiasProvision never returns null.
	 * diasmes is an Integer with no initializer, so getDiasmes returns null until it is set.
	 */
	private int diasprovision = 0;
	private Integer diasmes;
	
	// Para la contabilizacion de intereses
	private boolean busacaCtaAuxiliar = true;

	private boolean esProvdeInteres = false; // si la contabilizacion es provision de interes true
	private boolean esPagodeInteresVista = false;

	private boolean inserta = true; // si no va a insertar algun componente colocar false
	private boolean calculaTarifario = true; // si no calcula el tarifario
	private String fretencionOriginal; // si el componente ocupara la fecha final de retencion por la disponibilidad
	private String fretencionFinal;
	private String vieneDeTtsaldos = "0"; // setear a 1 si viene del batch de saldos
	
	/**
	 * Exposed through getRowid and setRowid. Bean introspection therefore names this property
	 * rowid, not rowId.
	 */
	private String rowId;
	
	/**
	 * Of the four flags starting here, three start true and actualizaCierreCont starts false. All
	 * are primitive booleans with is-prefixed getters.
	 */
	private boolean actualizaFvenSob = true;
	private boolean actCodPlaVencido = true;
    private boolean actualizaSaldos = true;
	private boolean actualizaCierreCont = false;
	
	/**
	 * Starts as an empty string rather than null. Until it is set, a caller that tests only for
	 * null sees a value present here.
	 */
	private String fHastaCalculaProv = "";
	
	/**
	 * Boolean wrapper with no initializer, so getPrecancelar returns null until set. A condition
	 * such as if (getPrecancelar()) throws NullPointerException on unboxing in that state.
	 */
	private Boolean precancelar;
	
	private String generaTransitoria = "";
	
	/**
	 * These three wrappers start at Boolean.FALSE, unlike precancelar. Their setters accept null,
	 * so their getters can still return null after a caller passes one.
	 */
	private Boolean capitaliza = Boolean.FALSE;
	private Boolean corta = Boolean.FALSE;
	private Boolean caducaregistro = Boolean.FALSE;
	
	/**
	 * Flag-like values here and in cobrodiarioCargo and vieneDeTtsaldos are Strings preset to "0".
	 * They must be compared with equals, because == compares references and fails for equal
	 * strings built at run time.
	 */
	private String generaintersucursales = "0";
	
	private String cobrodiarioCargo = "0";
	
	private boolean reversoFechaValor = false;
	/**
	 * No initializer, so it is null until setGuardaValorCero is called.
	 */
	private String guardaValorCero;

	/**
	 * Object.clone makes a shallow, field-by-field copy without running any constructor or field
	 * initializer. Because every field is a primitive or an immutable JDK value, a setter called
	 * on the copy leaves the original unchanged. CloneNotSupportedException cannot arise here
	 * because the class implements Cloneable, yet callers must still handle it because the
	 * signature declares it. For a subclass, super.clone returns an object of the runtime class,
	 * so the cast succeeds and subclass fields are copied too.
	 */
	@Override
	public TranData clone() throws CloneNotSupportedException {
		return (TranData) super.clone();
	}

	/**
	 * This and the accessors that follow are direct field reads and writes: no copying, validation
	 * or side effect, and a repeated set keeps only the last value.
	 */
	public String getNumeromensaje() {
		return this.numeromensaje;
	}

	/**
	 * The parameter is capitalized, but the assignment goes through this, so the name has no
	 * effect on which field is written.
	 */
	public void setNumeromensaje(String Numeromensaje) {
		this.numeromensaje = Numeromensaje;
	}

	public Integer getStransaccion() {
		return this.stransaccion;
	}

	public void setStransaccion(Integer Stransaccion) {
		this.stransaccion = Stransaccion;
	}

	public String getFparticion() {
		return this.fparticion;
	}

	public void setFparticion(String Fparticion) {
		this.fparticion = Fparticion;
	}

	public String getFterminal() {
		return this.fterminal;
	}

	public void setFterminal(String Fterminal) {
		this.fterminal = Fterminal;
	}

	public String getFappserver() {
		return this.fappserver;
	}

	public void setFappserver(String Fappserver) {
		this.fappserver = Fappserver;
	}

	public String getFdbaseserver() {
		return this.fdbaseserver;
	}

	public void setFdbaseserver(String Fdbaseserver) {
		this.fdbaseserver = Fdbaseserver;
	}

	public Long getCimagenDocumento() {
		return this.cimagenDocumento;
	}

	public void setCimagenDocumento(Long CimagenDocumento) {
		this.cimagenDocumento = CimagenDocumento;
	}

	public String getModotransaccion() {
		return this.modotransaccion;
	}

	public void setModotransaccion(String Modotransaccion) {
		this.modotransaccion = Modotransaccion;
	}

	public String getReverso() {
		return this.reverso;
	}

	public void setReverso(String Reverso) {
		this.reverso = Reverso;
	}

	public String getNumeromensajeReverso() {
		return this.numeromensajeReverso;
	}

	public void setNumeromensajeReverso(String NumeromensajeReverso) {
		this.numeromensajeReverso = NumeromensajeReverso;
	}

	public String getDebitocredito() {
		return this.debitocredito;
	}

	public void setDebitocredito(String Debitocredito) {
		this.debitocredito = Debitocredito;
	}

	public Integer getCpersonaCompaniacuenta() {
		return this.cpersonaCompaniacuenta;
	}

	public void setCpersonaCompaniacuenta(Integer CpersonaCompaniacuenta) {
		this.cpersonaCompaniacuenta = CpersonaCompaniacuenta;
	}

	public String getCgrupobalance() {
		return this.cgrupobalance;
	}

	public void setCgrupobalance(String Cgrupobalance) {
		this.cgrupobalance = Cgrupobalance;
	}

	public String getCsubgrupobalance() {
		return this.csubgrupobalance;
	}

	public void setCsubgrupobalance(String Csubgrupobalance) {
		this.csubgrupobalance = Csubgrupobalance;
	}

	public String getCcategoriacontable() {
		return this.ccategoriacontable;
	}

	public void setCcategoriacontable(String Ccategoriacontable) {
		this.ccategoriacontable = Ccategoriacontable;
	}

	public String getCgrupocontable() {
		return this.cgrupocontable;
	}

	public void setCgrupocontable(String Cgrupocontable) {
		this.cgrupocontable = Cgrupocontable;
	}

	public String getCsubgrupocontable() {
		return this.csubgrupocontable;
	}

	public void setCsubgrupocontable(String Csubgrupocontable) {
		this.csubgrupocontable = Csubgrupocontable;
	}

	public String getCcuenta() {
		return this.ccuenta;
	}

	public void setCcuenta(String Ccuenta) {
		this.ccuenta = Ccuenta;
	}

	public String getTipoCheque() {
		return this.tipoCheque;
	}

	public void setTipoCheque(String newtipoCheque) {
		this.tipoCheque = newtipoCheque;
	}

	public String getCodExcepcionChq() {
		return this.codExcepcionChq;
	}

	public void setCodExcepcionChq(String newCodExcepcionChq) {
		this.codExcepcionChq = newCodExcepcionChq;
	}

	public String getFrealhasta() {
		return this.frealhasta;
	}

	public void setFrealhasta(String Frealhasta) {
		this.frealhasta = Frealhasta;
	}

	public String getFrealdesde() {
		return this.frealdesde;
	}

	public void setFrealdesde(String Frealdesde) {
		this.frealdesde = Frealdesde;
	}

	public String getCpaisCuenta() {
		return this.cpaisCuenta;
	}

	public void setCpaisCuenta(String CpaisCuenta) {
		this.cpaisCuenta = CpaisCuenta;
	}

	public Integer getCregionCuenta() {
		return this.cregionCuenta;
	}

	public void setCregionCuenta(Integer CregionCuenta) {
		this.cregionCuenta = CregionCuenta;
	}

	public String getCprovinciaCuenta() {
		return this.cprovinciaCuenta;
	}

	public void setCprovinciaCuenta(String CprovinciaCuenta) {
		this.cprovinciaCuenta = CprovinciaCuenta;
	}

	public String getCciudadCuenta() {
		return this.cciudadCuenta;
	}

	public void setCciudadCuenta(String CciudadCuenta) {
		this.cciudadCuenta = CciudadCuenta;
	}

	public Integer getCsucursalCuenta() {
		return this.csucursalCuenta;
	}

	public void setCsucursalCuenta(Integer CsucursalCuenta) {
		this.csucursalCuenta = CsucursalCuenta;
	}

	public Integer getCmotivoestatus() {
		return this.cmotivoestatus;
	}

	public void setCmotivoestatus(Integer Cmotivoestatus) {
		this.cmotivoestatus = Cmotivoestatus;
	}

	public Integer getCoficinaCuenta() {
		return this.coficinaCuenta;
	}

	public void setCoficinaCuenta(Integer CoficinaCuenta) {
		this.coficinaCuenta = CoficinaCuenta;
	}

	public Integer getCdepartamento() {
		return this.cdepartamento;
	}

	public void setCdepartamento(Integer Cdepartamento) {
		this.cdepartamento = Cdepartamento;
	}

	public String getCarea() {
		return this.carea;
	}

	public void setCarea(String Carea) {
		this.carea = Carea;
	}

	public String getCtipobanca() {
		return this.ctipobanca;
	}

	public void setCtipobanca(String Ctipobanca) {
		this.ctipobanca = Ctipobanca;
	}

	public String getCsubsistema() {
		return this.csubsistema;
	}

	public void setCsubsistema(String Csubsistema) {
		this.csubsistema = Csubsistema;
	}

	public String getCgrupoproducto() {
		return this.cgrupoproducto;
	}

	public void setCgrupoproducto(String Cgrupoproducto) {
		this.cgrupoproducto = Cgrupoproducto;
	}

	public String getCproducto() {
		return this.cproducto;
	}

	public void setCproducto(String Cproducto) {
		this.cproducto = Cproducto;
	}

	public String getCposiciondinero() {
		return this.cposiciondinero;
	}

	public void setCposiciondinero(String Cposiciondinero) {
		this.cposiciondinero = Cposiciondinero;
	}

	public String getCmercadodivisas() {
		return this.cmercadodivisas;
	}

	public void setCmercadodivisas(String Cmercadodivisas) {
		this.cmercadodivisas = Cmercadodivisas;
	}

	public Integer getCportafolio() {
		return this.cportafolio;
	}

	public void setCportafolio(Integer Cportafolio) {
		this.cportafolio = Cportafolio;
	}

	public String getCtitulovalor() {
		return this.ctitulovalor;
	}

	public void setCtitulovalor(String Ctitulovalor) {
		this.ctitulovalor = Ctitulovalor;
	}

	public Integer getCpersonaEmisor() {
		return this.cpersonaEmisor;
	}

	public void setCpersonaEmisor(Integer CpersonaEmisor) {
		this.cpersonaEmisor = CpersonaEmisor;
	}

	public String getCusuarioOficialcuenta() {
		return this.cusuarioOficialcuenta;
	}

	public void setCusuarioOficialcuenta(String CusuarioOficialcuenta) {
		this.cusuarioOficialcuenta = CusuarioOficialcuenta;
	}

	public String getCestatuscuenta() {
		return this.cestatuscuenta;
	}

	public void setCestatuscuenta(String Cestatuscuenta) {
		this.cestatuscuenta = Cestatuscuenta;
	}

	public String getFapertura() {
		return this.fapertura;
	}

	public void setFapertura(String Fapertura) {
		this.fapertura = Fapertura;
	}

	public BigDecimal getMontooriginal() {
		return this.montooriginal;
	}

	public void setMontooriginal(BigDecimal Montooriginal) {
		this.montooriginal = Montooriginal;
	}

	public Integer getPlazooriginal() {
		return this.plazooriginal;
	}

	public void setPlazooriginal(Integer Plazooriginal) {
		this.plazooriginal = Plazooriginal;
	}

	public String getFvencimiento() {
		return this.fvencimiento;
	}

	public void setFvencimiento(String Fvencimiento) {
		this.fvencimiento = Fvencimiento;
	}

	public String getCcodigoplazoRemanente() {
		return this.ccodigoplazoRemanente;
	}

	public void setCcodigoplazoRemanente(String Ccodigoplazoremanente) {
		this.ccodigoplazoRemanente = Ccodigoplazoremanente;
	}

	public String getCbasecalculo() {
		return this.cbasecalculo;
	}

	public void setCbasecalculo(String Cbasecalculo) {
		this.cbasecalculo = Cbasecalculo;
	}

	/**
	 * Returns 0 on a fresh instance because of the CERO_INT initializer, and null only after
	 * setSubcuenta(null).
	 */
	public Integer getSubcuenta() {
		return this.subcuenta;
	}

	public void setSubcuenta(Integer Subcuenta) {
		this.subcuenta = Subcuenta;
	}

	public Integer getCpersona() {
		return this.cpersona;
	}

	public void setCpersona(Integer Cpersona) {
		this.cpersona = Cpersona;
	}

	public String getCtipopersona() {
		return this.ctipopersona;
	}

	public void setCtipopersona(String Ctipopersona) {
		this.ctipopersona = Ctipopersona;
	}

	public String getCpaisNacionalidad() {
		return this.cpaisNacionalidad;
	}

	public void setCpaisNacionalidad(String CpaisNacionalidad) {
		this.cpaisNacionalidad = CpaisNacionalidad;
	}

	public String getCresidencia() {
		return this.cresidencia;
	}

	public void setCresidencia(String Cresidencia) {
		this.cresidencia = Cresidencia;
	}

	public String getCsectoreconomico() {
		return this.csectoreconomico;
	}

	public void setCsectoreconomico(String Csectoreconomico) {
		this.csectoreconomico = Csectoreconomico;
	}

	public Integer getCpersonaCompaniaorigen() {
		return this.cpersonaCompaniaorigen;
	}

	public void setCpersonaCompaniaorigen(Integer CpersonaCompaniaorigen) {
		this.cpersonaCompaniaorigen = CpersonaCompaniaorigen;
	}

	public String getCpaisOrigen() {
		return this.cpaisOrigen;
	}

	public void setCpaisOrigen(String CpaisOrigen) {
		this.cpaisOrigen = CpaisOrigen;
	}

	public Integer getCregionOrigen() {
		return this.cregionOrigen;
	}

	public void setCregionOrigen(Integer CregionOrigen) {
		this.cregionOrigen = CregionOrigen;
	}

	public String getCprovinciaOrigen() {
		return this.cprovinciaOrigen;
	}

	public void setCprovinciaOrigen(String CprovinciaOrigen) {
		this.cprovinciaOrigen = CprovinciaOrigen;
	}

	public String getCciudadOrigen() {
		return this.cciudadOrigen;
	}

	public void setCciudadOrigen(String CciudadOrigen) {
		this.cciudadOrigen = CciudadOrigen;
	}

	public Integer getCsucursalOrigen() {
		return this.csucursalOrigen;
	}

	public void setCsucursalOrigen(Integer CsucursalOrigen) {
		this.csucursalOrigen = CsucursalOrigen;
	}

	public Integer getCoficinaOrigen() {
		return this.coficinaOrigen;
	}

	public void setCoficinaOrigen(Integer CoficinaOrigen) {
		this.coficinaOrigen = CoficinaOrigen;
	}

	public String getCterminal() {
		return this.cterminal;
	}

	public void setCterminal(String Cterminal) {
		this.cterminal = Cterminal;
	}

	public String getCcanal() {
		return this.ccanal;
	}

	public void setCcanal(String Ccanal) {
		this.ccanal = Ccanal;
	}

	public String getCusuario() {
		return this.cusuario;
	}

	public void setCusuario(String Cusuario) {
		this.cusuario = Cusuario;
	}

	public String getCsubsistemaTransaccion() {
		return this.csubsistemaTransaccion;
	}

	public void setCsubsistemaTransaccion(String CsubsistemaTransaccion) {
		this.csubsistemaTransaccion = CsubsistemaTransaccion;
	}

	public String getCtransaccion() {
		return this.ctransaccion;
	}

	public void setCtransaccion(String Ctransaccion) {
		this.ctransaccion = Ctransaccion;
	}

	public String getVersiontransaccion() {
		return this.versiontransaccion;
	}

	public void setVersiontransaccion(String Versiontransaccion) {
		this.versiontransaccion = Versiontransaccion;
	}

	public Integer getRubro() {
		return this.rubro;
	}

	public void setRubro(Integer Rubro) {
		this.rubro = Rubro;
	}

	public String getFcontablehasta() {
		return this.fcontablehasta;
	}

	public void setFcontablehasta(String Fcontablehasta) {
		this.fcontablehasta = Fcontablehasta;
	}

	public String getFcontabledesde() {
		return this.fcontabledesde;
	}

	public void setFcontabledesde(String Fcontabledesde) {
		this.fcontabledesde = Fcontabledesde;
	}

	/**
	 * Returns "1" until setCierrediacontable overwrites it.
	 */
	public String getCierrediacontable() {
		return this.cierrediacontable;
	}

	public void setCierrediacontable(String Cierrediacontable) {
		this.cierrediacontable = Cierrediacontable;
	}

	public String getCtipocomponente() {
		return this.ctipocomponente;
	}

	public void setCtipocomponente(String Ctipocomponente) {
		this.ctipocomponente = Ctipocomponente;
	}

	public Integer getCcomponentecodigo() {
		return this.ccomponentecodigo;
	}

	public void setCcomponentecodigo(Integer Ccomponentecodigo) {
		this.ccomponentecodigo = Ccomponentecodigo;
	}

	public Integer getCconceptocontable() {
		return this.cconceptocontable;
	}

	public void setCconceptocontable(Integer Cconceptocontable) {
		this.cconceptocontable = Cconceptocontable;
	}

	public String getCconcepto() {
		return this.cconcepto;
	}

	public void setCconcepto(String Cconcepto) {
		this.cconcepto = Cconcepto;
	}

	public String getDescripcionadicional() {
		return this.descripcionadicional;
	}

	public void setDescripcionadicional(String Descripcionadicional) {
		this.descripcionadicional = Descripcionadicional;
	}

	public String getIdentificacionbeneficiario() {
		return this.identificacionbeneficiario;
	}

	public void setIdentificacionbeneficiario(String Identificacionbeneficiario) {
		this.identificacionbeneficiario = Identificacionbeneficiario;
	}

	public String getNombrebeneficiario() {
		return this.nombrebeneficiario;
	}

	public void setNombrebeneficiario(String Nombrebeneficiario) {
		this.nombrebeneficiario = Nombrebeneficiario;
	}

	public String getFvalor() {
		return this.fvalor;
	}

	public void setFvalor(String Fvalor) {
		this.fvalor = Fvalor;
	}

	public String getFdisponibilidad() {
		return this.fdisponibilidad;
	}

	public void setFdisponibilidad(String Fdisponibilidad) {
		this.fdisponibilidad = Fdisponibilidad;
	}

	public String getCmonedaCuenta() {
		return this.cmonedaCuenta;
	}

	public void setCmonedaCuenta(String CmonedaCuenta) {
		this.cmonedaCuenta = CmonedaCuenta;
	}

	public BigDecimal getValormonedacuenta() {
		return this.valormonedacuenta;
	}

	public void setValormonedacuenta(BigDecimal Valormonedacuenta) {
		this.valormonedacuenta = Valormonedacuenta;
	}

	public String getCmonedaOficial() {
		return this.cmonedaOficial;
	}

	public void setCmonedaOficial(String CmonedaOficial) {
		this.cmonedaOficial = CmonedaOficial;
	}

	public BigDecimal getValormonedaoficial() {
		return this.valormonedaoficial;
	}

	public void setValormonedaoficial(BigDecimal Valormonedaoficial) {
		this.valormonedaoficial = Valormonedaoficial;
	}

	/**
	 * Returns "SAL" until setCtiposaldocategoria overwrites it.
	 */
	public String getCtiposaldocategoria() {
		return this.ctiposaldocategoria;
	}

	public void setCtiposaldocategoria(String Ctiposaldocategoria) {
		this.ctiposaldocategoria = Ctiposaldocategoria;
	}

	public String getCtiporetencion() {
		return this.ctiporetencion;
	}

	public void setCtiporetencion(String Ctiporetencion) {
		this.ctiporetencion = Ctiporetencion;
	}

	public BigDecimal getSaldomonedacuenta() {
		return this.saldomonedacuenta;
	}

	public void setSaldomonedacuenta(BigDecimal Saldomonedacuenta) {
		this.saldomonedacuenta = Saldomonedacuenta;
	}

	public BigDecimal getSaldomonedaoficial() {
		return this.saldomonedaoficial;
	}

	public void setSaldomonedaoficial(BigDecimal Saldomonedaoficial) {
		this.saldomonedaoficial = Saldomonedaoficial;
	}

	public BigDecimal getMontoparatasa() {
		return this.montoparatasa;
	}

	public void setMontoparatasa(BigDecimal Montoparatasa) {
		this.montoparatasa = Montoparatasa;
	}

	public BigDecimal getTasaaplicada() {
		return this.tasaaplicada;
	}

	public void setTasaaplicada(BigDecimal Tasaaplicada) {
		this.tasaaplicada = Tasaaplicada;
	}

	public Integer getSgrupocuentas() {
		return this.sgrupocuentas;
	}

	public void setSgrupocuentas(Integer Sgrupocuentas) {
		this.sgrupocuentas = Sgrupocuentas;
	}

	public String getCorigenfondos() {
		return this.corigenfondos;
	}

	public void setCorigenfondos(String Corigenfondos) {
		this.corigenfondos = Corigenfondos;
	}

	public Integer getNumerorenovacion() {
		return this.numerorenovacion;
	}

	public void setNumerorenovacion(Integer Numerorenovacion) {
		this.numerorenovacion = Numerorenovacion;
	}

	public String getDocumentonegociable() {
		return this.documentonegociable;
	}

	public void setDocumentonegociable(String Documentonegociable) {
		this.documentonegociable = Documentonegociable;
	}

	public String getCtipocuota() {
		return this.ctipocuota;
	}

	public void setCtipocuota(String Ctipocuota) {
		this.ctipocuota = Ctipocuota;
	}

	public String getCcondicionoperativa() {
		return this.ccondicionoperativa;
	}

	public void setCcondicionoperativa(String Ccondicionoperativa) {
		this.ccondicionoperativa = Ccondicionoperativa;
	}

	public Integer getNivelseguridad() {
		return this.nivelseguridad;
	}

	public void setNivelseguridad(Integer Nivelseguridad) {
		this.nivelseguridad = Nivelseguridad;
	}

	public String getTasareajustable() {
		return this.tasareajustable;
	}

	public void setTasareajustable(String Tasareajustable) {
		this.tasareajustable = Tasareajustable;
	}

	public String getTasavariable() {
		return this.tasavariable;
	}

	public void setTasavariable(String Tasavariable) {
		this.tasavariable = Tasavariable;
	}

	public String getCdestinofondos() {
		return this.cdestinofondos;
	}

	public void setCdestinofondos(String Cdestinofondos) {
		this.cdestinofondos = Cdestinofondos;
	}

	public String getCtipoproducto() {
		return this.ctipoproducto;
	}

	public void setCtipoproducto(String Ctipoproducto) {
		this.ctipoproducto = Ctipoproducto;
	}

	public String getNumeropapeleta() {
		return this.numeropapeleta;
	}

	public void setNumeropapeleta(String Numeropapeleta) {
		this.numeropapeleta = Numeropapeleta;
	}

	public String getNumerodocumento() {
		return this.numerodocumento;
	}

	public void setNumerodocumento(String Numerodocumento) {
		this.numerodocumento = Numerodocumento;
	}

	public String getRutatransito() {
		return this.rutatransito;
	}

	public void setRutatransito(String Rutatransito) {
		this.rutatransito = Rutatransito;
	}

	public Integer getNumDiasRetencion() {
		return this.numDiasRetencion;
	}

	public void setNumDiasRetencion(Integer aNumDiasRetencion) {
		this.numDiasRetencion = aNumDiasRetencion;
	}

	public String getCuentagirada() {
		return this.cuentagirada;
	}

	public void setCuentagirada(String Cuentagirada) {
		this.cuentagirada = Cuentagirada;
	}

	public Integer getCpersonaCorresponsal() {
		return this.cpersonaCorresponsal;
	}

	public void setCpersonaCorresponsal(Integer CpersonaCorresponsal) {
		this.cpersonaCorresponsal = CpersonaCorresponsal;
	}

	public String getCodigocontable() {
		return this.codigocontable;
	}

	public void setCodigocontable(String Codigocontable) {
		this.codigocontable = Codigocontable;
	}

	public String getCtiposaldo() {
		return this.ctiposaldo;
	}

	public void setCtiposaldo(String Ctiposaldo) {
		this.ctiposaldo = Ctiposaldo;
	}

	/**
	 * Returns 1 on a fresh instance because of the field initializer.
	 */
	public Integer getCclaveconsolidacion() {
		return this.cclaveconsolidacion;
	}

	public void setCclaveconsolidacion(Integer Cclaveconsolidacion) {
		this.cclaveconsolidacion = Cclaveconsolidacion;
	}

	public BigDecimal getSaldoAcumulado() {
		return this.saldoAcumulado;
	}

	public void setSaldoAcumulado(BigDecimal Saldoacumulado) {
		this.saldoAcumulado = Saldoacumulado;
	}

	public String getCtipotitulovalor() {
		return this.ctipotitulovalor;
	}

	public void setCtipotitulovalor(String Ctipotitulovalor) {
		this.ctipotitulovalor = Ctipotitulovalor;
	}

	public Integer getCtipoinstrumento() {
		return this.ctipoinstrumento;
	}

	public void setCtipoinstrumento(Integer Ctipoinstrumento) {
		this.ctipoinstrumento = Ctipoinstrumento;
	}

	public String getCtipoportafolio() {
		return this.ctipoportafolio;
	}

	public void setCtipoportafolio(String Ctipoportafolio) {
		this.ctipoportafolio = Ctipoportafolio;
	}

	/**
	 * The field is cUsuarioAutorizador, but bean introspection builds the property name from this
	 * accessor as cusuarioAutorizador. Mapping tools that match by property name need the accessor
	 * spelling, not the field spelling.
	 */
	public String getCusuarioAutorizador() {
		return this.cUsuarioAutorizador;
	}

	public void setCusuarioAutorizador(String cusuarioAutorizador) {
		this.cUsuarioAutorizador = cusuarioAutorizador;
	}

	/**
	 * Here too the accessor spelling decides the property name, fultimoMovimientoCLi, while the
	 * field is fUltimoMovimientoCLi.
	 */
	public String getFultimoMovimientoCLi() {
		return this.fUltimoMovimientoCLi;
	}

	public void setFultimoMovimientoCLi(String fultimoMovimientoCLi) {
		this.fUltimoMovimientoCLi = fultimoMovimientoCLi;
	}

	public String getFmovimientoanteriorCli() {
		return fMovimientoanteriorCli;
	}

	public void setFmovimientoanteriorCli(String fmovimientoanteriorCli) {
		this.fMovimientoanteriorCli = fmovimientoanteriorCli;
	}

	/**
	 * The bean property is fcuadreAtm and the field is fCuadreAtm. The next pair and the
	 * cTipoPrestamo and cPersonaTransaccion pairs follow the same pattern.
	 */
	public String getFcuadreAtm() {
		return this.fCuadreAtm;
	}

	public void setFcuadreAtm(String fCuadreatm) {
		this.fCuadreAtm = fCuadreatm;
	}

	public String getFcompensacionAtm() {
		return this.fCompensacionAtm;
	}

	public void setFcompensacionAtm(String fCompensacionatm) {
		this.fCompensacionAtm = fCompensacionatm;
	}

	public String getCtipoPrestamo() {
		return this.cTipoPrestamo;
	}

	public void setCtipoPrestamo(String cTipoprestamo) {
		this.cTipoPrestamo = cTipoprestamo;
	}

	public Integer getCpersonaTransaccion() {
		return this.cPersonaTransaccion;
	}

	public void setCpersonaTransaccion(Integer cPersonatransaccion) {
		this.cPersonaTransaccion = cPersonatransaccion;
	}

	public Integer getNumeroComprobante() {
		return this.numeroComprobante;
	}

	public void setNumeroComprobante(Integer numerocomprobante) {
		this.numeroComprobante = numerocomprobante;
	}

	public String getCcodigoplazoVencido() {
		return this.ccodigoplazoVencido;
	}

	public void setCcodigoplazoVencido(String cCodigoplazoVencido) {
		this.ccodigoplazoVencido = cCodigoplazoVencido;
	}

	public String getCcodigoplazoVigente() {
		return this.ccodigoplazoVigente;
	}

	public void setCcodigoplazoVigente(String cCodigoplazoVigente) {
		this.ccodigoplazoVigente = cCodigoplazoVigente;
	}

	public String getCalificacioncliente() {
		return this.calificacioncliente;
	}

	public void setCalificacioncliente(String calificacionCliente) {
		this.calificacioncliente = calificacionCliente;
	}

	public String getCtiposegmento() {
		return this.ctiposegmento;
	}

	public void setCtiposegmento(String ctipoSegmento) {
		this.ctiposegmento = ctipoSegmento;
	}

	public String getCareaorigen() {
		return this.careaorigen;
	}

	public void setCareaorigen(String careaOrigen) {
		this.careaorigen = careaOrigen;
	}

	public Integer getCdepartamentoorigen() {
		return this.cdepartamentoorigen;
	}

	public void setCdepartamentoorigen(Integer cdepartamentoOrigen) {
		this.cdepartamentoorigen = cdepartamentoOrigen;
	}

	/**
	 * The accessor spells this cbaseInteres while the field is cbaseinteres. Bean tools see a
	 * property named cbaseInteres.
	 */
	public String getCbaseInteres() {
		return this.cbaseinteres;
	}

	public void setCbaseInteres(String newcbaseinteres) {
		this.cbaseinteres = newcbaseinteres;
	}

	public String getSigno() {
		return this.signo;
	}

	public void setSigno(String Signo) {
		this.signo = Signo;
	}

	public String getSobregira() {
		return this.sobregira;
	}

	public void setSobregira(String Sobregira) {
		this.sobregira = Sobregira;
	}

	public Integer getCestructuracuentaCont() {
		return this.cestructuracuentaCont;
	}

	public void setCestructuracuentaCont(Integer CestructuracuentaCont) {
		this.cestructuracuentaCont = CestructuracuentaCont;
	}

	public String getAutomatico() {
		return this.automatico;
	}

	public void setAutomatico(String Automatico) {
		this.automatico = Automatico;
	}

	public String getCidioma() {
		return this.cidioma;
	}

	public void setCidioma(String Cidioma) {
		this.cidioma = Cidioma;
	}

	public String getCmonedaOrigen() {
		return cmonedaOrigen;
	}

	public void setCmonedaOrigen(String CmonedaOrigen) {
		this.cmonedaOrigen = CmonedaOrigen;
	}

	public Integer getScomponenteBase() {
		return scomponenteBase;
	}

	public void setScomponenteBase(Integer ScomponenteBase) {
		this.scomponenteBase = ScomponenteBase;
	}
	
	public Integer getCcodigoplantilla() {
		return this.ccodigoplantilla;
	}
	
	public void setCcodigoplantilla(Integer newCcodigoplantilla) {
		this.ccodigoplantilla = newCcodigoplantilla;
	}
	
	/**
	 * The property seen through this accessor is validaSaldo, while the field is validasaldo.
	 */
	public String getValidaSaldo() {
		return this.validasaldo;
	}
	
	public void setValidaSaldo(String newValidaSaldo) {
		this.validasaldo = newValidaSaldo;
	}
	
	public String getOcultaestadocuenta() {
		return this.ocultaestadocuenta;
	}
	
	public void setOcultaestadocuenta(String newocultaestadocuenta) {
		this.ocultaestadocuenta = newocultaestadocuenta;
	}

	/**
	 * Returns a primitive int, 0 by default, so it never yields null. The property name comes from
	 * the accessor as diasProvision.
	 */
	public int getDiasProvision() {
		return diasprovision;
	}
	
	public void setDiasProvision(int newDiasProvision) {
		this.diasprovision = newDiasProvision;
	}
	
	/**
	 * Unlike getDiasProvision, this can return null, because diasmes has no initial value.
	 */
	public Integer getDiasmes() {
		return diasmes;
	}
	
	public void setDiasmes(Integer newDiasmes) {
		this.diasmes = newDiasmes;
	}
	
	/**
	 * Starts true, so callers that never call the setter read true.
	 */
	public boolean isBusacaCtaAuxiliar() {
		return busacaCtaAuxiliar;
	}
	
	public void setBusacaCtaAuxiliar(boolean newBusacaCtaAuxiliar) {
		this.busacaCtaAuxiliar = newBusacaCtaAuxiliar;
	}
	
	/**
	 * Starts false.
	 */
	public boolean isEsPagodeInteresVista() {
		return esPagodeInteresVista;
	}

	public void setEsPagodeInteresVista(boolean newEsPagodeInteresVista) {
		this.esPagodeInteresVista = newEsPagodeInteresVista;
	}

	/**
	 * The setter comes before its getter here, which has no effect on behaviour. The field starts
	 * false.
	 */
	public void setEsProvdeInteres(boolean esProvdeInteres) {
		this.esProvdeInteres = esProvdeInteres;
	}

	public boolean isEsProvdeInteres() {
		return esProvdeInteres;
	}
	
	/**
	 * Returns true unless setInserta(false) has been called.
	 */
	public boolean isInserta() {
		return inserta;
	}
	
	public void setInserta(boolean newInserta) {
		this.inserta = newInserta;
	}
	
	/**
	 * Returns true unless setCalculaTarifario(false) has been called.
	 */
	public boolean isCalculaTarifario() {
		return calculaTarifario;
	}
	
	public void setCalculaTarifario(boolean newCalculaTarifario) {
		this.calculaTarifario = newCalculaTarifario;
	}

	/**
	 * Both retention strings start as null.
	 */
	public String getFretencionOriginal() {
		return fretencionOriginal;
	}
	
	public void setFretencionOriginal(String newFretencionOriginal) {
		this.fretencionOriginal = newFretencionOriginal;
	}
	
	public String getFretencionFinal() {
		return fretencionFinal;
	}
	
	public void setFretencionFinal(String newFretencionFinal) {
		this.fretencionFinal = newFretencionFinal;
	}

	/**
	 * Returns "0" until the setter stores another value. The value is compared as a String, not as
	 * a number.
	 */
	public String getVieneDeTtsaldos() {
		return vieneDeTtsaldos;
	}

	public void setVieneDeTtsaldos(String newVieneDeTtsaldos) {
		this.vieneDeTtsaldos = newVieneDeTtsaldos;
	}

	/**
	 * The accessor pair spells the property rowid, so it differs from the field name rowId in
	 * case.
	 */
	public String getRowid() {
		return rowId;
	}

	public void setRowid(String newRowdd) {
		this.rowId = newRowdd;
	}
	
	/**
	 * Starts true.
	 */
	public boolean isActualizaFvenSob() {
		return actualizaFvenSob;
	}
	
	public void setActualizaFvenSob(boolean newActualizaFvenSob) {
		this.actualizaFvenSob = newActualizaFvenSob;
	}

	/**
	 * Starts true.
	 */
	public boolean isActCodPlaVencido() {
		return actCodPlaVencido;
	}

	public void setActCodPlaVencido(boolean NewActCodPlaVencido) {
		this.actCodPlaVencido = NewActCodPlaVencido;
	}
	
	/**
	 * Starts true.
	 */
	public boolean isActualizaSaldos() {
		return actualizaSaldos;
	}
	
	public void setActualizaSaldos(boolean NewActualizaSaldos) {
		this.actualizaSaldos = NewActualizaSaldos;
	}

	/**
	 * Starts false, unlike the three update flags above it.
	 */
	public boolean isActualizaCierreCont() {
		return actualizaCierreCont;
	}
	
	public void setActualizaCierreCont(boolean NewActualizaCierreCont) {
		this.actualizaCierreCont = NewActualizaCierreCont;
	}
	
	/**
	 * Returns "" on a fresh instance, and null only if a caller has stored null.
	 */
	public String getFhastaCalculaProv() {
        return fHastaCalculaProv;
    }

	public void setFhastaCalculaProv(String newfHastaCalculaProv) {
        this.fHastaCalculaProv = newfHastaCalculaProv;
    }

	/**
	 * The Boolean wrapper takes a get-prefixed getter. Standard bean introspection accepts the is
	 * prefix only for primitive boolean.
	 */
	public void setPrecancelar(Boolean precancelar) {
		this.precancelar = precancelar;
	}

	/**
	 * May return null, which is also its starting value.
	 */
	public Boolean getPrecancelar() {
		return precancelar;
	}

	/**
	 * Starts as an empty string, not null.
	 */
	public String getGeneraTransitoria() {
		return generaTransitoria;
	}

	public void setGeneraTransitoria(String newgeneraTransitoria) {
		this.generaTransitoria = newgeneraTransitoria;
	}
	
	/**
	 * Returns Boolean.FALSE until set, but null once a caller stores null.
	 */
	public Boolean getCapitaliza() {
		return capitaliza;
	}

	public void setCapitaliza(Boolean capitaliza) {
		this.capitaliza = capitaliza;
	}
	
	/**
	 * Same starting value and null rule as getCapitaliza.
	 */
	public Boolean getCorta() {
		return corta;
	}

	public void setCorta(Boolean corta) {
		this.corta = corta;
	}

	public void setCaducaregistro(Boolean caducaregistro) {
		this.caducaregistro = caducaregistro;
	}

	/**
	 * Starts at Boolean.FALSE.
	 */
	public Boolean getCaducaregistro() {
		return caducaregistro;
	}

	public void setGeneraintersucursales(String generaintersucursales) {
		this.generaintersucursales = generaintersucursales;
	}

	/**
	 * Returns "0" until set.
	 */
	public String getGeneraintersucursales() {
		return this.generaintersucursales;
	}

	public void setCobrodiarioCargo(String cobrodiarioCargo) {
		this.cobrodiarioCargo = cobrodiarioCargo;
	}

	/**
	 * Returns "0" until set.
	 */
	public String getCobrodiarioCargo() {
		return this.cobrodiarioCargo;
	}

	/**
	 * The underscore in the parameter name does not affect the stored field, which is
	 * csubsistemaorigen.
	 */
	public void setCsubsistemaorigen(String csubsistema_origen) {
		this.csubsistemaorigen = csubsistema_origen;
	}

	public String getCsubsistemaorigen() {
		return this.csubsistemaorigen;
	}

	public void setCtransaccionorigen(String ctransaccion_origen) {
		this.ctransaccionorigen = ctransaccion_origen;
	}

	public String getCtransaccionorigen() {
		return this.ctransaccionorigen;
	}

	/**
	 * The property name from these accessors is versionTransaccionorigen, matching the field.
	 */
	public void setVersionTransaccionorigen(String versionTransaccion_origen) {
		this.versionTransaccionorigen = versionTransaccion_origen;
	}

	public String getVersionTransaccionorigen() {
		return this.versionTransaccionorigen;
	}

	public void setCtipoPersonatransaccion(String ctipoPersona_transaccion) {
		this.ctipoPersonatransaccion = ctipoPersona_transaccion;
	}

	public String getCtipoPersonatransaccion() {
		return this.ctipoPersonatransaccion;
	}

	public void setCtipoDocumentoPersona(Integer ctipoDocumentoPersona) {
		this.ctipoDocumentoPersona = ctipoDocumentoPersona;
	}

	/**
	 * An Integer, unlike the String numeroDocumentoPersona beside it, so it can be null.
	 */
	public Integer getCtipoDocumentoPersona() {
		return this.ctipoDocumentoPersona;
	}

	public void setNumeroDocumentoPersona(String numeroDocumento_persona) {
		this.numeroDocumentoPersona = numeroDocumento_persona;
	}

	public String getNumeroDocumentoPersona() {
		return this.numeroDocumentoPersona;
	}

	public void setCtipoInstitucion(String ctipoInstitucion) {
		this.ctipoInstitucion = ctipoInstitucion;
	}

	public String getCtipoInstitucion() {
		return this.ctipoInstitucion;
	}

	public void setCgrupoBalancePrincipal(String cgrupoBalancePrincipal) {
		this.cgrupoBalancePrincipal = cgrupoBalancePrincipal;
	}

	public String getCgrupoBalancePrincipal() {
		return this.cgrupoBalancePrincipal;
	}

	public void setCodigoCaja(String codigoCaja) {
		this.codigoCaja = codigoCaja;
	}

	public String getCodigoCaja() {
		return this.codigoCaja;
	}

	public void setNumerotransaccioncaja(String numerotransaccioncaja) {
		this.numerotransaccioncaja = numerotransaccioncaja;
	}

	public String getNumerotransaccioncaja() {
		return this.numerotransaccioncaja;
	}

	public void setTasaEfectiva(BigDecimal tasaEfectiva) {
		this.tasaEfectiva = tasaEfectiva;
	}

	public BigDecimal getTasaEfectiva() {
		return this.tasaEfectiva;
	}

	public void setCtipochequedepositado(String ctipochequedepositado) {
		this.ctipochequedepositado = ctipochequedepositado;
	}

	public String getCtipochequedepositado() {
		return this.ctipochequedepositado;
	}

	public void setNumerodocumentofinal(String numerodocumentofinal) {
		this.numerodocumentofinal = numerodocumentofinal;
	}

	public String getNumerodocumentofinal() {
		return this.numerodocumentofinal;
	}

	/**
	 * Stored as given, including its scale. No rounding or MathContext is applied.
	 */
	public void setTipocambio(BigDecimal tipocambio) {
		this.tipocambio = tipocambio;
	}

	public BigDecimal getTipocambio() {
		return this.tipocambio;
	}
	
	/**
	 * Stores into a primitive, so there is no null state. It starts false.
	 */
	public void setMantenerSubcuenta(boolean mantenerSubcuenta) {
		this.mantenerSubcuenta = mantenerSubcuenta;
	}
	
	public boolean isMantenerSubcuenta() {
		return mantenerSubcuenta;
	}

	public void setGeneraSobregiro(String generaSobregiro) {
		this.generaSobregiro = generaSobregiro;
	}

	public String getGeneraSobregiro() {
		return this.generaSobregiro;
	}

	public void setCtipocomponenteContraparte(String ctipocomponenteContraparte) {
		this.ctipocomponenteContraparte = ctipocomponenteContraparte;
	}

	/**
	 * Returns the protected field, which subclasses may also have assigned directly.
	 */
	public String getCtipocomponenteContraparte() {
		return this.ctipocomponenteContraparte;
	}

	public void setCcomponentecodigoContraparte(Integer ccomponentecodigoContraparte) {
		this.ccomponentecodigoContraparte = ccomponentecodigoContraparte;
	}

	public Integer getCcomponentecodigoContraparte() {
		return this.ccomponentecodigoContraparte;
	}

	public void setFinicioSubcuenta(String finicioSubcuenta) {
		this.finicioSubcuenta = finicioSubcuenta;
	}

	public String getFinicioSubcuenta() {
		return finicioSubcuenta;
	}

	public Integer getPlazosubcuenta() {
		return plazosubcuenta;
	}

	public void setPlazosubcuenta(Integer plazosubcuenta) {
		this.plazosubcuenta = plazosubcuenta;
	}

	public String getCestatuscheque() {
		return this.cestatuscheque;
	}

	public void setCestatuscheque(String cestatuscheque) {
		this.cestatuscheque = cestatuscheque;
	}

	/**
	 * The parameter name starts with is, but it is an ordinary boolean argument that is stored as
	 * given.
	 */
	public void setReversoFechaValor(boolean isReversoFechaValor) {
		this.reversoFechaValor = isReversoFechaValor;
	}

	public boolean isReversoFechaValor() {
		return this.reversoFechaValor;
	}

	/**
	 * Returns characters 0 to 3 of fcontabledesde followed by characters 5 and 6, skipping index 4
	 * whatever it holds. For "1234-56-78" it returns "123456". The method checks only length, not
	 * the content of the characters.
	 */
	public String getAnioMesContable() {
		String anioMes = null;
		// The length must exceed 6 because substring(5, 7) needs at least 7 characters. For a
		// 7-character value such as "1234-56" the result is "123456". For a 6-character value, an
		// empty string or null, the method returns null instead of throwing.
		if (this.fcontabledesde != null && this.fcontabledesde.length() > 6) {
			// The field is read again on each call, so the result follows the latest
			// setFcontabledesde. Nothing is cached, and no anioMes field exists. Bean tools still
			// see a read-only anioMesContable property because of this getter.
			anioMes = this.fcontabledesde.substring(0, 4) + this.fcontabledesde.substring(5, 7); 
		}
		return anioMes;
	}

	/**
	 * Starts as null. It is separate from numeromensaje and numeromensajeReverso, and no method
	 * here links them.
	 */
	public void setNumeromensajeFvalor(String numeromensajeFvalor) {
		this.numeromensajeFvalor = numeromensajeFvalor;
	}

	public String getNumeromensajeFvalor() {
		return numeromensajeFvalor;
	}

	public void setGuardaValorCero(String guardaValorCero) {
		this.guardaValorCero = guardaValorCero;
	}

	/**
	 * Returns null until setGuardaValorCero is called, because the field has no initializer.
	 */
	public String getGuardaValorCero() {
		return guardaValorCero;
	}
	
}
