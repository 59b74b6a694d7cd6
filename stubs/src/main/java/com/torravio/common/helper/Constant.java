/*
 * Stand-in for the core's Constant: constant values the module compares with and the core's
 * calls take.
 */
package com.torravio.common.helper;

import java.math.BigDecimal;

public final class Constant {

    public static final BigDecimal BD_ZERO = BigDecimal.ZERO;

    /** Zero, the branch of a company's own accounting date. */
    public static final Integer BD_ZERO_INTEGER = 0;

    /** The subaccount of an account's own balances. */
    public static final Integer BD_SUBACCOUNT = 0;

    private Constant() {
    }
}
