/*
 * Stand-in for the core's ProcessTypes: the core's account processes.
 */
package com.torravio.view.common;

public enum ProcessTypes {
    CAPITALIZE_ACUMULACION("CAPACU");

    private final String process;

    ProcessTypes(String process) {
        this.process = process;
    }

    public String getProcess() {
        return process;
    }
}
