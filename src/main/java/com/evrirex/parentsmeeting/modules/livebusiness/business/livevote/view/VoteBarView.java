/*
 * Shows one row per vote option, each holding a percentage label, a progress bar and the option
 * text, and animates the bars toward new values. updateVote builds rows through initVew on the
 * first call after initState, then on later calls matches existing rows to map entries by their
 * option text. startDynamicEffect runs a timer that regularly fills the shared map with random
 * shares summing to 100 and posts the redraw to the main thread, and stopDynamicEffect cancels it.
 * Small nonzero percentages are widened so their bars stay visible.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:投票
 **/
public class VoteBarView extends LinearLayout {
    /**
     * When true, the next updateVote rebuilds rows through initVew instead of animating the
     * existing ones; initState sets it back.
     */
    boolean isNew = true;
    /**
     * Shared with the caller and timer: changeDatas writes random shares into it and updateVote
     * reads it back.
     */
    LinkedHashMap<String, Integer> mMap;
    Timer timer;
    TimerTask timerTask;
    /**
     * Timer period in milliseconds between random refreshes.
     */
    int interval = 800;
    Handler mHandler;
    Random random;

    public VoteBarView(Context context) {
        super(context);
    }

    public VoteBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rows are reused across calls: missing ones are inflated and surplus ones hidden, so the
     * child count never shrinks.
     */
    public void initVew(LinkedHashMap<String, Integer> Data, String option) {
        mMap = Data;
        if (Data != null && Data.size() > 0) {
            if (Data.size() > this.getChildCount()) {
                for (int i = this.getChildCount(); i < Data.size(); i++) {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.live_business_vote_progressbar, null);
                    this.addView(linearLayout);
                }

            } else if (Data.size() < this.getChildCount()) {
                for (int i = Data.size(); i < this.getChildCount(); i++) {
                    LinearLayout linearLayout = (LinearLayout) this.getChildAt(i);
                    linearLayout.setVisibility(GONE);
                }

            }
        }

