/*
 * Stand-in for the core's EndTransactionCommand: a step the posting engine runs on the voucher at the end of the posting.
 */
package com.torravio.fin.helper;

import com.torravio.fin.common.Voucher;

public interface EndTransactionCommand {

    void executeNormal(Voucher pVoucher) throws Exception;

    void executeReverse(Voucher pVoucher) throws Exception;
}
