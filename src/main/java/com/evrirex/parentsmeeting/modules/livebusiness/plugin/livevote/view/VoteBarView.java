/*
 * Shows one row per vote option, each with a percentage label, a ProgressBar and an option name,
 * and animates the bars toward new values. On its first call after construction or initState,
 * updateVote builds or reuses rows through initVew. Later calls update the rows in place by
 * matching their option name to the map's keys. startDynamicEffect runs a Timer that, every
 * interval milliseconds on the main thread, fills the shared mMap with random percentages from
 * changeDatas and passes it to updateVote; stopDynamicEffect ends that loop. Bar values are scaled
 * so that small non-zero percentages are drawn larger than their label.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 投票 画图
 */
public class VoteBarView extends LinearLayout {
    /**
     * The Timer and its task are created together in startDynamicEffect and cleared together in
     * stopDynamicEffect.
     */
    Timer timer;
    TimerTask timerTask;
    Handler handler;
    /**
     * Period, in milliseconds, between random updates.
     */
    int interval = 800;
    /**
     * Maps option name to percentage. changeDatas writes into it and updateVote reads it on each
     * tick.
     */
    LinkedHashMap<String, Integer> mMap;
    /**
     * True until the first updateVote after construction or initState, which then does a full
     * initVew.
     */
    boolean isNew = true;
    Random random;

    public VoteBarView(Context context) {
        super(context);
    }

