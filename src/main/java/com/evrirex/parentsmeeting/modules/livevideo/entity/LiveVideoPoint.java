package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.utils.Live1v6PointCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The geometry of the live room's video area on screen, shared by the room's views. The video
 * area (x2,y2)-(x4,y4) holds the courseware (PPT) on the left, from x2 to x3, and the teacher's
 * head on the right, from x3 to x4 and y2 to y3; below the head (y3 to y4) is the message area.
 * Views register a {@link VideoSizeChange} per context to be told when the area changes.
 */
public class LiveVideoPoint {
    /**
     * Design size of the video the room's pages are laid out for: 1280x720 px at 2x, so their
     * layouts (and the sizes their code gives in dp) are of 640x360 dp.
     */
    private static final float DESIGN_WIDTH = 1280f;
    private static final float DESIGN_HEIGHT = 720f;

    public int x2;
    public int x3;
    public int x4;
    public int y2;
    public int y3;
    public int y3_2;
    public int y4;
    public int screenWidth;
    public int screenHeight;
    public int videoWidth;
    public int videoHeight;
    public int pptWidth;
    public int pptHeight;
    public int headWidth;
    public int headHeight;
    public int msgHeight;
    public int lpHeight;
    public int studentHeight;
    /** Width of the frame strokes between the areas (group classes). */
    public int stokeWidth;
    /** Whether the room is laid out as on a pad; null until decided. */
    public Boolean isPad;

    private static LiveVideoPoint instance;
    private final Map<Context, List<VideoSizeChange>> videoSizeChanges = new WeakHashMap<>();
    private LiveVideoPointInter videoLayoutInter;
    private DefaultCalculator calculator = new DefaultCalculator();
    private float adaptedScale = 1f;

    public static synchronized LiveVideoPoint getInstance() {
        if (instance == null) {
            instance = new LiveVideoPoint();
        }
        return instance;
    }

    public boolean isPad() {
        return isPad != null && isPad;
    }

    public void setPad(boolean pad) {
        this.isPad = pad;
    }

    /** Space left of the video area. */
    public int getLeftMargin() {
        return x2;
    }

    /** Space right of the video area. */
    public int getRightMargin() {
        return Math.max(0, screenWidth - x4);
    }

    /** Space right of the courseware (the head and the right margin). */
    public int getRightFrameMargin() {
        return Math.max(0, screenWidth - x3);
    }

    public int getVideoLeftMargin() {
        return x2;
    }

    public int getVideoTopMargin() {
        return y2;
    }

    /** The scale that fits the 640x360 dp design (1280x720 at 2x) whole in the video area. */
    public float getAdaptedScale() {
        return adaptedScale;
    }

    public void setVideoLayoutInter(LiveVideoPointInter videoLayoutInter) {
        this.videoLayoutInter = videoLayoutInter;
    }

    /** The calculator of the areas; null puts back the default. */
    public void setCalculator(Live1v6PointCalculator calculator) {
        this.calculator = calculator != null ? calculator : new DefaultCalculator();
    }

    /** Forgets the listeners, the layout and the pad decision (the room is left). */
    /** Clears the points of the room that goes away (the points are shared by the whole room). */
    public void clear(android.content.Context context) {
        clear();
    }

    public void clear() {
        synchronized (videoSizeChanges) {
            videoSizeChanges.clear();
        }
        videoLayoutInter = null;
        calculator = new DefaultCalculator();
        isPad = null;
    }

    // ---------------------------------------------------------------- listeners

    public void addVideoSizeChange(Context context, VideoSizeChange videoSizeChange) {
        synchronized (videoSizeChanges) {
            List<VideoSizeChange> list = videoSizeChanges.get(context);
            if (list == null) {
                list = new ArrayList<>();
                videoSizeChanges.put(context, list);
            }
            if (!list.contains(videoSizeChange)) {
                list.add(videoSizeChange);
            }
        }
    }

    /** Registers the listener and calls it at once with the current area. */
    public void addVideoSizeChangeAndCall(Context context, VideoSizeChange videoSizeChange) {
        addVideoSizeChange(context, videoSizeChange);
        videoSizeChange.videoSizeChange(this);
    }

    public void removeVideoSizeChange(Context context, VideoSizeChange videoSizeChange) {
        synchronized (videoSizeChanges) {
            List<VideoSizeChange> list = videoSizeChanges.get(context);
            if (list != null) {
                list.remove(videoSizeChange);
            }
        }
    }

    private void notifyVideoSizeChange() {
        List<VideoSizeChange> all = new ArrayList<>();
        synchronized (videoSizeChanges) {
            for (List<VideoSizeChange> list : videoSizeChanges.values()) {
                all.addAll(list);
            }
        }
        for (VideoSizeChange change : all) {
            change.videoSizeChange(this);
        }
    }

    // ---------------------------------------------------------------- layout

