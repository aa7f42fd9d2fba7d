/*
 * Holds one whiteboard signal and converts it to and from protobuf wire bytes. parseFrom reads
 * fields with the private Reader; unknown fields are skipped, and repeated point messages are
 * appended. toByteArray writes the same layout with the private Writer. Both handle varints,
 * length-delimited fields and little-endian 32-bit floats. getBusiness parses the raw business
 * payload by reflection with a class supplied by the caller.
 */
package com.evrirex.lib.graffiti;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One whiteboard signal. It is carried as a protobuf message with these fields:
 * 1 messageType, 2 businessType, 3 pageKey, 4 msgId, 5 timestamp, 6 uniqueKey,
 * 7 points (repeated {1 x float, 2 y float}), 8 canvas info {1 canvasId, 2 x, 3 y, 4 width,
 * 5 height (floats), 6 scrollX, 7 scrollY, 8 scale (ints)}, 9 ref config {1 text},
 * 10 business payload (bytes), 11 color, 12 line width (float), 13 course id.
 * <p>
 * Message type {@link #TYPE_STROKE} draws a line through the points, {@link #TYPE_CLEAR} clears
 * the page, {@link #TYPE_IMAGE} shows the picture whose url is the ref config text; other types
 * (for example {@link #TYPE_BUSINESS} with a business payload) are handed to the business code.
 */
public class WXWBAction {

    public static final int TYPE_STROKE = 1;
    public static final int TYPE_CLEAR = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_SCROLL = 4;
    public static final int TYPE_CANVAS = 17;
    public static final int TYPE_BUSINESS = 1000;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private int messageType;
    private int businessType;
    /**
     * pageKey, uniqueKey and courseId are never null: defaults, the constructor and parseFrom keep
     * them non-null, so toByteArray can call getBytes on them.
     */
    private String pageKey = "";
    private long msgId;
    private long timestamp;
    private String uniqueKey = "";
    private String courseId = "";
    /**
     * Filled by parseFrom or addPoint, and handed out only as a read-only view.
     */
    private final List<PointData> pointList = new ArrayList<>();
    private CanvasInfo canvasInfo;
    private RefConfig refConfig;
    private byte[] business;
    /**
     * Used when the color field is absent: opaque red in ARGB; the line width defaults to 4.
     */
    private int color = 0xFFFF0000;
    private float lineWidth = 4f;

    public static class PointData {
        private final float x;
        private final float y;

        public PointData(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /** Position and size of a canvas (slide) on the board. */
    public static class CanvasInfo {
        private final int canvasId;
        private final float x;
        private final float y;
        private final float width;
        private final float height;
        private final int scrollX;
        private final int scrollY;
        private final int scale;

        public CanvasInfo(int canvasId, float x, float y, float width, float height, int scrollX, int scrollY, int scale) {
            this.canvasId = canvasId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.scrollX = scrollX;
            this.scrollY = scrollY;
            this.scale = scale;
        }

        public int getCanvasId() {
            return canvasId;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public int getScrollX() {
            return scrollX;
        }

        public int getScrollY() {
            return scrollY;
        }

        public int getScale() {
            return scale;
        }
    }

    /** A referenced command or resource (a js command, a picture url ...). */
    public static class RefConfig {
        private final String text;

        public RefConfig(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public WXWBAction() {
    }

    /**
     * A null page key is stored as "".
     */
    public WXWBAction(int messageType, String pageKey, long timestamp) {
        this.messageType = messageType;
        this.pageKey = pageKey == null ? "" : pageKey;
        this.timestamp = timestamp;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getPageKey() {
        return pageKey;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getCourseId() {
        return courseId;
    }

    public List<PointData> getPointList() {
        // A live read-only view; points added later show through it.
        return Collections.unmodifiableList(pointList);
    }

    public CanvasInfo getCanvasInfo() {
        return canvasInfo;
    }

    public RefConfig getRefConfig() {
        return refConfig;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public byte[] getBusinessBytes() {
        return business;
    }

    /**
     * Parses the business payload with the static parseFrom(byte[]) of the given protobuf class.
     *
     * @throws IllegalStateException when there is no payload or it does not parse
     */
    @SuppressWarnings("unchecked")
    public <T> T getBusiness(Class<T> clazz) {
        if (business == null) throw new IllegalStateException("action has no business payload");
        try {
            // parseFrom is static, so it is invoked with a null receiver; the cast to Object
            // passes the array as the one argument instead of spreading it as varargs.
            Method parseFrom = clazz.getMethod("parseFrom", byte[].class);
            return (T) parseFrom.invoke(null, (Object) business);
        } catch (Exception e) {
            // Any lookup, access or parse failure is wrapped the same way.
            throw new IllegalStateException("cannot parse business as " + clazz.getName(), e);
        }
    }

    // ---------------------------------------------------------------- wire format

    /** Reads an action from its protobuf bytes; the key, when given, replaces a missing unique key. */
    public static WXWBAction parseFrom(byte[] data, String key) {
        WXWBAction a = new WXWBAction();
        Reader r = new Reader(data);
        while (r.more()) {
            // A tag is field << 3 | wire type; e.g. 0x1A = 26 gives field 3 (pageKey) with wire
            // type 2.
            long tag = r.varint();
            int field = (int) (tag >>> 3);
            int wire = (int) (tag & 7);
            // Known fields are read in their expected encoding; their wire type is not checked.
            switch (field) {
                case 1: a.messageType = (int) r.varint(); break;
                case 2: a.businessType = (int) r.varint(); break;
                case 3: a.pageKey = new String(r.bytes(), UTF8); break;
                case 4: a.msgId = r.varint(); break;
                case 5: a.timestamp = r.varint(); break;
                case 6: a.uniqueKey = new String(r.bytes(), UTF8); break;
                case 7: {
                    // Each field 7 occurrence is one nested point message; a missing coordinate
                    // stays 0.
                    Reader p = new Reader(r.bytes());
                    float x = 0, y = 0;
                    while (p.more()) {
                        long t = p.varint();
                        if ((t >>> 3) == 1) x = p.float32();
                        else if ((t >>> 3) == 2) y = p.float32();
                        else p.skip((int) (t & 7));
                    }
                    a.pointList.add(new PointData(x, y));
                    break;
                }
                case 8: {
                    Reader c = new Reader(r.bytes());
                    int id = 0, sx = 0, sy = 0, scale = 0;
                    float x = 0, y = 0, w = 0, h = 0;
                    while (c.more()) {
                        long t = c.varint();
                        switch ((int) (t >>> 3)) {
                            case 1: id = (int) c.varint(); break;
                            case 2: x = c.float32(); break;
                            case 3: y = c.float32(); break;
                            case 4: w = c.float32(); break;
                            case 5: h = c.float32(); break;
                            case 6: sx = (int) c.varint(); break;
                            case 7: sy = (int) c.varint(); break;
                            case 8: scale = (int) c.varint(); break;
                            default: c.skip((int) (t & 7));
                        }
                    }
                    // A later field 8 replaces an earlier one; missing values default to 0.
                    a.canvasInfo = new CanvasInfo(id, x, y, w, h, sx, sy, scale);
                    break;
                }
                case 9: {
                    Reader c = new Reader(r.bytes());
                    String text = "";
                    while (c.more()) {
                        long t = c.varint();
                        if ((t >>> 3) == 1) text = new String(c.bytes(), UTF8);
                        else c.skip((int) (t & 7));
                    }
                    a.refConfig = new RefConfig(text);
                    break;
                }
                // Kept raw; getBusiness decodes it later.
                case 10: a.business = r.bytes(); break;
                // The writer sends color as an unsigned 32-bit value, so 0xFFFF0000 goes out as
                // 4294901760 and casts back to -65536, which is the same bits.
                case 11: a.color = (int) r.varint(); break;
                case 12: a.lineWidth = r.float32(); break;
                case 13: a.courseId = new String(r.bytes(), UTF8); break;
                // Unknown fields are skipped by wire type, so messages with extra fields still
                // parse.
                default: r.skip(wire);
            }
        }
        // The given key fills in only when the message carried no unique key or an empty one.
        if ((a.uniqueKey == null || a.uniqueKey.isEmpty()) && key != null) a.uniqueKey = key;
        return a;
    }

    /** Writes the action in the format read by {@link #parseFrom(byte[], String)}. */
    public byte[] toByteArray() {
        Writer w = new Writer();
        // Writes every scalar field even when it is zero; parseFrom reads them the same either
        // way.
        w.varintField(1, messageType);
        w.varintField(2, businessType);
        w.bytesField(3, pageKey.getBytes(UTF8));
        w.varintField(4, msgId);
        w.varintField(5, timestamp);
        w.bytesField(6, uniqueKey.getBytes(UTF8));
        for (PointData p : pointList) {
            Writer pw = new Writer();
            pw.floatField(1, p.x);
            pw.floatField(2, p.y);
            w.bytesField(7, pw.toBytes());
        }
        if (canvasInfo != null) {
            Writer cw = new Writer();
            cw.varintField(1, canvasInfo.canvasId);
            cw.floatField(2, canvasInfo.x);
            cw.floatField(3, canvasInfo.y);
            cw.floatField(4, canvasInfo.width);
            cw.floatField(5, canvasInfo.height);
            cw.varintField(6, canvasInfo.scrollX);
            cw.varintField(7, canvasInfo.scrollY);
            cw.varintField(8, canvasInfo.scale);
            w.bytesField(8, cw.toBytes());
        }
        if (refConfig != null) {
            Writer rw = new Writer();
            rw.bytesField(1, refConfig.text == null ? new byte[0] : refConfig.text.getBytes(UTF8));
            w.bytesField(9, rw.toBytes());
        }
        if (business != null) w.bytesField(10, business);
        // The mask keeps a negative color to a 5-byte varint instead of the 10 bytes a
        // sign-extended long would take.
        w.varintField(11, color & 0xFFFFFFFFL);
        w.floatField(12, lineWidth);
        w.bytesField(13, courseId.getBytes(UTF8));
        return w.toBytes();
    }

    public void addPoint(float x, float y) {
        pointList.add(new PointData(x, y));
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setBusiness(int businessType, byte[] payload) {
        this.businessType = businessType;
        this.business = payload;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setCanvasInfo(CanvasInfo canvasInfo) {
        this.canvasInfo = canvasInfo;
    }

    public void setRefConfig(RefConfig refConfig) {
        this.refConfig = refConfig;
    }

    @Override
    public String toString() {
        return "WXWBAction{messageType=" + messageType + ", businessType=" + businessType + ", pageKey='" + pageKey
                + "', msgId=" + msgId + ", timestamp=" + timestamp + ", uniqueKey='" + uniqueKey
                + "', points=" + pointList.size() + '}';
    }

    private static final class Reader {
        private final byte[] b;
        private int pos;

        Reader(byte[] b) {
            // Null input reads as empty, which gives an action with all defaults.
            this.b = b == null ? new byte[0] : b;
        }

        boolean more() {
            return pos < b.length;
        }

        long varint() {
            long result = 0;
            int shift = 0;
            // Base-128 little-endian: 7 bits per byte, high bit means more follow; 0xAC 0x02 gives
            // 44 + 2·128 = 300. Truncated input returns the bits read so far.
            while (pos < b.length && shift < 64) {
                byte x = b[pos++];
                result |= (long) (x & 0x7F) << shift;
                if ((x & 0x80) == 0) return result;
                shift += 7;
            }
            return result;
        }

        byte[] bytes() {
            // A negative length or one past the end throws, which actionForData turns into null.
            int len = (int) varint();
            if (len < 0 || pos + len > b.length) throw new IllegalArgumentException("truncated field");
            byte[] out = new byte[len];
            System.arraycopy(b, pos, out, 0, len);
            pos += len;
            return out;
        }

        float float32() {
            if (pos + 4 > b.length) throw new IllegalArgumentException("truncated float");
            // Assembles the IEEE-754 bits little-endian, the order floatField writes.
            int bits = (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8 | (b[pos + 2] & 0xFF) << 16 | (b[pos + 3] & 0xFF) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        /**
         * Wire types 0, 1, 2 and 5 are skipped; any other type throws. A fixed-size skip may move
         * pos past the end, which simply makes more() false.
         */
        void skip(int wire) {
            switch (wire) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: bytes(); break;
                case 5: pos += 4; break;
                default: throw new IllegalArgumentException("unknown wire type " + wire);
            }
        }
    }

    private static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        void varint(long v) {
            // Emits the low 7 bits first, with the continuation bit set on every byte but the
            // last; e.g. 300 gives 0xAC 0x02.
            while ((v & ~0x7FL) != 0) {
                out.write((int) ((v & 0x7F) | 0x80));
                v >>>= 7;
            }
            out.write((int) v);
        }

        void varintField(int field, long v) {
            // The wire type bits are left 0, which means varint.
            varint((long) field << 3);
            varint(v);
        }

        void bytesField(int field, byte[] data) {
            // Wire type 2, length-delimited: the tag, then the length, then the raw bytes.
            varint(((long) field << 3) | 2);
            varint(data.length);
            out.write(data, 0, data.length);
        }

        void floatField(int field, float f) {
            // Wire type 5, a fixed 32-bit value, written low byte first to match Reader.float32.
            varint(((long) field << 3) | 5);
            int bits = Float.floatToIntBits(f);
            out.write(bits & 0xFF);
            out.write((bits >> 8) & 0xFF);
            out.write((bits >> 16) & 0xFF);
            out.write((bits >> 24) & 0xFF);
        }

        byte[] toBytes() {
            return out.toByteArray();
        }
    }
}
