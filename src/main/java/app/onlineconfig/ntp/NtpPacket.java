package app.onlineconfig.ntp;

/**
 * Minimal SNTP packet class.
 */
public class NtpPacket {

    /**
     * leap indicator<br>
     * This value is significant only in server messages, for which the
     * interpretations are as follows:<br>
     *
     * <pre>
     * Value    Meaning
     * 0        no warning
     * 1        last minute has 61 seconds
     * 2        last minute has 59 seconds
     * 3        unknown (clock not synchronized)
     * </pre>
     *
     * @is 8-bit integer = 0
     */
    public byte leapIndicator = 0;

    /**
     * version<br>
     * This value indicates the NTP/SNTP version number.<br>
     *
     * @is 8-bit integer = 3
     */
    public byte version = 3;

    /**
     * mode<br>
     * This value indicates the mode, with values defined as follows:
     *
     * <pre>
     * Mode     Meaning
     * 0        reserved
     * 1        symmetric active
     * 2        symmetric passive
     * 3        client
     * 4        server
     * 5        broadcast
     * 6        reserved for NTP control messagess
     * 7        reserved for private use
     * </pre>
     *
     * @is 8-bit integer = 0
     */
    public byte mode = 0;

    /**
     * stratum<br>
     * This value is significant only in server messages, for which the
     * interpretations are as follows:<br>
     *
     * <pre>
     *     stratum         meaning
     *     0               unspecified
     *     1               primary reference (e.g., radio clock)
     *     2-15            secondary reference (via NTP or SNTP)
     *     16-255          reserved
     * </pre>
     *
     * @is 8-bit unsigned integer
     */
    public short stratum = 0;

    /**
     * poll interval<br>
     * This value is significant only in server messages, for which the
     * values are (in log2 seconds):
     *
     * <pre>
     * value    secs          value         secs           value       secs
     * 4        16           7             128           10          1024
     * 5        32           8             256           11          2048
     * 6        64           9             512           12          4096
     * </pre>
     *
     * @is 8-bit unsigned integer
     */
    public byte poll = 0;

    /**
     * precision<br>
     * This value is significant only in server messages, for which the
     * values are (in log2 seconds):
     *
     * <pre>
     * value    seconds     value     seconds      value     seconds
     * -6       0.015625    -13       0.000122     -20       0.000001
     * -10   0.000977 -17   0.000008 -24   0.000000
     * </pre>
     *
     * @is 8-bit signed integer
     */
    public byte precision = 0;

    /**
     * root delay:<br>
     * This value is significant only in server messages, for which the
     * value is a signed fixed-point number indicating the total round-trip
     * delay to the reference clock.
     * <p>
     * For SNTP clients this value may be initialized to zero.
     * </p>
     *
     * @is Signed fixed-point integer
     */
    public double rootDelay = 0;

    /**
     * root dispersion<br>
     * This value is significant only in server messages, for which the
     * value is a signed fixed-point number indicating the maximum error
     * relative to the reference clock.
     * <p>
     * For SNTP clients this value may be initialized to zero.
     * </p>
     *
     * @is Signed fixed-point integer
     */
    public double rootDispersion = 0;

    /**
     * reference identifier<br>
     * This value is significant only in server messages. It identifies the
     * reference source of the server.
     *
     * @is 32-bit bit field
     */
    public byte[] referenceId = new byte[4];

    /**
     * reference timestamp<br>
     * This is the time at which the local clock was last set or corrected,
     * in seconds since January 1, 1900.
     *
     * @is 64-bit fixed-point
     */
    public double referenceTimestamp = 0;

    /**
     * originate timestamp<br>
     * This is the time at which the request departed the client for the
     * server, in seconds since January 1, 1900.
     *
     * @is 64-bit fixed-point
     */
    public double originTimestamp = 0;

    /**
     * receive timestamp<br>
     * This is the time at which the request arrived at the server, in
     * seconds since January 1, 1900.
     *
     * @is 64-bit fixed-point
     */
    public double receiveTimestamp = 0;

    /**
     * transmit timestamp<br>
     * This is the time at which the reply departed the server for the
     * client, in seconds since midnight, January 1, 1900.
     *
     * @is 64-bit fixed-point
     */
    public double transmitTimestamp = 0;

