/*
 * Turns on TLS session tickets for the given socket through Android's SSLSockets API.
 */
package app.ui;

import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public final class SslSessionTicketHelper {
   public static void enableSessionTickets(SSLSocket socket) {
      SSLSockets.setUseSessionTickets(socket, true);
   }
}
