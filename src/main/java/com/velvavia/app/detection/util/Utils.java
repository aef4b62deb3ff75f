package com.velvavia.app.detection.util;

import com.velvavia.app.detection.bean.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Hex printing and the decoding of the analyser's result frames.
 */
public class Utils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    /** Bytes before the payload: 93 8E L 00 08 CMD. */
    private static final int HEAD_LEN = 6;
    /** Bytes of one record: time (5), record number (2), item count (1), item codes (14). */
    private static final int RECORD_LEN = 22;

    /**
     * Upper-case hex, two characters a byte, no separators: {0x93, 0x8E} gives "938E".
     */
    public static String printHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            // The mask keeps the index in 0 to 15. Without it, a negative byte such as 0x93 would
            // shift to a negative index.
            sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]);
        }
        return sb.toString();
    }

    public static String printHexString(byte b) {
        return printHexString(new byte[]{b});
    }

    /**
     * Decodes a one-record frame (CMD 0x04).
     * <p>
     * Frame: {@code 93 8E L 00 08 CMD payload CS}, L+3 bytes in all, CS = low byte of the sum of
     * the bytes from L through the last payload byte. With no record the payload is empty.
     * <p>
     * A record is 22 bytes (the frame is then 29 bytes, L = 0x1A):
     * <pre>
     * 0  year - 2000       1  month (1-12)     2  day
     * 3  hour              4  minute
     * 5  record number, high byte              6  record number, low byte
     * 7  item count, 11 to 14 (the analyser's set-count setting)
     * 8..21  one code a test item, in Data's order:
     *        LEU BLD PH PRO UBG NIT VC GLU BIL KET SG CRE CA ALB
     * </pre>
     * Each code is the level index that Data's getters map (e.g. PH 3 = 7.0); an item the
     * analyser does not test (CRE, CA, ALB below 14 items) is sent as 0xFF, which Data shows as "/".
     * An all-records frame (CMD 0x05) carries a count byte and then that many records.
     *
     * @return the record, or null when the frame holds no (valid) record
     */
    public static Data parserOneData(byte[] data) {
        // A frame needs at least 29 bytes: 6 header, 22 record and 1 checksum. A frame with an
        // empty payload fails here and returns null.
        if (!validFrame(data) || data.length < HEAD_LEN + RECORD_LEN + 1) {
            return null;
        }
        return parseRecord(data, HEAD_LEN);
    }

    /**
     * Decodes an all-records frame (CMD 0x05, layout at {@link #parserOneData}); never null.
     */
    public static List<Data> parserAllData(byte[] data) {
        List<Data> list = new ArrayList<>();
        if (!validFrame(data) || data.length < HEAD_LEN + 2) {
            return list;
        }
        // The count byte is read unsigned, so a frame can announce up to 255 records.
        int count = data[HEAD_LEN] & 0xFF;
        for (int i = 0; i < count; i++) {
            int offset = HEAD_LEN + 1 + i * RECORD_LEN;
            // Stops at the first record that would reach the last byte. A short frame yields fewer
            // records than count says.
            if (offset + RECORD_LEN > data.length - 1) {
                break;
            }
            list.add(parseRecord(data, offset));
        }
        return list;
    }

    /**
     * Header 93 8E, complete length and a matching checksum.
     */
    private static boolean validFrame(byte[] data) {
        if (data == null || data.length < HEAD_LEN + 1 || (data[0] & 0xFF) != 0x93 || (data[1] & 0xFF) != 0x8E) {
            return false;
        }
        // L counts the bytes after itself, so the frame is L + 3 bytes long; any bytes beyond that
        // are ignored.
        int total = (data[2] & 0xFF) + 3;
        if (data.length < total) {
            return false;
        }
        int sum = 0;
        // Only the low 8 bits of the sum are compared, so the sum may wrap freely.
        for (int i = 2; i < total - 1; i++) {
            sum += data[i] & 0xFF;
        }
        return (sum & 0xFF) == (data[total - 1] & 0xFF);
    }

    private static Data parseRecord(byte[] b, int o) {
        Data d = new Data();
        // Stored as an offset from 2000, so the year range is 2000 to 2255.
        d.setTmYear(String.valueOf(2000 + u(b, o)));
        d.setTmMon(String.valueOf(u(b, o + 1)));
        d.setTmDay(String.valueOf(u(b, o + 2)));
        d.setTmHour(String.valueOf(u(b, o + 3)));
        d.setTmMinute(String.valueOf(u(b, o + 4)));
        // Big-endian: bytes 0x01 0x2C give record number 300.
        d.setSN(String.valueOf((u(b, o + 5) << 8) | u(b, o + 6)));
        d.setEffective(String.valueOf(u(b, o + 7)));
        int i = o + 8;
        d.setLEU(String.valueOf(u(b, i++)));
        d.setBLD(String.valueOf(u(b, i++)));
        d.setPH(String.valueOf(u(b, i++)));
        d.setPRO(String.valueOf(u(b, i++)));
        d.setUBG(String.valueOf(u(b, i++)));
        d.setNIT(String.valueOf(u(b, i++)));
        d.setVC(String.valueOf(u(b, i++)));
        d.setGLU(String.valueOf(u(b, i++)));
        d.setBIL(String.valueOf(u(b, i++)));
        d.setKET(String.valueOf(u(b, i++)));
        d.setSG(String.valueOf(u(b, i++)));
        d.setCRE(String.valueOf(u(b, i++)));
        d.setCA(String.valueOf(u(b, i++)));
        d.setALB(String.valueOf(u(b, i)));
        return d;
    }

    private static int u(byte[] b, int i) {
        return b[i] & 0xFF;
    }
}