    /**
     * Construct a new packet for an NTP client request.
     */
    public NtpPacket() {
        this.mode = 3;
        transmitTimestamp = (System.currentTimeMillis() / 1000.0) + 2208988800.0;
    }

    /**
     * Construct a new packet from a datagram received from a remote host.
     *
     * @param data The byte array to parse
     */
    public NtpPacket(byte[] data) {
        this.leapIndicator = (byte) ((data[0] >> 6) & 0x3);
        this.version = (byte) ((data[0] >> 3) & 0x7);
        this.mode = (byte) (data[0] & 0x7);
        this.stratum = toUnsigned(data[1]);
        this.poll = data[2];
        this.precision = data[3];
        this.rootDelay = 256.0 * data[4] + toUnsigned(data[5]) + toUnsigned(data[6]) / 256.0 + toUnsigned(data[7]) / 65536.0;
        this.rootDispersion = toUnsigned(data[8]) * 256.0 + toUnsigned(data[9]) + toUnsigned(data[10]) / 256.0 + toUnsigned(data[11]) / 65536.0;
        this.referenceId[0] = data[12];
        this.referenceId[1] = data[13];
        this.referenceId[2] = data[14];
        this.referenceId[3] = data[15];
        this.referenceTimestamp = readTimestamp(data, 16);
        this.originTimestamp = readTimestamp(data, 24);
        this.receiveTimestamp = readTimestamp(data, 32);
        this.transmitTimestamp = readTimestamp(data, 40);
    }

    /**
     * Create a byte array suitable for transmission to an NTP server.
     *
     * @return The byte array to transmit
     */
    public byte[] toBytes() {
        byte[] data = new byte[48];
        data[0] = (byte) (this.leapIndicator << 6 | this.version << 3 | this.mode);
        data[1] = (byte) this.stratum;
        data[2] = (byte) this.poll;
        data[3] = (byte) this.precision;

        int l = (int) (this.rootDelay * 65536.0);
        data[4] = (byte) ((l >> 24) & 0xFF);
        data[5] = (byte) ((l >> 16) & 0xFF);
        data[6] = (byte) ((l >> 8) & 0xFF);
        data[7] = (byte) (l & 0xFF);
        long ul = (long) (this.rootDispersion * 65536.0);
        data[8] = (byte) ((ul >> 24) & 0xFF);
        data[9] = (byte) ((ul >> 16) & 0xFF);
        data[10] = (byte) ((ul >> 8) & 0xFF);
        data[11] = (byte) (ul & 0xFF);

        data[12] = this.referenceId[0];
        data[13] = this.referenceId[1];
        data[14] = this.referenceId[2];
        data[15] = this.referenceId[3];

        writeTimestamp(data, 16, this.referenceTimestamp);
        writeTimestamp(data, 24, this.originTimestamp);
        writeTimestamp(data, 32, this.receiveTimestamp);
        writeTimestamp(data, 40, this.transmitTimestamp);

        return data;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Converts an unsigned byte to a short.  By default, Java assumes that
     * a byte is signed.
     *
     * @param b The signed byte
     *
     * @return The unsigned byte as a short
     */
    public static short toUnsigned(byte b) {
        return (b & 0x80) == 0x80 ? (short) (128 + (b & 0x7f)) : (short) b;
    }

    /**
     * Reads an unsigned long for the byte array starting at the given offset.
     *
     * @param buf The array to read from
     * @param offset The offset to start at
     */
    public static double readTimestamp(byte[] buf, int offset) {
        double seconds = 0.0;
        for (int i = 0; i < 8; i++) {
            seconds += toUnsigned(buf[offset + i]) * Math.pow(2, (3 - i) * 8);
        }

        return seconds;
    }

    /**
     * Writes an unsigned long into a byte array at the given offset.
     *
     * @param buf    The array to write to
     * @param offset The offset to begin writing at
     * @param value  The value to write
     */
    public static void writeTimestamp(byte[] buf, int offset, double value) {
        for (int i = 0; i < 8; i++) {
            double base = Math.pow(2, (3 - i) * 8);
            buf[offset + i] = (byte) (value / base);

            value -= toUnsigned(buf[offset + i]) * base;
        }

        // the timestamp's low byte is filled with a random value
        buf[offset + 7] = (byte) (Math.random() * 255.0);
    }

}
