/*
 * Stand-in for the core's TransactionBalance: the balance data of the posting of the current thread.
 */
package com.torravio.balance.helper;

public final class TransactionBalance {

    private static final ThreadLocal<BalanceData> DATA = new ThreadLocal<BalanceData>();

    private TransactionBalance() {
    }

    public static void setBalanceData(BalanceData data) {
        DATA.set(data);
    }
}
