/*
 * Stand-in for the core's GeneralResponse: the code and message a transaction answers with;
 * a command may set the user's message and the technical one of a transaction that went through.
 */
package com.torravio.dto;

import java.io.Serializable;

public class GeneralResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String code;

    private String userMessage;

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

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    private String technicalMessage;

    public String getTechnicalMessage() {
        return technicalMessage;
    }

    public void setTechnicalMessage(String technicalMessage) {
        this.technicalMessage = technicalMessage;
    }

    public GeneralResponse(String code, String userMessage, String technicalMessage) {
        this(code, userMessage);
        this.technicalMessage = technicalMessage;
    }
}
