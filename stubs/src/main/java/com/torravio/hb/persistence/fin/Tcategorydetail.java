/*
 * Stand-in for the core's Tcategorydetail: the entity of TCATEGORIASDETALLE.
 */
package com.torravio.hb.persistence.fin;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCATEGORIASDETALLE")
public class Tcategorydetail {

    @EmbeddedId
    private TcategorydetailKey pk;

    private String efectivo;
}