    public VoteBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reuses existing rows, inflates more when the data has more entries than rows, and hides
     * surplus rows. Each shown row gets its entry's percentage and name in map order. Row children
     * are read by position: 0 is the percentage text, 1 the ProgressBar and 2 the option name.
     */
    public void initVew(LinkedHashMap<String, Integer> datas, String mOption) {
        mMap = datas;
        if (datas != null && datas.size() > 0) {
            if (datas.size() > getChildCount()) {
                for (int i = getChildCount(); i < datas.size(); i++) {
                    LinearLayout progressBar = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.live_business_vote_progressbar, null);
                    addView(progressBar);
                }
            } else if (datas.size() < getChildCount()) {
                for (int i = datas.size(); i < getChildCount(); i++) {
                    LinearLayout progressbar = (LinearLayout) getChildAt(i);
                    progressbar.setVisibility(View.GONE);
                }
            }
        }
        int index = 0;
        Iterator iter = datas.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            LinearLayout progressBar = (LinearLayout) getChildAt(index);
            progressBar.setVisibility(View.VISIBLE);
            index++;
            FangZhengCuYuanTextView tv = (FangZhengCuYuanTextView) progressBar.getChildAt(0);
            tv.setText(entry.getValue() + "%");
            FangZhengCuYuanTextView tv2 = (FangZhengCuYuanTextView) progressBar.getChildAt(2);
            tv2.setText((String) entry.getKey());
            final ProgressBar progressbar = (ProgressBar) progressBar.getChildAt(1);
            // The row whose name equals mOption is coloured COLOR_FF5E50 and the others white.
            // TextUtils.equals also treats two nulls as equal.
            if (TextUtils.equals(mOption, (String) entry.getKey())) {
                tv.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
                tv2.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
            } else {
                tv.setTextColor(getResources().getColor(R.color.white));
                tv2.setTextColor(getResources().getColor(R.color.white));
            }
            // Display scaling maps 1–5 to 10, 6–7 to 11, 8–9 to 12, 10–11 to 13, 12–13 to 14 and
            // 14 to 15. Zero and values of 15 or more are kept as they are. For example, 3% draws
            // a bar at 10 while the label still reads 3%.
            int a = (int) entry.getValue();
            if (a > 0 && a <= 5) {
                a = 10;
            } else if (a == 6 || a == 7) {
                a = 11;
            } else if (a == 9 || a == 8) {
                a = 12;
            } else if (a == 11 || a == 10) {
                a = 13;
            } else if (a == 13 || a == 12) {
                a = 14;
            } else if (a == 14) {
                a = 15;
            }
            // Starts from 0, so every initVew redraws the bars from empty over 500 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, a);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressbar.setProgress((Integer) animation.getAnimatedValue());
                }
            });
            valueAnimator.setDuration(500);
            valueAnimator.start();
        }
    }

    public void initState() {
        isNew = true;
    }

    public void updateVote(LinkedHashMap<String, Integer> progress, String mOption) {
        // An empty view or a reset state takes the full rebuild path. After that, only the
        // existing rows are updated.
        if (getChildCount() == 0 || isNew) {
            initVew(progress, mOption);
            isNew = false;
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                LinearLayout progressBar = (LinearLayout) getChildAt(i);
                FangZhengCuYuanTextView textView = (FangZhengCuYuanTextView) progressBar.getChildAt(0);
                final ProgressBar progressbar = (ProgressBar) progressBar.getChildAt(1);
                FangZhengCuYuanTextView textViewBotton = (FangZhengCuYuanTextView) progressBar.getChildAt(2);
                // Rows are matched by their displayed option name. A row whose name is missing
                // from the map keeps its old values.
                if (progress.containsKey(textViewBotton.getText())) {
                    textView.setText(progress.get(textViewBotton.getText()) + "%");
                    // Same scaling as in initVew.
                    int a = progress.get(textViewBotton.getText());
                    if (a > 0 && a <= 5) {
                        a = 10;
                    } else if (a == 6 || a == 7) {
                        a = 11;
                    } else if (a == 9 || a == 8) {
                        a = 12;
                    } else if (a == 11 || a == 10) {
                        a = 13;
                    } else if (a == 13 || a == 12) {
                        a = 14;
                    } else if (a == 14) {
                        a = 15;
                    }
                    // Animates from the bar's current progress, so consecutive ticks move smoothly
                    // instead of restarting at 0.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(progressbar.getProgress(), a);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            progressbar.setProgress((Integer) animation.getAnimatedValue());
                        }
                    });
                    valueAnimator.setDuration(500);
                    valueAnimator.start();
                }
            }
        }
    }


    /**
     * Stops any running timer first, so only one schedule runs at a time. The task body runs on
     * the timer thread, and posting to a main-looper Handler moves changeDatas and updateVote onto
     * the UI thread, where views may be touched.
     */
    public void startDynamicEffect(final VoteArray mVoteEntity, final String mOption, LinkedHashMap<String, Integer> mVoteDatas) {
        mMap = mVoteDatas;
        stopDynamicEffect();
        // Always true after stopDynamicEffect, so a fresh Timer and TimerTask are built on each
        // call.
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {  // run()在主线程中执行
                        @Override
                        public void run() {
                            changeDatas(mVoteEntity);
                            updateVote(mMap, mOption);
                        }
                    });
                }
            };
        }
        if (timerTask != null) {
            // Runs once immediately, then every interval milliseconds until stopDynamicEffect.
            timer.schedule(timerTask, 0, interval);
        }
    }

    public void stopDynamicEffect() {
        if (timer != null) {
            timer.cancel();
            // a cancelled timer can't be reused, so the next start creates a new one
            timer = null;
            timerTask = null;
        }
    }

    /**
     * Fills mMap with random percentages that sum to 100 and give every option at least 5. Options
     * are looked up by the keys "1" to n, and each one's "option" value becomes the map key. With
     * 3 options, max starts at 85. A first draw of 40 gives 45 and leaves max at 45. A second draw
     * of 20 gives 25 and leaves max at 25. The last option gets 30, so 45 + 25 + 30 = 100.
     */
    private void changeDatas(VoteArray mVoteEntity) {
        if (random == null) {
            random = new Random();
        }
        int options = mVoteEntity.getOptions().size();
        int optionNum = options;
        int max = 100 - optionNum * 5;
        for (int i = 1; i < optionNum + 1; i++) {
            Map<String, String> mVoteMap = mVoteEntity.getOptions().get(String.valueOf(i));
            if (i == optionNum) {
                mMap.put(mVoteMap.get("option"), max + 5);
            } else {
                // nextInt(max) returns a value below max, so max stays at least 1 for the later
                // draws.
                int voteNum = random.nextInt(max);
                mMap.put(mVoteMap.get("option"), voteNum + 5);
                max = max - voteNum;
            }
        }
    }

}
