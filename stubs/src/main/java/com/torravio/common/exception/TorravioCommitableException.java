/*
 * Stand-in for the core's TorravioCommitableException: an error that ends a command's work
 * without undoing what the transaction did before it.
 */
package com.torravio.common.exception;

public class TorravioCommitableException extends TorravioException {

    private static final long serialVersionUID = 1L;

    public TorravioCommitableException(String code, String message, Object... params) {
        super(code, message, params);
    }
}
