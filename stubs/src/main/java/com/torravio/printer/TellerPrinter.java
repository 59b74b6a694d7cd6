/*
 * Stand-in for the teller's printer, a device: listens on a port of this machine (the port given,
 * 9100 by default) and writes to standard output what each connection sends it.
 */
package com.torravio.printer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class TellerPrinter {

    private TellerPrinter() {
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("PRINTER LISTENING ON 127.0.0.1:" + server.getLocalPort());
            while (true) {
                try (Socket job = server.accept(); InputStream in = job.getInputStream()) {
                    in.transferTo(System.out);
                    System.out.println();
                    System.out.println("---- END OF JOB ----");
                }
            }
        }
    }
}
