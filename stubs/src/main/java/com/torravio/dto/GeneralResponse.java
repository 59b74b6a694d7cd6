/*
 * Stand-in for the core's GeneralResponse: the code and message a transaction answers with.
 */
package com.torravio.dto;

import java.io.Serializable;

public class GeneralResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String code;

    private final String userMessage;

    public GeneralResponse(String code, String userMessage) {
        this.code = code;
        this.userMessage = userMessage;
    }

    public String getCode() {
        return code;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
