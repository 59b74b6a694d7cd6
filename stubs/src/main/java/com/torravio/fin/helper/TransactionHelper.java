/*
 * Stand-in for the core's TransactionHelper: the posting data of the current thread.
 */
package com.torravio.fin.helper;

public final class TransactionHelper {

    private static final ThreadLocal<TransactionData> DATA = new ThreadLocal<TransactionData>() {
        @Override
        protected TransactionData initialValue() {
            return new TransactionData();
        }
    };

    private TransactionHelper() {
    }

    public static TransactionData getTransactionData() {
        return DATA.get();
    }

    public static void setTransactionData(TransactionData data) {
        DATA.set(data);
    }
}
