package com.sysalio.connected.core.services.accessory.bcl;

import com.sysalio.connected.core.services.accessory.bcl.packet.Command;
import com.sysalio.connected.core.services.accessory.bcl.packet.DataAck;
import com.sysalio.connected.core.services.accessory.bcl.packet.Packet;
import com.sysalio.connected.internal.util.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class creates multiple servers in order to connect multiple apps based on a BCL connection.
 */
public class BclWorker {

    private static final Logger sLogger = Logger.getLogger("connected.core.accessory.bcl");

    /**
     * maximum data we get from a socket at once.
     */
    private static final int MAX_CLIENT_BUF_SIZE = 4000;

    private final BclConnection mConnection;

    private final BclWatchdog mWatchdog;

    private final Channels mChannels = new Channels();

    /**
     * Entries pair by index with mTargetPorts; entries past the shorter of the two arrays are
     * ignored by start(). The array is kept as given, not copied.
     */
    private final int[] mServerPorts;

    private final int[] mTargetPorts;

    /**
     * Keys are both the listening server channels and the accepted client channels. Each client
     * maps to the ServerMapping it was accepted on, so several keys can share one mapping.
     */
    private final Map<SelectableChannel, ServerMapping> mServerMap = new HashMap<SelectableChannel, ServerMapping>(3);

    private Thread mReaderThread;

    private Thread mWriterThread;

    private Selector mSelector;

    /**
     * Creates a BCL worker instance for the given connection.
     * 
     * @param connection
     *            the BCL connection to transmit data.
     * @param watchdog
     *            the watchdog for the BCL connection.
     * @param serverPorts
     *            the ports on which this worker creates local servers.
     * @param targetPorts
     *            the ports to which the local servers map to the remote side.
     */
    public BclWorker(BclConnection connection, BclWatchdog watchdog, int[] serverPorts, int[] targetPorts) {
        mConnection = connection;
        mWatchdog = watchdog;
        mServerPorts = serverPorts;
        mTargetPorts = targetPorts;
    }

    /**
     * Starts this worker instance.
     */
    public synchronized void start() {
        sLogger.d("start() -- begin");

        try {
            // The selector must exist before any server channel can register with it. If it cannot
            // be opened, no server is bound and no thread is started.
            mSelector = Selector.open();
        } catch (IOException e1) {
            e1.printStackTrace();
            sLogger.e(e1, "start() cannot  open selector, giving up");
            return;
        }

        // create a server socket and a channel for every port given
        for (int i = 0; i < mServerPorts.length && i < mTargetPorts.length; ++i) {
            try {
                ServerMapping server = new ServerMapping();

                server.mServerPort = mServerPorts[i];
                server.mTargetPort = mTargetPorts[i];

                server.mServer = ServerSocketChannel.open();
                // Map the channel back to the ServerMapping
                mServerMap.put(server.mServer, server);
                server.mServerSocket = server.mServer.socket();

                // Binding to loopback means only apps on this device can connect.
                SocketAddress address = new InetSocketAddress("127.0.0.1", mServerPorts[i]);
                server.mServerSocket.bind(address);
                server.mServerSocket.setReuseAddress(true);

                // A channel must be non-blocking before it is registered with a selector;
                // register() throws otherwise.
                server.mServer.configureBlocking(false);
                server.mServer.register(mSelector, SelectionKey.OP_ACCEPT);
            } catch (UnknownHostException e) {
                sLogger.e(e, "start() creating server socket failed: unkonw host");
            } catch (IOException e) {
                sLogger.e(e, "start() creating server socket failed: I/O");
            }
        }

        // start the threads
        mReaderThread = new Thread(mReader);
        mReaderThread.start();
        mWriterThread = new Thread(mWriter);
        mWriterThread.start();

        sLogger.d("start() -- end");
    }

