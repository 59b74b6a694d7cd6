/*
 * Stand-in for the core's TcategorydetailKey: the key of TCATEGORIASDETALLE.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class TcategorydetailKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String categoria;

    protected TcategorydetailKey() {
    }
}
