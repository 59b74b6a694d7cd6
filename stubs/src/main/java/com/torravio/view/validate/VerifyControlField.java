/*
 * Stand-in for the core's VerifyControlField: the checks that a request carries its fields and
 * tables, as the module's own CashVerifyControlField makes them.
 */
package com.torravio.view.validate;

import com.torravio.cash.CashVerifyControlField;

public class VerifyControlField extends CashVerifyControlField {
}
