/*
 * Stand-in for the core's TorravioException: the unchecked error of a transaction, with its code
 * and a message whose {0}, {1}... are filled with its parameters.
 */
package com.torravio.common.exception;

import java.text.MessageFormat;

public class TorravioException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    private final Object[] params;

    public TorravioException(String code, String message) {
        this(code, message, null, null);
    }

    public TorravioException(String code, String message, Object... params) {
        this(code, message, null, params);
    }

    public TorravioException(String code, String message, Throwable cause) {
        this(code, message, cause, null);
    }

    public TorravioException(String code, String message, Throwable cause, Object[] params) {
        super(message, cause);
        this.code = code;
        this.params = params;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        if (params == null || params.length == 0) {
            return super.getMessage();
        }
        return MessageFormat.format(super.getMessage(), params);
    }
}
