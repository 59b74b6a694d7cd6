/*
 * Stand-in for the core's ProcessTransactionCommand: a step the posting engine runs on the voucher once its movements are written.
 */
package com.torravio.fin.helper;

import com.torravio.fin.common.Voucher;

public interface ProcessTransactionCommand {

    void executeNormal(Voucher pVoucher) throws Exception;

    void executeReverse(Voucher pVoucher) throws Exception;
}
