// Stand-in for CameraX (not on the class path; the camera is a device): plain stand-in of the members the code calls.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

/** A focus/metering request on some points. */
public class FocusMeteringAction {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 2;
    public static final int FLAG_AWB = 4;

    private final List<MeteringPoint> points;
    private final int mode;

    FocusMeteringAction(List<MeteringPoint> points, int mode) {
        this.points = points;
        this.mode = mode;
    }

    public List<MeteringPoint> getMeteringPoints() {
        return points;
    }

    public int getMode() {
        return mode;
    }

    public static class Builder {
        private final List<MeteringPoint> points = new ArrayList<>();
        private final int mode;

        public Builder(MeteringPoint point) {
            this(point, FLAG_AF | FLAG_AE | FLAG_AWB);
        }

        public Builder(MeteringPoint point, int mode) {
            points.add(point);
            this.mode = mode;
        }

        public Builder addPoint(MeteringPoint point) {
            points.add(point);
            return this;
        }

        public Builder disableAutoCancel() {
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(points, mode);
        }
    }
}
