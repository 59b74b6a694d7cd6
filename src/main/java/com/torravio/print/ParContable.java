/*
 * Holds up to three Asiento entries, for credit, debit and RET. Each is set and read on its own,
 * with no logic linking them.
 */
package com.torravio.print;

public class ParContable {
    
    
    /**
     * Each of the three entries stays null until its setter is called.
     */
    private Asiento asientoCR;
    
    private Asiento asientoDB;
    
    private Asiento asientoRET;
    

    public Asiento getAsientoCR() {
        return asientoCR;
    }
    
    public void setAsientoDB(Asiento asientoDB) {
        this.asientoDB = asientoDB;
    }

    public Asiento getAsientoDB() {
        return asientoDB;
    }

    public void setAsientoCR(Asiento asientoCR) {
        this.asientoCR = asientoCR;
    }

    public void setAsientoRET(Asiento asientoRET) {
        this.asientoRET = asientoRET;
    }

    public Asiento getAsientoRET() {
        return asientoRET;
    }
}
