/*
 * Tests BclConnection and BufferedBclConnection against a CarBcl peer joined by pipes, or against
 * fixed and hand-built input streams. connect() wires the phone's output to the car's input and
 * back, and gives the car a chosen handshake version, instance id and single-unit flag. The
 * phone's init() then runs the handshake and protocol selection, and the car records the chosen
 * protocol and any knock it gets. The other tests feed bytes straight into readPacket, or end or
 * stall the accessory stream, to check how reading stops.
 */
package com.sysalio.connected.core.services.accessory.bcl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysalio.connected.core.services.accessory.bcl.packet.Command;
import com.sysalio.connected.core.services.accessory.bcl.packet.Packet;

import carstub.CarBcl;
import carstub.CarStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * The phone's side of a BCL session against the car's: handshake, protocol selection, knock, and
 * the reading of packets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BclConnectionTest {

    /**
     * Set by connect(); the handshake test closes it before connecting a second time.
     */
    private CarBcl mCar;

    @Test
    public void handshakeSelectsTheProtocolAndKnocksFromVersionFour() throws Exception {
        // Version 4, instance 7, single unit: the phone must take over instance id 7, mark itself
        // single-unit, select protocol 4 and send a knock.
        BclConnection phone = connect(4, 7, true);
        assertTrue(phone.init());
        assertEquals("SELECT_PROTOCOL", phone.getState());
        assertEquals(7, phone.getInstanceId());
        assertTrue(phone.mIsSingleSA);
        // The knock may reach the car after init returns, so it is awaited rather than read at
        // once.
        assertTrue(await(() -> mCar.getKnock() != null));
        assertEquals(4, mCar.getSelectedProtocol());
        // The failure message shows the whole knock text if its ending differs.
        assertTrue(mCar.getKnock(), mCar.getKnock().endsWith("app=0 units=1"));
        // Ends this car's session before mCar is replaced by the second connect().
        mCar.close();

        // Versions below 4 are answered with protocol 2 and no knock.
        phone = connect(3, 2, false);
        // Version 3 is below the knock threshold, so protocol 2 is selected and getKnock stays
        // null.
        assertTrue(phone.init());
        // -1 is the car's value before any selection, so this waits until the phone has selected a
        // protocol.
        assertTrue(await(() -> mCar.getSelectedProtocol() != -1));
        assertEquals(2, mCar.getSelectedProtocol());
        assertNull(mCar.getKnock());
        mCar.close();
    }

    @Test
    public void readPacketSkipsTheStartOfPacketMarker() throws Exception {
        // A DATA packet from port 10 to car port 4004 with length 3 and the three bytes 1, 2, 3.
        byte[] packet = Packet.encode(Command.DATA, (short) 10, (short) 4004, (short) 3,
                new byte[] {1, 2, 3});
        // Four marker bytes are placed before the encoded packet; the decoded fields only match
        // the encoded ones if readPacket skips them.
        byte[] withSop = ByteBuffer.allocate(4 + packet.length).putInt(0xCAFEC0DE).put(packet)
                .array();
        BclConnection phone = new BclConnection(RuntimeEnvironment.getApplication(),
                new ByteArrayInputStream(withSop), new ByteArrayOutputStream(), null, "BMW", 0);
        Packet p = new Packet();
        phone.readPacket(p);
        assertEquals(Command.DATA, p.mCommand);
        assertEquals(10, p.mSrcPort);
        assertEquals(4004, p.mDestPort);
        assertArrayEquals(new byte[] {1, 2, 3}, p.mData);
    }

    @Test
    public void bufferedConnectionEndsAtTheEndOfTheAccessoryStream() throws Exception {
        // The empty stream ends before any handshake byte arrives.
        BufferedBclConnection phone = new BufferedBclConnection(RuntimeEnvironment.getApplication(),
                new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream(), null, "BMW",
                1024);
        // init runs on its own thread, so a hang shows up as a thread still alive after 10 s
        // instead of blocking the test.
        Thread init = new Thread(() -> {
            try {
                phone.init();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        init.start();
        init.join(10000);
        assertFalse(init.isAlive());
        // The end of the stream is reported as state HANDSHAKE_FAILED rather than as an exception
        // out of init.
        assertEquals("HANDSHAKE_FAILED", phone.getState());
    }

    @Test
    public void aResetForADeadAccessoryStopsTheBufferedReader() throws Exception {
        // Records the thread the buffered connection reads on, set at its first read.
        final Thread[] reader = new Thread[1];
        final BlockingQueue<byte[]> chunks = new LinkedBlockingQueue<byte[]>();
        // like a device's stream, a read is not ended by an interrupt
        InputStream toPhone = new InputStream() {
            @Override
            public int read() {
                throw new UnsupportedOperationException();
            }

            // Blocks until a chunk is queued; an interrupt is only remembered and set again once a
            // chunk arrives, so the read still returns data after being interrupted.
            @Override
            public int read(byte[] b, int off, int len) {
                reader[0] = Thread.currentThread();
                boolean interrupted = false;
                while (true) {
                    try {
                        byte[] chunk = chunks.take();
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                        System.arraycopy(chunk, 0, b, off, chunk.length);
                        return chunk.length;
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
            }
        };
        BufferedBclConnection phone = new BufferedBclConnection(RuntimeEnvironment.getApplication(),
                toPhone, new ByteArrayOutputStream(), null, "BMW", 1024);
        Thread init = new Thread(() -> {
            try {
                phone.init();
            } catch (IOException e) {
                // no car answers here
            }
        });
        init.start();
        // Waits until the reader is blocked in read, so the reset happens in the middle of a read.
        assertTrue(await(() -> reader[0] != null));
        Thread first = reader[0];
        phone.reset(true, null);
        // the next bytes wake the reader from its read; it must not read on
        chunks.add(new byte[] {1, 2, 3});
        // A reader that read on would block in take() again and still be alive after 5 s.
        first.join(5000);
        assertFalse(first.isAlive());
        // No car ever answers init, so its thread is interrupted to let it go.
        init.interrupt();
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s, and returns the condition's last value, so a late
     * true still counts.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Starts a car's side with the given handshake and returns the phone's, joined by pipes. */
    private BclConnection connect(int version, int instanceId, boolean singleUnit)
            throws IOException {
        // fromPhone carries the phone's writes to the car and toPhone the car's writes to the
        // phone; each pipe's writing end is made in the constructor arguments.
        PipedInputStream fromPhone = new PipedInputStream();
        PipedInputStream toPhone = new PipedInputStream();
        BclConnection phone = new BclConnection(RuntimeEnvironment.getApplication(), toPhone,
                new PipedOutputStream(fromPhone), null, "BMW", 0);
        // setHandshake gives the car the version, instance id, 16384 and single-unit flag it
        // answers the phone's init with.
        mCar = new CarBcl(new CarStub("127.0.0.1", 0), fromPhone, new PipedOutputStream(toPhone),
                null).setHandshake(version, instanceId, 16384, singleUnit).start();
        return phone;
    }
}
