/*
 * Stand-in for the core's Print: printing on a printer of the local network by its name. The
 * stand-in has no such printer; it logs what it is given to print.
 */
package com.torravio.common.print;

import com.torravio.common.logger.TorravioLogger;

public class Print {

    private final String printer;

    public Print(String printer) {
        this.printer = printer;
    }

    public void initPrint() {
        TorravioLogger.getLogger().info("PRINTER " + printer);
    }

    public void printString(String text, int copies) {
        TorravioLogger.getLogger().info(copies + " COPY(IES) ON " + printer + ":\n" + text);
    }
}
