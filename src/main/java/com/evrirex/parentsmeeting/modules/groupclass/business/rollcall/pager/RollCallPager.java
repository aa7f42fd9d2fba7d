/*
 * Shows an animated character and plays matching audio for roll-call events. fillData loads the
 * action set from the english folder that RollCallBusiness prepares, and the drivers call it right
 * after building the pager. playAction runs bottom_in and then a business action, while
 * playInOrOut runs left_in and then left_out. Both start audio on a pool thread, and when audio
 * finishes the sound listener calls playBottomOut, which plays bottom_out only if isPlayBottomOut
 * allows it. Each animation's finish or error reports to rollCallBack.onComplete, so one sequence
 * can report more than once.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.pager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.RollCallConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.RollCallBack;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.utils.AudioRollCallPlay;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.utils.RollCallUtils;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;
import com.evrirex.ui.widget.unity.OnPlayListener;
import com.evrirex.ui.widget.unity.UnityControler;

import java.util.List;

public class RollCallPager extends BasePager {

    UnityControler ivUnityController;
    Thread thread;
    /**
     * Holds the current audio paths. The sound listener reads it at finish time, so a newer
     * playAudio call changes how finishes are counted.
     */
    List<String> audioList;
    RollCallBack rollCallBack;
    /**
     * Starts true. playInOrOut clears it, so the next playBottomOut call after that sequence only
     * sets it back instead of animating.
     */
    boolean isPlayBottomOut = true;

    AudioRollCallPlay audioRollCallPlay;

    public RollCallPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.pager_groupclass_live_roll_call, null);
        ivUnityController = (UnityControler) mView.findViewById(R.id.uc_groupclass_live_roll_call_view);
        TextView tvAction = (TextView) mView.findViewById(R.id.tv_action);

        // The button runs the same sequence as the 下麦 path, playInOrOut(0).
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playInOrOut(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return mView;
    }

    public void setRollCallBack(RollCallBack rollCallBack) {
        this.rollCallBack = rollCallBack;
    }

    @Override
    public void initData() {

    }

    public void fillData() {
        // This is the same folder and name that RollCallBusiness checks as its install marker.
        ivUnityController.loadActions(RollCallConfig . LIVE_UNITI_NET_PATH_L + "/" + "english");
    }

    /**
     * @param action 上麦和下麦的默认动作和业务动作确保顺序执行
     */
    private void playDefaultAction(final int action) {
        // bottom_in must finish before the business action starts. If it fails, the business
        // action and its audio never run and onComplete is called instead.
        ivUnityController.playAction("bottom_in", false, new OnPlayListener() {
            @Override
            public void onFinish(String actionCode) {
                super.onFinish(actionCode);
                playBusinessAction(action);
            }

            @Override
            public void onError(int code, String msg) {
                if (rollCallBack != null) rollCallBack.onComplete();
            }
        });
    }

    public void playBusinessAction(int action) {
        // Audio is started before the animation, so the two run side by side rather than one after
        // the other.
        final String actionString   = RollCallUtils.getActionString(action);
        audioList =RollCallUtils.getAudioPath(action);
        playAudio(audioList);
        ivUnityController.playAction(actionString, false, new OnPlayListener() {
            @Override
            public void onFinish(String actionCode) {
                super.onFinish(actionCode);
                if (rollCallBack != null) rollCallBack.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (rollCallBack != null) rollCallBack.onComplete();
            }
        });
    }


    /**
     * 上麦 下麦默认action：左边移入后左边移出，
     * 下边移出等音频播放完毕后再执行
     *
     * @param action
     */
    public void playInOrOut(final int action) {
        audioList =RollCallUtils.getAudioPath(action);
        playAudio(audioList);
        // Cleared before left_in so the audio finish does not trigger bottom_out. For example,
        // with two audio files the finish at position 1 calls playBottomOut, which finds false,
        // sets it back to true and returns.
        setPlayBottomOut(false);
        ivUnityController.playAction("left_in", false, new OnPlayListener() {
            @Override
            public void onFinish(String actionCode) {
                super.onFinish(actionCode);

                playLeftOutAction();
            }

            @Override
            public void onError(int code, String msg) {
                if (rollCallBack != null) rollCallBack.onComplete();
            }
        });
    }

    /**
     * 下麦 左边移出
     */
    public void playLeftOutAction() {
        ivUnityController.playAction("left_out", false, new OnPlayListener() {
            @Override
            public void onFinish(String actionCode) {
                super.onFinish(actionCode);
                if (rollCallBack != null) rollCallBack.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (rollCallBack != null) rollCallBack.onComplete();
            }
        });
    }

    /**
     * 下麦 下边移出；未允许播放时只恢复标记
     */
    public void playBottomOut() {
        // For example, after playAction on a new pager the flag is true, so a single-file finish
        // plays bottom_out; after playInOrOut the first call only resets the flag.
        if (!isPlayBottomOut()) {
            setPlayBottomOut(true);
            return;
        }
        ivUnityController.playAction("bottom_out", false, new OnPlayListener() {
            @Override
            public void onFinish(String actionCode) {
                super.onFinish(actionCode);
                if (rollCallBack != null) rollCallBack.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (rollCallBack != null) rollCallBack.onComplete();
            }
        });
    }

    public void playAction(final int action) {
        playDefaultAction(action);
    }


    private void playAudio(final List<String> strings) {
        setAudioList(strings);
        // The player swap runs off the calling thread, and each step is synchronized on this
        // pager, so cancel and create calls from different pool threads never run at the same
        // time.
        LiveThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                destroySoundPlayer();
                createSoundPlayer(getAudioList());
            }
        });
    }

    protected synchronized AudioRollCallPlay createSoundPlayer(List<String> strings) {
        // Cancels the previous player before a new one is obtained, so at most one is referenced
        // by this pager.
        if (audioRollCallPlay != null) {
            audioRollCallPlay.cancle();
        }
        audioRollCallPlay = AudioRollCallPlay.getInstance(strings);
        audioRollCallPlay.setPlayListener(listener);
        audioRollCallPlay.start();
        return audioRollCallPlay;
    }

    protected synchronized void destroySoundPlayer() {
        if (audioRollCallPlay != null) {
            audioRollCallPlay.cancle();
        }
    }

    /**
     * With two audio files, only the finish at position 1 moves on to playBottomOut. For any other
     * list size, and for a null list, every finish calls it.
     */
    AudioRollCallPlay.SoundPlayListener listener =new AudioRollCallPlay.SoundPlayListener() {
        @Override
        public void onSoundFinish(int position, int action) {
            if ((audioList != null)&& (audioList.size() == 2)) {
                if (position == 1) {
                    //音频播放完毕，开始播放下麦
                    playBottomOut();
                }
            } else {
                playBottomOut();
            }
        }
    };

    public boolean isPlayBottomOut() {
        return isPlayBottomOut;
    }

    public void setPlayBottomOut(boolean playBottomOut) {
        isPlayBottomOut = playBottomOut;
    }

    /**
     *
     * 当前动作的音频
     * @return
     */
    public List<String> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<String> audioList) {
        this.audioList = audioList;
    }

}
