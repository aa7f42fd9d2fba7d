// Stand-in for AspectRatio: the maker's recording SDK (not served). The camera is a device: plain stand-in.
package com.garrora.recording.view;

/** A width:height ratio. */
public final class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public float toFloat() {
        return y == 0 ? 0f : (float) x / y;
    }
}