    /**
     * Stop this worker instance and release resources.
     */
    public synchronized void stop() {
        sLogger.d("stop() -- begin");

        // Both worker loops test mWatchdog.mIsRunning, so stopping it first makes them end after
        // their current iteration.
        mWatchdog.stop();

        // these will get gc'ed, we do not need to wait for ever for them. simply yank away and close()
        mReaderThread = null;
        mWriterThread = null;

        /*
         * Close connected client sockets
         */
        try {
            SocketChannel channel = null;
            // nextChannel() returns the first occupied slot, so each pass must clear that slot or
            // this loop never ends.
            while ((channel = mChannels.nextChannel()) != null) {
                int port = mChannels.getPort(channel);
                mChannels.removeChannel(port);

                // Client channels are keys in mServerMap too, so this finds the target port needed
                // for the CLOSE message.
                ServerMapping server = mServerMap.get(channel);
                if (server != null) {
                    try {
                        mConnection.close((short) port, (short) server.mTargetPort);
                    } catch (IOException e) {
                        sLogger.e(e, "close error on client " + port);
                    }

                    // Remove from map
                    mServerMap.remove(channel);
                }
                try {
                    channel.close();
                } catch (IOException e) {
                    sLogger.e(e, "cleanup error on client " + port);
                }
            }
        } finally {
            // Reset in finally so the tables are emptied even if an unchecked exception leaves the
            // loop.
            mChannels.clear();
        }

        /*
         * Close server sockets
         */
        for (ServerMapping s : mServerMap.values()) {
            try {
                if (s.mServerSocket != null) {
                    s.mServerSocket.close();
                }
            } catch (IOException e) {
                sLogger.e(e, "cleanup error, cannot close server socket");
            } finally {
                s.mServerSocket = null;
            }

            try {
                if (s.mServer != null) {
                    s.mServer.close();
                }
            } catch (IOException e) {
                sLogger.e(e, "cleanup error on server");
            } finally {
                s.mServer = null;
            }
        }
        mServerMap.clear();

        /*
         * Close selector
         */
        try {
            // The selector is closed last, after all channels registered with it.
            if (mSelector != null) {
                mSelector.close();
            }
        } catch (IOException e) {
            sLogger.e(e, "cleanup error on selector");
        } finally {
            mSelector = null;
        }

        sLogger.d("stop() -- end");
    }

    /**
     * mapping a channel: source ports to channels
     */
    class ServerMapping {
        /**
         * mServerSocket is the socket of mServer. mServerPort is the local loopback port and
         * mTargetPort the remote port it maps to.
         */
        ServerSocket mServerSocket;
        ServerSocketChannel mServer;
        int mServerPort;
        int mTargetPort;
    }

    /**
     * This private class is used to manage open channels between a client and the server.
     */
    private class Channels {
        /**
         * 256 slots give client ports 10 to 265.
         */
        private static final int MAX_CONNECTIONS = 256;

        /**
         * Slot i corresponds to port i + 10. Example: slot 0 is port 10 and slot 255 is port 265,
         * so no client ever gets a port below 10.
         */
        private static final int PORT_OFFSET = 10;

        private SocketChannel[] mClients = new SocketChannel[MAX_CONNECTIONS];

        private Map<SocketChannel, Integer> mClientLookup = new HashMap<SocketChannel, Integer>();

        /**
         * Finds the next free port for a new connected client.
         * 
         * @return the next free slot or -1 if no slot is free.
         */
        private int nextFreeSlot() {
            // Returns a port, not an array index. The lowest free slot wins, so freed ports are
            // reused first.
            int index = -1;
            for (int i = 0; i < MAX_CONNECTIONS; ++i) {
                if (mClients[i] == null) {
                    index = i + PORT_OFFSET;
                    break;
                }
            }
            return index;
        }

        /**
         * Map the given socket channel to a port.
         * 
         * @param channel
         *            the channel to map.
         * @return the port number for the channel or -1 if no slot is available.
         */
        synchronized int putChannel(SocketChannel channel) {
            int port = nextFreeSlot();
            if (port != -1) {
                mClients[port - PORT_OFFSET] = channel;
                mClientLookup.put(channel, port);
            } else {
                port = -1;
            }
            return port;
        }

        /**
         * Returns the mapped channel for the port number.
         * 
         * @param port
         *            the port number for the channel.
         * @return the socket channel or null if channel is not mapped.
         */
        synchronized SocketChannel getChannel(int port) {
            // Ports outside 10 to 265 yield null instead of an index error, so a fixed port such
            // as 5001 never matches a client.
            int index = port - PORT_OFFSET;
            if (index >= 0 && index < mClients.length) {
                return mClients[index];
            } else {
                return null;
            }
        }

