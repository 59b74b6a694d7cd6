/*
 * Stand-in for the core's TdenominationcurrencyKey, which the cash module names without using it.
 */
package com.torravio.hb.persistence.gene;

public class TdenominationcurrencyKey {
}
