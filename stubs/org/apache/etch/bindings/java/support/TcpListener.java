// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.support;

import org.apache.etch.util.URL;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Accepts TCP connections on the address's host and port (port 0: any free port) and hands
 * each to a handler.
 */
public final class TcpListener {

    private static final Logger sLogger = Logger.getLogger("etch.listener");

    /** Takes over an accepted connection. */
    public interface Handler {
        /** @param socket the accepted connection */
        void accepted(Socket socket) throws Exception;
    }

    private final URL mUrl;
    private final Handler mHandler;
    private ServerSocket mServerSocket;

    /**
     * @param url where to listen
     * @param handler takes over each connection
     */
    public TcpListener(URL url, Handler handler) {
        mUrl = url;
        mHandler = handler;
    }

    /** Starts listening. */
    public synchronized void start() throws IOException {
        final ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName(mUrl.getHost()), mUrl.getPort()));
        mServerSocket = ss;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        Socket s = ss.accept();
                        s.setTcpNoDelay(TransportHelper.noDelay(mUrl));
                        try {
                            mHandler.accepted(s);
                        } catch (Exception e) {
                            sLogger.log(Level.WARNING, "connection refused", e);
                            s.close();
                        }
                    } catch (IOException e) {
                        if (!ss.isClosed()) {
                            sLogger.log(Level.WARNING, "accept failed", e);
                        }
                    }
                }
            }
        }, "etch-listener:" + ss.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    /** @return the port listened on */
    public synchronized int getLocalPort() {
        return mServerSocket.getLocalPort();
    }

    /** Stops listening (open connections stay). */
    public synchronized void stop() {
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                sLogger.log(Level.FINE, "close failed", e);
            }
        }
    }
}