        /**
         * Returns the mapped port for the socket channel.
         * 
         * @param channel
         *            the socket channel for which to find the port.
         * @return the port number for the socket channel or -1 if no mapping exists.
         */
        synchronized int getPort(SocketChannel channel) {
            int result = -1;
            if (mClientLookup != null && channel != null && mClientLookup.containsKey(channel)) {
                result = mClientLookup.get(channel);
            }
            return result;
        }

        /**
         * Removes the channel from the mapping.
         * 
         * @param port
         *            the port which is mapped to the channel.
         */
        synchronized void removeChannel(int port) {
            // Clears both the slot and the reverse lookup. An empty or out-of-range slot leaves
            // both tables unchanged.
            int index = port - PORT_OFFSET;
            if (index >= 0 && index < mClients.length) {
                mClientLookup.remove(mClients[index]);
                mClients[index] = null;
            }
        }

        /**
         * Returns the channel in the lowest occupied slot, or null when every slot is empty.
         */
        synchronized SocketChannel nextChannel() {
            SocketChannel result = null;
            for (int i = 0; i < MAX_CONNECTIONS; ++i) {
                if (mClients[i] != null) {
                    result = mClients[i];
                    break;
                }
            }
            return result;
        }

        /**
         * Clears the internal data structures
         */
        synchronized void clear() {
            // Replaces both tables without closing any channel still held in them.
            mClients = new SocketChannel[MAX_CONNECTIONS];
            mClientLookup = new HashMap<SocketChannel, Integer>();
        }
    }

