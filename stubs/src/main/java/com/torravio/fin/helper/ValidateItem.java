/*
 * Stand-in for the core's ValidateItem: a check the posting engine runs on each movement.
 */
package com.torravio.fin.helper;

import com.torravio.balance.Movement;

public interface ValidateItem {

    void executeNormal(Movement pMovement) throws Exception;
}
