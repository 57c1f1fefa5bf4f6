/*
 * Tests BclWorker's proxying between a local TCP client and a piped BCL connection. The worker
 * listens on a free local port paired with car port 4004. The test reads the phone's output as the
 * car would and writes car packets into the phone's input. A client connect, a client write, a car
 * DATA and a car CLOSE are checked in that order on one channel.
 */
package com.sysalio.connected.core.services.accessory.bcl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sysalio.connected.core.services.accessory.bcl.packet.Command;
import com.sysalio.connected.core.services.accessory.bcl.packet.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The proxy of a BCL link: a local client's connection becomes a channel to the car's port, and
 * the car's DATA and CLOSE of that channel reach the client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BclWorkerTest {

    @Test
    public void routesTheCarsDataAndCloseToTheClientOfTheChannel() throws Exception {
        PipedInputStream fromPhone = new PipedInputStream();
        PipedInputStream phoneIn = new PipedInputStream();
        PipedOutputStream toPhone = new PipedOutputStream(phoneIn);
        BclConnection connection = new BclConnection(RuntimeEnvironment.getApplication(), phoneIn,
                new PipedOutputStream(fromPhone), null, "BMW", 0);
        // The watchdog is marked running directly instead of being started, and is stopped in the
        // finally block.
        BclWatchdog watchdog = new BclWatchdog(connection, 30000);
        watchdog.mIsRunning = true;
        int port;
        // Binding port 0 yields a free port, which is released again for the worker to listen on.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Listening ports and car ports pair up by index, so the single local port maps to car
        // port 4004.
        BclWorker worker = new BclWorker(connection, watchdog, new int[] {port}, new int[] {4004});
        worker.start();
        DataInputStream car = new DataInputStream(fromPhone);
        try (Socket client = new Socket("127.0.0.1", port)) {
            client.setSoTimeout(5000);
            // A new client yields an OPEN of 8 bytes, header only; DATA carrying the 4 bytes of
            // ping is then 8 + 4 = 12.
            assertArrayEquals(packet(Command.OPEN, null), read(car, 8));
            client.getOutputStream().write("ping".getBytes());
            assertArrayEquals(packet(Command.DATA, "ping"), read(car, 12));

            // A car packet on the same port pair is routed to this client.
            toPhone.write(packet(Command.DATA, "pong"));
            byte[] reply = new byte[4];
            new DataInputStream(client.getInputStream()).readFully(reply);
            assertEquals("pong", new String(reply));

            toPhone.write(packet(Command.CLOSE, null));
            // The car's CLOSE closes the client's socket, which the client reads as end of stream
            // (-1).
            assertEquals(-1, client.getInputStream().read());
        } finally {
            watchdog.stop();
            toPhone.close();
            worker.stop();
        }
    }

    /** A packet of the channel of the first client (slot port 10) to the car's port 4004. */
    private static byte[] packet(Command command, String data) {
        // With a null payload both the length and the data are empty, as in OPEN and CLOSE.
        return Packet.encode(command, (short) 10, (short) 4004,
                (short) (data == null ? 0 : data.length()), data == null ? null : data.getBytes());
    }

    private static byte[] read(DataInputStream in, int length) throws Exception {
        byte[] b = new byte[length];
        in.readFully(b);
        return b;
    }
}
