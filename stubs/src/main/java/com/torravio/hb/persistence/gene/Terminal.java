/*
 * Stand-in for the core's Terminal: the entity of TTERMINALES.
 */
package com.torravio.hb.persistence.gene;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TTERMINALES")
public class Terminal {

    @EmbeddedId
    private TerminalKey pk;

    private String cimpresora_documentos;

    private String cimpresora_reportes;

    private String cimpresora_validacion;

    public String getCimpresora_documentos() {
        return cimpresora_documentos;
    }

    public String getCimpresora_reportes() {
        return cimpresora_reportes;
    }

    public String getCimpresora_validacion() {
        return cimpresora_validacion;
    }
}
