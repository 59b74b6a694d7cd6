/*
 * Stand-in for the core's Item: an item of a voucher, with its movement.
 */
package com.torravio.fin.common;

import com.torravio.hb.persistence.fin.Tmovement;

public class Item {

    private final Tmovement movement;

    public Item(Tmovement movement) {
        this.movement = movement;
    }

    public Tmovement getMovement() {
        return movement;
    }
}
