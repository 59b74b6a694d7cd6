/*
 * Stand-in for the core's Tdenominationcurrency, which the cash module names without using it.
 */
package com.torravio.hb.persistence.gene;

public class Tdenominationcurrency {
}