    /**
     * This thread reads data from the BCL connection and sends it out to the opened channel. If the channel is closed
     * the method continues to receive data from the BCL connection but dumps it.
     */
    private final Runnable mReader = new Runnable() {
        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            // One Packet is reused for every read. pushBackPacket() encodes its fields into a new
            // array before the next read overwrites them.
            Packet packet = new Packet();

            // readPacket() blocks, so a stopped watchdog ends this loop only after the next packet
            // arrives.
            while (mWatchdog.mIsRunning) {
                // blocks until the next packet is fully read from the connection
                try {
                    // Any read failure stops the watchdog, which also ends the writer loop.
                    mConnection.readPacket(packet);
                } catch (Exception e) {
                    sLogger.e(e, "fatal: readPacket failed");
                    mWatchdog.stop();
                    return;
                }

                // if watchdog is dead, get out of here. we reseat the accessory for a new thread.
                if (!mWatchdog.mIsRunning) {
                    // in order to allow this thread to exit without data loss, we push back the packet
                    // to the buffered connection so that a new thread can process it
                    if (mConnection instanceof BufferedBclConnection) {
                        // this is a buffered connection
                        sLogger.v("going to pushBack packet");
                        ((BufferedBclConnection) mConnection).pushBackPacket(packet);
                        // continue re-tests the loop condition, which is now false, so the thread
                        // exits.
                        sLogger.v("packet pushed back");
                    }

                    // the loop ends here since the watchdog is no longer running
                    continue;
                }

                sLogger.v("mReader: retrieved packet command %s (packet srcPort=%d dstPort=%d payloadLen=%d)",
                        packet != null && packet.mCommand != null ? packet.mCommand.toString() : "<unknown>",
                                packet != null ? packet.mSrcPort : (short) -1,
                                packet != null ? packet.mDestPort : (short) -1,
                                        packet != null ? packet.mDataLen : (short) -1);

                // DATA and DATAACK both count as signs of a live link for the watchdog.
                if (packet.mCommand == Command.DATA) {
                    // kick the watchdog, we are getting responses from the
                    // device so the connection still seems to be alive
                    mWatchdog.reportResponse();

                    // write data to client if we have a client connected
                    if ((packet.mDestPort != 5001)) {
                        // Incoming DATA is routed to the client whose slot port equals the
                        // packet's source port.
                        SocketChannel channel = mChannels.getChannel(packet.mSrcPort);
                        if (channel != null) {
                            ByteBuffer payload = ByteBuffer.wrap(packet.mData, 0, packet.mDataLen);
                            try {
                                channel.write(payload);
                            } catch (IOException e) {
                                sLogger.v("client broken", e);
                                // On a write failure the slot is freed and the channel closed; no
                                // CLOSE is sent to the remote side here.
                                mChannels.removeChannel(packet.mSrcPort);
                                try {
                                    channel.close();
                                } catch (IOException closeException) {
                                    // no-op
                                }
                            }
                        } else {
                            sLogger.w("no channel found for port %d", packet.mSrcPort);
                        }
                    }
                } else if (packet.mCommand == Command.DATAACK) {
                    mWatchdog.reportResponse();
                    // put through to the BCL connection for accounting
                    mConnection.reportDataAck(DataAck.decodeAcceptedBytes(packet.mData));
                } else if (packet.mCommand == Command.CLOSE) {
                    // Like DATA, a CLOSE names the client by its slot port in the source port.
                    sLogger.v("BCL CLOSE dest=%d source=%d", packet.mDestPort, packet.mSrcPort);
                    // close client, if connected
                    SocketChannel channel = mChannels.getChannel(packet.mSrcPort);
                    if (channel != null) {
                        try {
                            channel.close();
                        } catch (Exception e) {
                            sLogger.d("client broken", e);
                        }
                    }
                    mChannels.removeChannel(packet.mSrcPort);

                    // from == to, ie. source port 5001 and it closed -> this is the synthetic packet
                    if (packet.mSrcPort == 5001 && packet.mDestPort == 5001) {
                        // Source and destination both being 5001 marks the synthetic detach;
                        // stopping the watchdog ends both loops.
                        sLogger.d("trigger synthetic DETACHED");
                        mWatchdog.stop();
                    } else {
                        mWatchdog.reportResponse();
                    }
                } else if (packet.mCommand == Command.HANDSHAKE) {
                    // a HANDSHAKE is pushed back so that it is received by the next reader
                    if (mConnection instanceof BufferedBclConnection) {
                        // The handshake goes to the tail of the read queue for the next reader. On
                        // an unbuffered connection it is dropped, and the watchdog stops either
                        // way.
                        sLogger.v("pushing back handshake packet %s", packet.mCommand.toString());
                        ((BufferedBclConnection) mConnection).pushBackPacket(packet);
                    }

                    // stop here
                    mWatchdog.stop();
                } else {
                    // For every other command, if there is no special handling in the BCL link, we push back the
                    // packet_es to the queue. If we do not have a thread consuming from the queue, we will be stuck
                    // forever.
                    if (packet.mCommand != null && mConnection instanceof BufferedBclConnection) {
                        // this is a buffered connection, if we do not have a
                        // channel/sink waiting for this packet we push it
                        // back. Gets processed with the new thread.
                        sLogger.d("pushing back unknown packet %s", packet.mCommand.toString());
                        ((BufferedBclConnection) mConnection).pushBackPacket(packet);
                    }
                }
            }
        }
    };

    /**
     * This thread waits for new clients connected and opens new channels.
     */
    private final Runnable mWriter = new Runnable() {
        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            // select() blocks until a server accepts a client or a client has data.
            while (mWatchdog.mIsRunning) {
                try {
                    mSelector.select();
                } catch (IOException e1) {
                    sLogger.e(e1, "mWriter -- select() failed");
                    mWatchdog.stop();
                    return;
                }

                try {
                    Iterator<SelectionKey> iter = mSelector.selectedKeys().iterator();
                    while (iter.hasNext()) {
                        SelectionKey selectionKey = iter.next();
                        // Handled keys must be removed from the selected set, or the next select()
                        // reports them again.
                        iter.remove();

                        // Check for the key is an accept (new client connected)
                        // or readable (client has written something)
                        if (selectionKey.isAcceptable()) {
                            SelectableChannel channel = selectionKey.channel();
                            ServerMapping server = mServerMap.get(channel);

                            if (server != null) {
                                // Process the new client connection
                                SocketChannel client = null;
                                int port = -1;
                                try {
                                    client = server.mServer.accept();

                                    // A port of -1 means all 256 slots are taken; the client is
                                    // then not registered and no OPEN is sent.
                                    port = mChannels.putChannel(client);
                                    if (port != -1) {
                                        // Non-blocking is required before registering with the
                                        // selector.
                                        client.configureBlocking(false);
                                        // Disabling Nagle sends small writes from local apps
                                        // without delay.
                                        client.socket().setTcpNoDelay(true);

                                        client.register(mSelector, SelectionKey.OP_READ);

                                        // Map the client channel to the ServerMapping
                                        mServerMap.put(client, server);
                                    } else {
                                        try {
                                            client.close();
                                        } catch (IOException closeException) {
                                            // no-op
                                        }
                                    }
                                } catch (IOException e) {
                                    sLogger.e(e, "mWriter -- failed to add client");

                                    // the accessory is broken, reset all
                                    mWatchdog.stop();
                                    // break leaves only the key loop; the outer loop then sees the
                                    // stopped watchdog and exits.
                                    break;
                                }

                                // send a BCL message to tell the server about the new client
                                if (port != -1) {
                                    try {
                                        sLogger.d("BCL OPEN calling port=%d, server.mTargetPort=%d (server.mServerPort=%d)",
                                                port, server.mTargetPort, server.mServerPort);
                                        // OPEN uses the slot port (10 to 265, fits a short) as
                                        // source and the mapped target port as destination. DATA
                                        // and CLOSE for this client use the same pair.
                                        mConnection.open((short) port, (short) server.mTargetPort);
                                    } catch (IOException e) {
                                        sLogger.e(e, "mWriter -- failed to send open command");

                                        // the accessory is broken, reset all
                                        mWatchdog.stop();
                                        break;
                                    }
                                }
                            }
                        } else if (selectionKey.isReadable()) {
                            // Data available on the channel, send it to the server
                            ByteBuffer buf = ByteBuffer.allocate(MAX_CLIENT_BUF_SIZE);

                            // Only accepted client channels are registered for OP_READ, so this
                            // cast holds.
                            SocketChannel channel = (SocketChannel) selectionKey.channel();
                            ServerMapping server = mServerMap.get(channel);

                            if (server != null) {
                                int port = mChannels.getPort(channel);
                                if (port != -1) {
                                    int read = 0;
                                    try {
                                        // read() returns -1 when the client closed its side; an
                                        // I/O error is folded into -1 as well. A result of 0 sends
                                        // nothing and closes nothing.
                                        read = channel.read(buf);
                                    } catch (IOException e) {
                                        // cannot read from the client any longer
                                        sLogger.e(e, "mWriter: failed to read from client");
                                        read = -1;
                                    }

                                    if (read > 0) {
                                        try {
                                            // A fresh buffer is allocated per event, so bytes 0 to
                                            // read-1 of its array are exactly the new data, at
                                            // most 4000 bytes.
                                            mConnection.data((short) port, (short) server.mTargetPort, buf.array(),
                                                    read);
                                        } catch (Exception e) {
                                            sLogger.e(e, "mWriter: failed to send data command");
                                            // A failed send is treated like a client disconnect.
                                            read = -1;
                                        }
                                    }
                                    if (read == -1) {
                                        sLogger.e("mWriter: going to close client");

                                        // client disconnected: close regular on each channel and shut down this channel
                                        try {
                                            mConnection.close((short) port, (short) server.mTargetPort);
                                        } catch (IOException e) {
                                            sLogger.e(e, "mWriter: failed to send close command");

                                            // the accessory is broken, reset all
                                            mWatchdog.stop();
                                        }

                                        mServerMap.remove(channel);

                                        mChannels.removeChannel(port);
                                        // Cancelling the key stops the selector from reporting
                                        // this channel again.
                                        selectionKey.cancel();
                                        try {
                                            channel.close();
                                        } catch (IOException closeException) {
                                            // no-op
                                        }
                                    }
                                } else {
                                    // A registered client without a slot is closed and dropped.
                                    sLogger.w("mWriter: port == -1, closing channel");

                                    try {
                                        channel.close();
                                    } catch (Exception e) {
                                        // we don't care
                                    }
                                    try {
                                        selectionKey.cancel();
                                    } catch (Exception e) {
                                        // we don't care
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any other exception stops the watchdog, so the loop ends at its next check.
                    sLogger.e(e, "mWriter: exception caught.");
                    mWatchdog.stop();
                }
            }
        }
    };
}
