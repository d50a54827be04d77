/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/** Big-endian numbers and length-prefixed UTF-8 strings of the push wire format. */
public class MqttUtils {
    public static short toShort(byte[] b, int off) {
        return (short) (((b[off] & 0xff) << 8) | (b[off + 1] & 0xff));
    }

    public static long toLong(byte[] b, int off) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (b[off + i] & 0xff);
        }
        return v;
    }

    public static byte[] ShortToUTF(short v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    public static byte[] LongToUTF(long v) {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--, v >>= 8) {
            b[i] = (byte) v;
        }
        return b;
    }

    public static byte[] StringToUTF(String s) {
        byte[] text = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        return concatArray(ShortToUTF((short) text.length), text);
    }

    public static String UTFToString(byte[] b, int off) {
        return new String(b, off + 2, toShort(b, off) & 0xffff, StandardCharsets.UTF_8);
    }

    public static byte[] SliceByteArray(byte[] b, int off, int len) {
        byte[] r = new byte[len];
        System.arraycopy(b, off, r, 0, len);
        return r;
    }

    public static byte[] concatArray(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Each entry is a topic followed by its QoS byte; returned as the topic with the QoS digit appended. */
    public static Vector getTopicsWithQoS(byte[] b) {
        Vector topics = new Vector();
        for (int off = 0; off + 3 <= b.length; ) {
            int len = toShort(b, off) & 0xffff;
            topics.add(UTFToString(b, off) + b[off + 2 + len]);
            off += 3 + len;
        }
        return topics;
    }

    public static Vector UTFToStrings(byte[] b, int off) {
        Vector strings = new Vector();
        for (; off + 2 <= b.length; off += 2 + (toShort(b, off) & 0xffff)) {
            strings.add(UTFToString(b, off));
        }
        return strings;
    }
}