    /** The real size of the activity's display. */
    public static void getDisplaySize(Activity activity, Rect rect) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        rect.set(0, 0, size.x, size.y);
    }

    /**
     * Lays the areas out for the video's layout params, through the room's own layout when one
     * is set; the listeners are told when the areas change.
     */
    public static boolean initLiveVideoPoint(Activity activity, LiveVideoPoint point, ViewGroup.LayoutParams lp) {
        LiveVideoPointInter inter = point.videoLayoutInter;
        boolean change = inter != null ? inter.initLiveVideoPoint(activity, point, lp)
                : initLiveVideoPointF(activity, point, lp);
        if (change) {
            point.notifyVideoSizeChange();
        }
        return change;
    }

    /** Computes the areas for the layout params; returns whether any changed. */
    public static boolean initLiveVideoPointF(Activity activity, LiveVideoPoint point, ViewGroup.LayoutParams lp) {
        Rect rect = new Rect();
        getDisplaySize(activity, rect);
        int screenWidth = Math.max(rect.width(), rect.height());
        int screenHeight = Math.min(rect.width(), rect.height());
        DefaultCalculator calculator = point.calculator;
        int x2 = calculator.calculateX2(screenWidth, lp);
        int pptWidth = calculator.calculatePPTWidth(lp);
        boolean change = point.screenWidth != screenWidth || point.screenHeight != screenHeight
                || point.x2 != x2 || point.pptWidth != pptWidth
                || point.videoWidth != lp.width || point.videoHeight != lp.height;
        point.screenWidth = screenWidth;
        point.screenHeight = screenHeight;
        point.videoWidth = lp.width;
        point.videoHeight = lp.height;
        point.lpHeight = lp.height;
        point.x2 = x2;
        point.pptWidth = pptWidth;
        int oldPptHeight = point.pptHeight, oldHeadWidth = point.headWidth, oldHeadHeight = point.headHeight;
        int oldX4 = point.x4, oldY3 = point.y3, oldY4 = point.y4;
        // The courseware is 4:3, on a pad 16:9 (the pad's 4:3 video keeps the rest of its height
        // for the heads row above it).
        point.pptHeight = Math.min(lp.height, (int) (point.isPad() ? pptWidth * 9f / 16 : pptWidth * 3f / 4));
        calculator.calculateHeadArea(point, lp);
        // y2 once the head area is known: on a pad the courseware lies below the heads row.
        int y2 = calculator.calculateY2(screenHeight, lp);
        change |= point.y2 != y2;
        point.y2 = y2;
        point.x3 = point.x2 + point.pptWidth;
        point.x4 = calculator.calculateX4(point, lp);
        point.y4 = calculator.calculateY4(point, lp);
        point.y3 = calculator.calculateY3(point);
        point.y3_2 = point.y3 + (point.y4 - point.y3) / 2;
        point.msgHeight = point.y4 - point.y3;
        point.studentHeight = point.y4 - point.y3;
        change |= point.pptHeight != oldPptHeight || point.headWidth != oldHeadWidth
                || point.headHeight != oldHeadHeight || point.x4 != oldX4 || point.y3 != oldY3 || point.y4 != oldY4;
        float designScale = activity.getResources().getDisplayMetrics().density / 2;
        point.adaptedScale = lp.width > 0 && lp.height > 0
                ? Math.min(lp.width / DESIGN_WIDTH, lp.height / DESIGN_HEIGHT) / designScale : 1f;
        return change;
    }

    /** Told when the video area changes. */
    public interface VideoSizeChange {

        void videoSizeChange(LiveVideoPoint liveVideoPoint);
    }

    /** A room's own way to lay the areas out. */
    public interface LiveVideoPointInter {

        boolean initLiveVideoPoint(Activity activity, LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams lp);
    }

    /**
     * The default areas: the video centred on screen, the courseware 4:3 on its full height at
     * the left, the head (4:3) in the width left over at the right.
     */
    public static class DefaultCalculator {

        public int calculateX2(int screenWidth, ViewGroup.LayoutParams lp) {
            return Math.max(0, (screenWidth - lp.width) / 2);
        }

        public int calculateY2(int screenHeight, ViewGroup.LayoutParams lp) {
            return Math.max(0, (screenHeight - lp.height) / 2);
        }

        public int calculatePPTWidth(ViewGroup.LayoutParams lp) {
            return Math.min(lp.width, (int) (lp.height * 4f / 3));
        }

        public int calculateX4(LiveVideoPoint point, ViewGroup.LayoutParams lp) {
            return point.x2 + lp.width;
        }

        public int calculateY4(LiveVideoPoint point, ViewGroup.LayoutParams lp) {
            return point.y2 + lp.height;
        }

        public int calculateY3(LiveVideoPoint point) {
            return point.y2 + point.headHeight;
        }

        public void calculateHeadArea(LiveVideoPoint point, ViewGroup.LayoutParams lp) {
            point.headWidth = Math.max(0, lp.width - point.pptWidth);
            point.headHeight = (int) (point.headWidth * 3f / 4);
        }
    }
}
