// Stand-in for androidx.exifinterface's ExifInterface, because androidx.exifinterface is not on the class path and Glide's image header parser calls it for every decoded image; it reads the orientation tag of a JPEG's Exif block.
package androidx.exifinterface.media;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the Exif orientation of an image stream: a JPEG's APP1 "Exif" segment is searched for the
 * orientation tag (0x0112) of its first image directory. Other images, and JPEGs without it, have
 * no orientation, so {@link #getAttributeInt(String, int)} gives the default.
 */
public class ExifInterface {

    public static final String TAG_ORIENTATION = "Orientation";
    public static final int ORIENTATION_UNDEFINED = 0;
    public static final int ORIENTATION_NORMAL = 1;

    private static final int MAX_SEGMENT = 64 * 1024;

    private int orientation = -1;

    public ExifInterface(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new NullPointerException("inputStream cannot be null");
        }
        readJpeg(new DataInputStream(inputStream));
    }

    /** The tag's value; only {@link #TAG_ORIENTATION} is read. */
    public int getAttributeInt(String tag, int defaultValue) {
        if (TAG_ORIENTATION.equals(tag) && orientation >= 0) {
            return orientation;
        }
        return defaultValue;
    }

    private void readJpeg(DataInputStream in) throws IOException {
        if (in.readUnsignedByte() != 0xFF || in.readUnsignedByte() != 0xD8) {
            return;
        }
        while (true) {
            int marker = in.readUnsignedByte();
            if (marker != 0xFF) {
                return;
            }
            int type = in.readUnsignedByte();
            if (type == 0xD9 || type == 0xDA) {
                // end of image, or image data: no Exif block before it
                return;
            }
            int length = in.readUnsignedShort() - 2;
            if (length < 0 || length > MAX_SEGMENT) {
                return;
            }
            byte[] segment = new byte[length];
            in.readFully(segment);
            if (type == 0xE1 && length > 14 && segment[0] == 'E' && segment[1] == 'x' && segment[2] == 'i'
                    && segment[3] == 'f' && segment[4] == 0 && segment[5] == 0) {
                orientation = readOrientation(segment, 6);
                return;
            }
        }
    }

    /** The orientation in the TIFF block that starts at the offset, or -1. */
    private static int readOrientation(byte[] data, int tiff) {
        boolean little;
        if (data[tiff] == 'I' && data[tiff + 1] == 'I') {
            little = true;
        } else if (data[tiff] == 'M' && data[tiff + 1] == 'M') {
            little = false;
        } else {
            return -1;
        }
        int ifd = tiff + (int) readInt(data, tiff + 4, little);
        if (ifd + 2 > data.length) {
            return -1;
        }
        int entries = readShort(data, ifd, little);
        for (int i = 0; i < entries; i++) {
            int entry = ifd + 2 + i * 12;
            if (entry + 12 > data.length) {
                return -1;
            }
            if (readShort(data, entry, little) == 0x0112) {
                return readShort(data, entry + 8, little);
            }
        }
        return -1;
    }

    private static int readShort(byte[] data, int at, boolean little) {
        int a = data[at] & 0xFF;
        int b = data[at + 1] & 0xFF;
        return little ? (b << 8) | a : (a << 8) | b;
    }

    private static long readInt(byte[] data, int at, boolean little) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            int b = data[at + (little ? 3 - i : i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }
}
