/*
 * Queries a time server over NTP, by UDP on port 123, and keeps the server's estimated time along
 * with the elapsedRealtime at which it was measured. requestOffset sends one 48-byte request,
 * reads the reply into the same buffer and, only if every step succeeds, updates the fields behind
 * getOffset and getLastSyncElapsed; on any exception, including a receive timeout, it returns
 * false and the earlier values stay.
 */
package com.bitmovin.player.sync;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class NtpClient {
    private long offset;
    private long lastSyncElapsed;
    private long roundTripDelay;

    public boolean requestOffset(String address, int timeOut) {
        DatagramSocket socket = null;

        boolean success = true;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeOut);
            InetAddress host = InetAddress.getByName(address);
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, host, 123);

            // LI = 0, VN = 3, mode = 3 (client)
            buffer[0] = 0x1B;

            // timestamps
            long origTime = System.currentTimeMillis();
            // The monotonic clock times the round trip, so a wall-clock change during the request
            // does not skew returnTime.
            long origSystem = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, origTime);

            // send request
            socket.send(request);

            // prepare datagram packet
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);

            // read the response
            socket.receive(response);

            // timestamps
            long returnTimeSystem = SystemClock.elapsedRealtime();
            long roundTripTime = returnTimeSystem - origSystem;
            long returnTime = origTime + roundTripTime;

            // Per the NTP packet layout, bytes 24, 32 and 40 of the reply hold the originate
            // timestamp echoed from the request, the server's receive time and its transmit time.
            long receiveTime = readTimestamp(buffer, 24);
            long serverTime = readTimestamp(buffer, 32);
            long systemTime = readTimestamp(buffer, 40);

            long clockOffset = systemTime - returnTime;
            long clientClockOffset = serverTime - receiveTime;

            // The mean of the two one-way differences is the clock offset: with origTime
            // 1,000,000, a 100 ms round trip, receive 1,000,550 and transmit 1,000,560, the terms
            // are 550 and 460, the mean 505, and offset becomes 1,000,605.
            long calculatedOffset = (clientClockOffset + clockOffset) / 2;
            this.offset = returnTime + calculatedOffset;
            this.lastSyncElapsed = returnTimeSystem;

            long serverRoundTripTime = systemTime - serverTime;
            this.roundTripDelay = roundTripTime - serverRoundTripTime;
        } catch (Exception e) {
            success = false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return success;
    }

    public long getOffset() {
        return this.offset;
    }

    public long getLastSyncElapsed() {
        return lastSyncElapsed;
    }

    private long readTimestamp(byte[] buffer, int offset) {
        // 2208988800 is the number of seconds between the NTP epoch of 1900 and the Unix epoch of
        // 1970; the 32-bit fraction scales to milliseconds, so 0x80000000 gives 500.
        long seconds = readInt32(buffer, offset) - 2208988800L;
        long fraction = readInt32(buffer, offset + 4) * 1000L / 0x100000000L;

        return seconds * 1000 + fraction;
    }

    private long readInt32(byte[] buffer, int offset) {
        int b0 = buffer[offset] & 0xFF;
        int b1 = buffer[offset + 1] & 0xFF;
        int b2 = buffer[offset + 2] & 0xFF;
        int b3 = buffer[offset + 3] & 0xFF;

        // Masking each byte and building the value in a long keeps values of 2^31 and above
        // positive.
        return ((long) b0 << 24) + ((long) b1 << 16) + ((long) b2 << 8) + (long) b3;
    }

    private void writeTimestamp(byte[] buffer, int offset, long value) {
        long seconds = value / 1000;
        long milliseconds = value - seconds * 1000;

        seconds += 2208988800L;

        // write seconds in big endian format
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds >> 0);

        // The inverse of the read side: 500 ms maps to 0x80000000.
        long fraction = milliseconds * 0x100000000L / 1000;

        // write fraction in big endian format
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);

        // low order bits should be random data
        buffer[offset++] = (byte) (Math.random() * 255.0);
    }
}
