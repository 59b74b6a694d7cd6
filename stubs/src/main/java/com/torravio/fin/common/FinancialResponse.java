/*
 * Stand-in for the core's financial response: the sequence of the first movement a posting wrote.
 */
package com.torravio.fin.common;

public class FinancialResponse {

    private final Integer sequencemovement;

    public FinancialResponse(Integer sequencemovement) {
        this.sequencemovement = sequencemovement;
    }

    public Integer getSequencemovement() {
        return sequencemovement;
    }
}
