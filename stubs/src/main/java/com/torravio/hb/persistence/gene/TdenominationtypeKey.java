/*
 * Stand-in for the core's TdenominationtypeKey: the key of TTIPOSDENOMINACION.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TdenominationtypeKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ctipodenominacion;

    private String cidioma;

    private Timestamp fhasta;

    protected TdenominationtypeKey() {
    }
}
