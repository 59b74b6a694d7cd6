/*
 * Stand-in for the core's Movement: the values of one movement of a posting, as the item
 * validations see them; the movement row (Tmovement) keeps them in TMOVIMIENTOS. Its process
 * date is the request's accounting date, and its client the client of its account (TCUENTA).
 */
package com.torravio.balance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.trans.Titemdefinition;

import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class Movement {

    private Integer cpersona_compania;

    private String cusuario;

    private Integer csucursal_origen;

    private Integer coficina_origen;

    private Date fcontable;

    private String csubsistema_transaccion;

    private String ctransaccion;

    private String versiontransaccion;

    private Integer rubro;

    private String ccuenta;

    private String categoria;

    private String ctiposaldocategoria;

    private String debitocredito;

    private BigDecimal valormonedacuenta;

    private String cmoneda_cuenta;

    private String nombrebeneficiario;

    private Integer cmonedadenominacion;

    private String numerodocumento;

    private Integer reverso;

    private String numeromensaje_reverso;

    private Date fproceso;

    protected Movement() {
    }

    /** The movement of an item of a request, on the side and category its definition gives. */
    protected Movement(FinancialRequest request, ItemRequest item, Titemdefinition definition) {
        cpersona_compania = item.getCompany();
        cusuario = request.getUser();
        csucursal_origen = request.getOriginbranch();
        coficina_origen = request.getOriginoffice();
        fcontable = request.getAccountingDate();
        fproceso = fcontable;
        csubsistema_transaccion = request.getSubsystem();
        ctransaccion = request.getTransaction();
        versiontransaccion = request.getVersion();
        rubro = item.getCode();
        ccuenta = item.getAccount();
        categoria = definition.getCategoria();
        debitocredito = definition.getDebitocredito();
        valormonedacuenta = item.getAmount();
        cmoneda_cuenta = item.getAccountcurrency();
        nombrebeneficiario = item.getBeneficiary();
        cmonedadenominacion = item.getDenomination();
        numerodocumento = request.getDocument();
        reverso = request.isReverse() ? 1 : 0;
        numeromensaje_reverso = request.isReverse() ? request.getMessageidreverse() : null;
        cpersona_transaccion = request.getTransactionperson();
        subcuenta = item.getSubaccount();
        Taccount account = (Taccount) Helper.getBean(Taccount.class, new TaccountKey(ccuenta,
            ApplicationDates.getDefaultExpiryTimestamp(), cpersona_compania));
        cpersona_cliente = account == null ? null : account.getCpersona_cliente();
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public String getCusuario() {
        return cusuario;
    }

    public Integer getCsucursal_origen() {
        return csucursal_origen;
    }

    public Integer getCoficina_origen() {
        return coficina_origen;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getDebitocredito() {
        return debitocredito;
    }

    public BigDecimal getValormonedacuenta() {
        return valormonedacuenta;
    }

    public String getCmoneda_cuenta() {
        return cmoneda_cuenta;
    }

    public String getNombrebeneficiario() {
        return nombrebeneficiario;
    }

    public Integer getCmonedadenominacion() {
        return cmonedadenominacion;
    }

    /** The client of the movement's account (TCUENTA). */
    private Integer cpersona_cliente;

    /** The person of the transaction (the request's CPERSONAS). */
    private Integer cpersona_transaccion;

    private Integer subcuenta;

    private String numerodocumentofinal;

    public String getCsubsistema_transaccion() {
        return csubsistema_transaccion;
    }

    public String getCtransaccion() {
        return ctransaccion;
    }

    public String getVersiontransaccion() {
        return versiontransaccion;
    }

    public Integer getRubro() {
        return rubro;
    }

    public String getNumerodocumento() {
        return numerodocumento;
    }

    public Integer getCpersona_cliente() {
        return cpersona_cliente;
    }

    public Integer getCpersona_transaccion() {
        return cpersona_transaccion;
    }

    public Integer getSubcuenta() {
        return subcuenta;
    }

    public String getNumerodocumentofinal() {
        return numerodocumentofinal;
    }
}
