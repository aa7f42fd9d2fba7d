/*
 * Adjusts the default LiveVideoPoint geometry for sessions in "in-class" mode. The PPT area is
 * inset by the stroke width, and on phones its width follows a fixed multiple of its height. The
 * head area takes the space that remains. Outside in-class mode each override defers to the
 * default calculator, except calculateY3. The mode comes from LiveBll2 at call time or from the
 * string given to the constructor or setMode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public class Live1v6PointCalculator extends LiveVideoPoint.DefaultCalculator {
    LiveBll2 livebll;
    String mode;
    boolean isPlayback = false;

    public Live1v6PointCalculator(LiveBll2 livebll) {
        this.livebll = livebll;

    }

    public Live1v6PointCalculator(String mode, boolean isPlayback) {
        this.mode = mode;
        this.isPlayback = isPlayback;
    }

    @Override
    public int calculateX4(LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams lp) {
        if (inMainClass()) {
            // Width shrinks by one stroke on each side; for example, a default x4 of 1200 with
            // stokeWidth 4 gives 1192.
            int width = super.calculateX4(liveVideoPoint, lp) - liveVideoPoint.stokeWidth * 2;
            return width;
        } else {
            return super.calculateX4(liveVideoPoint, lp);
        }
    }

    @Override
    public int calculateY4(LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams lp) {
        // 小班main-PPT moveable不透明
        if (inMainClass()) {
            if (liveVideoPoint.isPad()) {
                // On a pad the PPT bottom is centered vertically. Example: screenHeight 1536,
                // lp.height 1200 and stroke 4 give 1536 - 168 - 4 = 1364.
                int height = liveVideoPoint.screenHeight - (liveVideoPoint.screenHeight - lp.height) / 2 - liveVideoPoint.stokeWidth;
                return height;
            } else {
                return super.calculateY4(liveVideoPoint, lp) - liveVideoPoint.stokeWidth * 2;
            }
        }
        return super.calculateY4(liveVideoPoint, lp);
    }

    @Override
    public int calculatePPTWidth(ViewGroup.LayoutParams lp) {
        if (inMainClass()) {
            if (LiveVideoPoint.getInstance().isPad()) {
                return lp.width - LiveVideoPoint.getInstance().stokeWidth * 2;
            }
            // The phone PPT width is lp.height times 1.4346666, floored; for example, height 600
            // gives 860.79 and then 860.
            int width = (int) Math.floor(lp.height * 1.4346666f);
            return width;
        }
        return super.calculatePPTWidth(lp);
    }

    @Override
    public int calculateX2(int screenWidth, ViewGroup.LayoutParams lp) {
        if (inMainClass()) {
            return super.calculateX2(screenWidth, lp) + LiveVideoPoint.getInstance().stokeWidth;
        }
        return super.calculateX2(screenWidth, lp);
    }

    @Override
    public int calculateY2(int screenHeight, ViewGroup.LayoutParams lp) {
        if (inMainClass()) {
            int y2;
            if (LiveVideoPoint.getInstance().isPad()) {
                // On a pad y2 is pushed down by two strokes plus headHeight. headHeight must
                // therefore already be set when this runs.
                y2 = super.calculateY2(screenHeight, lp) + LiveVideoPoint.getInstance().stokeWidth * 2;
                y2 += LiveVideoPoint.getInstance().headHeight;
            } else {
                y2 = super.calculateY2(screenHeight, lp);
                // On a phone only a single stroke offset is added to the default y2.
                y2 += LiveVideoPoint.getInstance().stokeWidth;
            }
            return y2;
        } else {
            return super.calculateY2(screenHeight, lp);
        }
    }

    @Override
    public int calculateY3(LiveVideoPoint liveVideoPoint) {
        //  小班main-PPT x2 y2 width height
        if (inMainClass() && liveVideoPoint.isPad()) {
            // Only the pad in-class case uses y2 minus a stroke. Every other case, including when
            // not in class, uses y2 + headHeight - stroke.
            return liveVideoPoint.y2 - LiveVideoPoint.getInstance().stokeWidth;
        }
        return liveVideoPoint.y2 + liveVideoPoint.headHeight - liveVideoPoint.stokeWidth;
    }

    @Override
    public void calculateHeadArea(LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams lp) {
        if (inMainClass()) {
            if (liveVideoPoint.isPad()) {
                // On a pad, the head height is whatever lp.height leaves after the PPT and three
                // strokes, and the width follows at 4:3.
                liveVideoPoint.headHeight = lp.height - liveVideoPoint.pptHeight - LiveVideoPoint.getInstance().stokeWidth * 3;
                liveVideoPoint.headWidth = (int) (liveVideoPoint.headHeight * 1.3333334f);
            } else {
                // On a phone, the head width is the leftover width and the height is divided by
                // 4:3. Example: lp.width 2002, pptWidth 1600, stroke 4 gives width 390 and height
                // 292.
                liveVideoPoint.headWidth = lp.width - liveVideoPoint.pptWidth - LiveVideoPoint.getInstance().stokeWidth * 3;
                liveVideoPoint.headHeight = (int) (liveVideoPoint.headWidth / 1.3333334f);
            }
        } else {
            super.calculateHeadArea(liveVideoPoint, lp);
        }
    }

    public boolean inMainClass() {
        // The LiveBll2 mode is checked first, and the stored mode string is checked when livebll
        // is null or reports another mode.
        return (livebll != null && "in-class".equals(livebll.getMode())) || "in-class".equals(mode);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