        // Entries fill rows in the map's insertion order, so row i shows the i-th entry.
        int i = 0;
        Iterator<Map.Entry<String, Integer>> entries = Data.entrySet().iterator();
        while (entries.hasNext()) {
            int num = 0;
            LinearLayout linearLayout = (LinearLayout) this.getChildAt(i);
            linearLayout.setVisibility(VISIBLE);
            i++;
            Map.Entry<String, Integer> entry = entries.next();
            // Each inflated row is expected to hold the percentage text at child 0, the bar at
            // child 1 and the option text at child 2.
            FangZhengCuYuanTextView textView = (FangZhengCuYuanTextView) linearLayout.getChildAt(0);
            textView.setText(entry.getValue() + "%");
            FangZhengCuYuanTextView textView1 = (FangZhengCuYuanTextView) linearLayout.getChildAt(2);
            textView1.setText(entry.getKey());

            final ProgressBar progressBar = (ProgressBar) linearLayout.getChildAt(1);
            // The row whose option text equals the given option is drawn in the highlight colour,
            // and all others in white.
            if (TextUtils.equals(option, entry.getKey())) {
                textView.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
                textView1.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
            } else {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView1.setTextColor(getResources().getColor(R.color.white));
            }
            // Values from 1 to 14 map to bar lengths 10 to 15, so a tiny share still shows a
            // visible bar; 0 and anything from 15 up are used as is, e.g. 7 gives 11 and 40 gives
            // 40.
            if (entry.getValue() > 0 && entry.getValue() <= 5) {
                num = 10;
            } else if (entry.getValue() == 6 || entry.getValue() == 7) {
                num = 11;
            } else if (entry.getValue() == 8 || entry.getValue() == 9) {
                num = 12;
            } else if (entry.getValue() == 10 || entry.getValue() == 11) {
                num = 13;
            } else if (entry.getValue() == 12 || entry.getValue() == 13) {
                num = 14;
            } else if (entry.getValue() == 14) {
                num = 15;
            } else {
                num = entry.getValue();
            }
            // A fresh layout always grows bars from 0 over 500 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, num);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressBar.setProgress((Integer) animation.getAnimatedValue());
                }
            });
            valueAnimator.setDuration(500);
            valueAnimator.start();
        }
    }

    public void initState() {
        isNew = true;
    }

    /**
     * Later updates only touch rows whose option text is a key in Data; other rows keep their old
     * label and bar.
     */
    public void updateVote(LinkedHashMap<String, Integer> Data, String option) {
        // With no rows yet, or after initState, there is nothing to match against, so the rows are
        // built instead.
        if (this.getChildCount() == 0 || isNew) {
            initVew(Data, option);
            isNew = false;
            return;
        }
        for (int i = 0; i < this.getChildCount(); i++) {
            int num = 0;
            LinearLayout linearLayout = (LinearLayout) this.getChildAt(i);
            final FangZhengCuYuanTextView textView = (FangZhengCuYuanTextView) linearLayout.getChildAt(0);
            ProgressBar progressBar = (ProgressBar) linearLayout.getChildAt(1);
            FangZhengCuYuanTextView textView1 = (FangZhengCuYuanTextView) linearLayout.getChildAt(2);

            if (Data.containsKey(textView1.getText())) {

                textView.setText(Data.get(textView1.getText()) + "%");
                final ProgressBar progressBar1 = progressBar;//注意要把progressBar设为fina型的
                if (Data.get(textView1.getText()) > 0 && Data.get(textView1.getText()) <= 5) {
                    num = 10;
                } else if (Data.get(textView1.getText()) == 6 || Data.get(textView1.getText()) == 7) {
                    num = 11;
                } else if (Data.get(textView1.getText()) == 8 || Data.get(textView1.getText()) == 9) {
                    num = 12;
                } else if (Data.get(textView1.getText()) == 10 || Data.get(textView1.getText()) == 11) {
                    num = 13;
                } else if (Data.get(textView1.getText()) == 12 || Data.get(textView1.getText()) == 13) {
                    num = 14;
                } else if (Data.get(textView1.getText()) == 14) {
                    num = 15;
                } else {
                    num = Data.get(textView1.getText());
                }
                // Animating from the bar's current progress makes repeated updates move smoothly
                // rather than restart from zero.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(progressBar.getProgress(), num);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progressBar1.setProgress((Integer) animation.getAnimatedValue());
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();

            }
        }
    }

    /**
     * The timer is created once; the task is dropped after scheduling, so a second call while
     * running only swaps the map the task reads.
     */
    public void startDynamicEffect(final VoteArray mVoteEntity, final String option, LinkedHashMap<String, Integer> mMap) {
        this.mMap = mMap;
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mHandler == null) {
                        mHandler = new Handler(Looper.getMainLooper());
                    }
                    // Timer callbacks run off the main thread, so the data change and view update
                    // are posted to the main looper.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            changeDatas(mVoteEntity);
                            updateVote(VoteBarView.this.mMap, option);
                        }
                    });
                }

            };
        }
        // A TimerTask can be scheduled only once, which is why it is cleared right after; the
        // first tick runs at once.
        if (timerTask != null) {
            timer.schedule(timerTask, 0, interval);
            timerTask = null;
        }

    }

    /**
     * Clearing both fields lets the next startDynamicEffect build a new timer and task.
     */
    public void stopDynamicEffect() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timerTask = null;
    }

    /**
     * Options are looked up under keys "1" to n; each gets a floor of 5, and the remaining 100
     * minus 5n is split randomly so the total is always 100.
     */
    private void changeDatas(VoteArray mVoteEntityp) {
        if (random == null) {
            random = new Random();
        }
        int limit = 100;
        // Reserves 5 per option, e.g. 3 options leave 85 to share.
        limit = limit - mVoteEntityp.getOptions().size() * 5;
        int consume = 0;
        for (int i = 1; i < mVoteEntityp.getOptions().size() + 1; i++) {
            Map<String, String> option = mVoteEntityp.getOptions().get(String.valueOf(i));
            // The last option takes whatever remains, e.g. 30 after draws of 40 and 20 from 85, so
            // the shares add up to exactly 100.
            if (i == mVoteEntityp.getOptions().size()) {
                mMap.put(option.get("option"), 5 + limit);
            } else {
                // Each non-last option takes a random part below the remaining pool, e.g. with 85
                // left a draw of 40 gives 45 and leaves 45.
                int newconsume = random.nextInt(limit);
                mMap.put(option.get("option"), 5 + newconsume);
                consume = limit - newconsume;
                limit = consume;
            }
        }
    }

}
