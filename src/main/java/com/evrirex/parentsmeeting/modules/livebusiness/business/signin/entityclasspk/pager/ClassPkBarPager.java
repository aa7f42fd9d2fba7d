/*
 * Shows the class-against-class PK scoreboard over the live view. It has a display-only seek bar
 * whose position reflects the two classes' energy, plus energy counters, PK scores, and a button
 * that slides the bar up out of the way or back down. showPkView inflates the view once, attaches
 * it and sets isShow, which gates every progress update; removeView clears that flag. Energy
 * arrives from setPkData, which keeps the larger value, or from updateEnergy, which overwrites it
 * from per-group details on the main thread. A click runs a translation animation whose end action
 * flips barOpen and swaps the icon, and animating blocks further clicks until then.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.List;

import org.json.JSONObject;

public class ClassPkBarPager implements View.OnClickListener {
    private View mView;
    private LiveViewAction mLiveViewAction;
    private Context mContext;
    private LiveGetInfo mGetInfo;
    private ImageView ivButton;
    private TextView tvMyClassScore;
    private TextView tvOtherClassScore;
    private Drawable myClassBitmap;
    private Drawable otherClassBitMap;
    private ImageView ivClassPkMyGroup;
    private ImageView ivClassPkOtherGroup;
    private AppCompatSeekBar simplePkSeekbar2;
    /**
     * setPkData only raises these, updateEnergy overwrites them, and clearEnergy sets them back to
     * zero.
     */
    private int myClassEnergy;
    private int otherClassEnergy;
    private SmoothAddView myEnergyNum;
    private SmoothAddView otherEnergyNum;
    /**
     * True means the bar sits at translation 0. It flips only when a slide animation ends, not
     * when the button is clicked.
     */
    private boolean barOpen = true;
    /**
     * Set by showPkView and cleared by removeView. setProgress does nothing while this is false,
     * so energy changes while hidden are stored but not drawn.
     */
    private boolean isShow = false;
    private long myGroupId;
    private long otherGroupId;
    private static final int ANIMATE_TIME = 300;
    /**
     * True from the click until the animation's end action runs, which prevents a second slide
     * from starting mid-way.
     */
    private boolean animating;
    /**
     * 更新runnable
     */
    private Runnable mUpdateRunable;

    private Handler mainHandler;

    public ClassPkBarPager(Context context, LiveViewAction liveViewAction,
                           LiveGetInfo liveGetInfo, Drawable myClassBitmap, Drawable otherClassBitMap, long myGroupId, long otherGroupId) {
        mContext = context;
        mLiveViewAction = liveViewAction;
        mGetInfo = liveGetInfo;
        this.myClassBitmap = myClassBitmap;
        this.otherClassBitMap = otherClassBitMap;
        this.myGroupId = myGroupId;
        this.otherGroupId = otherGroupId;
        // The handler is bound to the main looper, so updateEnergy can be called from any thread
        // and still touches views on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Inflates on the first call and returns the cached view afterwards. All view fields stay null
     * until this has run.
     */
    private View initView() {
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.live_business_class_pkbar_layout, null);
            simplePkSeekbar2 = mView.findViewById(R.id.energy_progress_seek_bar_2);
            // 进度条仅展示，拦截触摸
            simplePkSeekbar2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            ivClassPkMyGroup = mView.findViewById(R.id.iv_class_pk_mygroup);
            ivClassPkOtherGroup = mView.findViewById(R.id.iv_class_pk_othergroup);
            otherEnergyNum = mView.findViewById(R.id.live_business_entityclasspk_bar_other_energy_count);
            if (otherEnergyNum != null && otherEnergyNum.getTextView() != null) {
                otherEnergyNum.getTextView().setTypeface(Typeface.DEFAULT_BOLD);
            }
            myEnergyNum = mView.findViewById(R.id.live_business_entityclasspk_bar_my_energy_count);
            if (myEnergyNum != null && myEnergyNum.getTextView() != null) {
                myEnergyNum.getTextView().setTypeface(Typeface.DEFAULT_BOLD);
            }
            ivButton = mView.findViewById(R.id.iv_bar_button);
            ivButton.setOnClickListener(this);
            ivClassPkMyGroup.setImageDrawable(myClassBitmap);
            ivClassPkOtherGroup.setImageDrawable(otherClassBitMap);
            tvMyClassScore = mView.findViewById(R.id.tv_myclass_score);
            tvOtherClassScore = mView.findViewById(R.id.tv_otherclass_score);
        }
        return mView;
    }

    /**
     * Resets the energies and jumps the bar back to the open position without animating. It
     * redraws neither the progress nor the counters and leaves animating untouched.
     */
    public void clearEnergy() {
        myClassEnergy = 0;
        otherClassEnergy = 0;
        if (mView != null) {
            mView.setTranslationY(0);
            ivButton.setImageResource(R.drawable.live_business_entityclasspk_bar_open);
        }
        barOpen = true;
    }

    public void setPkData(JSONObject pkData) {
        if (pkData != null) {
            JSONObject jsonObject = pkData.optJSONObject("data");
            if (jsonObject != null) {
                JSONObject myClass = jsonObject.optJSONObject("myClass");
                if (myClass != null) {
                    // The stored energy only grows. If 40 is held and 30 arrives, it stays 40,
                    // while the pkScore text is replaced every time.
                    if (myClass.optInt("energy") > myClassEnergy) {
                        myClassEnergy = myClass.optInt("energy");
                    }
                    // Uses the score views, so showPkView must have built the view first.
                    tvMyClassScore.setText(String.valueOf(myClass.optInt("pkScore")));
                }
                JSONObject otherClass = jsonObject.optJSONObject("rivalClass");
                if (otherClass != null) {
                    if (otherClass.optInt("energy") > otherClassEnergy) {
                        otherClassEnergy = otherClass.optInt("energy");
                    }
                    tvOtherClassScore.setText(String.valueOf(otherClass.optInt("pkScore")));
                }
            }
            // Runs even when data or both class objects are missing, and is a no-op while the bar
            // is hidden.
            setProgress();
        }
    }

    public void updateEnergy(final List<EnergyDetail> energyDetails) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Details whose groupId matches neither class are skipped, and if one group
                    // appears twice the later entry wins.
                    for (int i = 0; i < energyDetails.size(); i++) {
                        EnergyDetail energyDetail = energyDetails.get(i);
                        if (energyDetail.getGroupId() == myGroupId) {
                            myClassEnergy = energyDetail.getGroupRoundEnergy();
                        } else if (energyDetail.getGroupId() == otherGroupId) {
                            otherClassEnergy = energyDetail.getGroupRoundEnergy();
                        }
                    }
                    if (isShow) {
                        setProgress();
                    }
                }
            });
        }
    }

    private void setProgress() {
        if (!isShow) {
            return;
        }
        // With both energies at zero the bar sits in the middle, which also avoids dividing by
        // zero below.
        if (myClassEnergy == 0 && otherClassEnergy == 0) {
            simplePkSeekbar2.setProgress(50);
            myEnergyNum.setText("0");
            otherEnergyNum.setText("0");
        } else {
            // 进度限制在 20~80 之间
            int progress = otherClassEnergy * 60 / (myClassEnergy + otherClassEnergy) + 20;
            // For example, mine 30 and other 10 gives 10*60/40+20 = 35. All energy on the other
            // side gives 80, and all on mine gives 20, with integer division.
            simplePkSeekbar2.setProgress(progress);
            myEnergyNum.setText(String.valueOf(myClassEnergy));
            otherEnergyNum.setText(String.valueOf(otherClassEnergy));
        }
    }

    public void showPkView(boolean half) {
        // The first call builds the view. Later calls detach it from its current parent so it can
        // be added again with fresh layout params.
        if (mView == null) {
            initView();
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // Re-showing clears the flag, so the button accepts clicks again.
        animating = false;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (half) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            // Centers a 260dp span on the midpoint of x2 and x3. For example, x2 = 200, x3 = 1000
            // and 260dp = 780px gives (1200 - 780) / 2 = 210, so the span runs from 210 to 990,
            // centered on 600.
            layoutParams.leftMargin = (LiveVideoPoint.getInstance().x2 + LiveVideoPoint.getInstance().x3 -
                    XesDensityUtils.dp2px(260f))
                    / 2;
        }
        if (mLiveViewAction != null) {
            mLiveViewAction.addView(mView, layoutParams);
        }
        // Set after the view is added, so later setProgress calls draw into an attached view.
        isShow = true;
    }

    public void removeView() {
        if (mLiveViewAction != null) {
            if (mView != null) {
                // Cleared first so that updates posted later by updateEnergy stop drawing once the
                // view is gone.
                isShow = false;
                mView.clearAnimation();
                mLiveViewAction.removeView(mView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click during a slide is only tracked for analytics; it starts no new animation.
        if (animating) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        animating = true;
        if (barOpen) {
            // An open bar slides up to -56dp; a folded bar slides back down to 0.
            startAnimY(-XesDensityUtils.dp2px(56f));
        } else {
            startAnimY(0);
        }
        // The scoreboard click is logged only for clicks that start a slide.
        EntityClassLog.clickScoreboard(mContext);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 刷新位置
     *
     * @param y
     */
    public void startAnimY(float y) {
        // The end action flips barOpen whatever y is, so a caller must pass the target that
        // matches the current state, or the icon and position drift apart.
        if (mView != null) {
            mView.clearAnimation();
            ViewPropertyAnimator animator = mView.animate().translationY(y);
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Toggling here, rather than on click, keeps barOpen matching where the view
                    // actually is.
                    barOpen = !barOpen;
                    if (barOpen) {
                        ivButton.setImageResource(R.drawable.live_business_entityclasspk_bar_open);
                    } else {
                        ivButton.setImageResource(R.drawable.live_business_entityclasspk_bar_fold);
                    }
                    // Releases the click lock only once the view has reached its target.
                    animating = false;
                }
            });
            animator.start();
        }
    }

}
