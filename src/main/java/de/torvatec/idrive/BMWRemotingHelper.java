package de.torvatec.idrive;

import org.apache.etch.bindings.java.support.DefaultDeliveryService;
import org.apache.etch.bindings.java.support.TcpListener;
import org.apache.etch.bindings.java.support.TransportHelper;
import org.apache.etch.util.Resources;
import org.apache.etch.util.URL;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Builds connections of the BMWRemoting service: the phone's connection to a head unit
 * ({@link #newServer}), and the head unit's side of a connection, over TCP ({@link #newListener})
 * or over any stream pair ({@link #newServerSession}).
 */
public class BMWRemotingHelper extends TransportHelper {

    /**
     * Makes the phone's connection to the head unit; {@code _startAndWaitUp} on the result
     * connects.
     *
     * @param uri tcp://host:port?Packetizer.maxPktSize=n&amp;TcpTransport.noDelay=true
     * @param resources unused (may be null)
     * @param factory makes the object that receives the head unit's events
     * @return the proxy for the head unit
     */
    public static RemoteBMWRemotingServer newServer(String uri, Resources resources,
            BMWRemotingClientFactory factory) throws Exception {
        ValueFactoryBMWRemoting vf = new ValueFactoryBMWRemoting(uri);
        DefaultDeliveryService d = new DefaultDeliveryService(new URL(uri), vf);
        RemoteBMWRemotingServer server = new RemoteBMWRemotingServer(d, vf);
        d.setSession(new StubBMWRemotingClient(d, factory.newBMWRemotingClient(server)));
        return server;
    }

    /**
     * Makes a head unit's TCP listener; each accepted connection gets a server object from the
     * factory. Call {@link TcpListener#start()} to listen.
     *
     * @param uri tcp://host:port (port 0: any free port) with optional terms
     * @param resources unused (may be null)
     * @param factory makes the server object of each connection
     * @return the listener
     */
    public static TcpListener newListener(String uri, Resources resources,
            final BMWRemotingServerFactory factory) {
        final URL url = new URL(uri);
        return new TcpListener(url, new TcpListener.Handler() {
            @Override
            public void accepted(Socket socket) throws Exception {
                newServerSession(socket.getInputStream(), socket.getOutputStream(), socket,
                        maxPktSize(url), factory);
            }
        });
    }

    /**
     * Runs the head unit's side of a connection over streams that are already open.
     *
     * @param in bytes from the phone
     * @param out bytes to the phone
     * @param link closed when the session ends (may be null)
     * @param maxPktSize largest message in bytes
     * @param factory makes the server object
     * @return the proxy for the phone's client object
     */
    public static RemoteBMWRemotingClient newServerSession(InputStream in, OutputStream out,
            Closeable link, int maxPktSize, BMWRemotingServerFactory factory) throws Exception {
        ValueFactoryBMWRemoting vf = new ValueFactoryBMWRemoting(String.valueOf(link));
        DefaultDeliveryService d = new DefaultDeliveryService(in, out, link, vf, maxPktSize);
        RemoteBMWRemotingClient client = new RemoteBMWRemotingClient(d, vf);
        d.setSession(new StubBMWRemotingServer(d, factory.newBMWRemotingServer(client)));
        d.startAndWaitUp(0);
        return client;
    }

    /**
     * Makes the phone's object that receives the head unit's events.
     */
    public interface BMWRemotingClientFactory {
        /**
         * @param server the proxy for the head unit
         * @return the receiver of its events
         */
        BMWRemotingClient newBMWRemotingClient(RemoteBMWRemotingServer server) throws Exception;
    }

    /**
     * Makes a head unit's server object for a connection.
     */
    public interface BMWRemotingServerFactory {
        /**
         * @param client the proxy for the phone's client object
         * @return the server object
         */
        BMWRemotingServer newBMWRemotingServer(RemoteBMWRemotingClient client) throws Exception;
    }
}
