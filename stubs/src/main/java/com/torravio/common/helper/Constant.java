/*
 * Stand-in for the core's Constant: the constants the module compares with.
 */
package com.torravio.common.helper;

import java.math.BigDecimal;

public final class Constant {

    public static final BigDecimal BD_ZERO = BigDecimal.ZERO;

    private Constant() {
    }
}
