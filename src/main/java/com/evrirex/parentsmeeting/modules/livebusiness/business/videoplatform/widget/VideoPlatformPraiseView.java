/*
 * A canvas view that animates a list of praise icons, each using one of nine drawables chosen at
 * random. addHearts queues new animations and invalidates the view. computeScroll, which View
 * calls while drawing, moves each animation forward, removes finished ones and posts another
 * invalidate while any remain, and that keeps the loop running. onDraw paints every animation in
 * the view's measured size.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 点赞控件
 *
 */
public class VideoPlatformPraiseView extends View {

    private List<VideoPlatformPraiseMovie> praiselist;
    Random random = new Random();
    /**
     * Loaded once; each drawable is shared by every animation that picks its index.
     */
    private Drawable[] randomImgs = new Drawable[9];


    public VideoPlatformPraiseView(Context context) {
        this(context, null);
    }

    public VideoPlatformPraiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlatformPraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        randomImgs[0] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_1, null);
        randomImgs[1] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_2, null);
        randomImgs[2] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_3, null);
        randomImgs[3] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_4, null);
        randomImgs[4] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_5, null);
        randomImgs[5] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_6, null);
        randomImgs[6] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_7, null);
        randomImgs[7] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_8, null);
        randomImgs[8] = ResourcesCompat.getDrawable(getResources(), R.drawable.livebusiness_videoplatform_arts_praise_9, null);
        praiselist = new ArrayList<>();
    }

    /**
     * 加一个heart
     *
     * @param isFakeData 是否是假数据
     */
    public void addHeart(boolean isFakeData) {
        addHearts(1, isFakeData);
    }

    /**
     * 加多个heart，超过20个时不再添加
     *
     * @param count 添加数量
     */
    public void addHearts(int count, boolean isFakeData) {
        for (int i = 0; i < count; i++) {
            // nextInt(9) gives 0 to 8, which matches the nine entries.
            int index = getRandomIndex(0, 9);
            Drawable drawable = randomImgs[index];
            // Fake-data icons last 3900 ms; others last 2000 ms.
            VideoPlatformPraiseMovie movie = new VideoPlatformPraiseMovie(drawable, isFakeData ? 3900 : 2000);
            // The movie is built before this check, so the shared path counter still advances; the
            // list stops at 21 entries (20 is not above 20, so it is added), and returning here
            // also skips invalidate.
            if (praiselist.size() > 20) {
                return;
            }
            praiselist.add(movie);
        }
        invalidate();
    }

    public int getRandomIndex(int start, int end) {
        return random.nextInt(end - start) + start;
    }

    public void start() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        // Drawn in the order added, so newer icons appear on top.
        for (VideoPlatformPraiseMovie movie : praiselist) {
            movie.draw(canvas, measureWidth,measureHeight);
        }
    }

    @Override
    public void computeScroll() {
        int i = praiselist.size();
        if (i > 0) {
            // Going backwards lets remove(i) drop entries without shifting any not yet visited.
            for (--i; i >= 0; --i) {
                VideoPlatformPraiseMovie movie = praiselist.get(i);
                if (movie.isFinish()) {
                    praiselist.remove(i).destroy();
                } else {
                    movie.move();
                }
            }
            // Another frame is posted only while entries remain; once the list is empty the loop
            // stops until addHearts invalidates again.
            postInvalidate();
        }
    }
}
