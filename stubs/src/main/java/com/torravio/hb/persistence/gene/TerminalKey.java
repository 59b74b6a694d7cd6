/*
 * Stand-in for the core's TerminalKey: the key of TTERMINALES.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TerminalKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cterminal;

    private Timestamp fhasta;

    protected TerminalKey() {
    }

    public TerminalKey(String cterminal, Timestamp fhasta) {
        this.cterminal = cterminal;
        this.fhasta = fhasta;
    }
}
