/*
 * Stand-in for the core's BalanceData: the balances a posting changes, which the stand-in engine
 * doesn't keep.
 */
package com.torravio.balance.helper;

public class BalanceData {
}
