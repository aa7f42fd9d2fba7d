/*
 * Shows a class PK energy bar in the live room: two group icons, energy counts, pk scores and a
 * seek bar that cannot be dragged, whose position reflects how energy is split. The view is
 * inflated once on the first showPkView and added under the "pk_bar" tag in the "ppt" region.
 * isShow gates drawing, so energy received while hidden is stored and drawn only after a later
 * update. setPkData keeps the larger of the stored and received energy, while updateEnergy
 * overwrites values on the main thread from per-group details. The fold button moves the bar by
 * translation, and the animating flag blocks taps until the animation's end action flips barOpen.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EnergyDetail;

import java.util.List;

import org.json.JSONObject;

/**
 * Describe:班级PK能量条
 */
public class ClassPkBarPager implements View.OnClickListener {
    private static final int ANIMATE_TIME = 300;
    private Context mContext;
    private BaseLivePluginDriver mDriver;
    private ILiveRoomProvider mRoomProvider;
    private BaseLayoutLivePluginView mView;

    private AppCompatSeekBar simplePkSeekbar2;
    private ImageView ivButton;
    private ImageView ivClassPkMyGroup;
    private ImageView ivClassPkOtherGroup;
    private SmoothAddView myEnergyNum;
    private SmoothAddView otherEnergyNum;
    /**
     * True means the bar is unfolded at translation 0. It is flipped only in the animation end
     * action and forced back to true by clearEnergy.
     */
    private boolean barOpen = true;
    /**
     * This is set on click and cleared in the end action, so taps during an animation are ignored.
     * showPkView also resets it.
     */
    private boolean animating;
    private Drawable myClassBitmap;
    private Drawable otherClassBitMap;
    /**
     * These ids are matched against EnergyDetail group ids in updateEnergy. Details for any other
     * group are ignored.
     */
    private long myGroupId;
    private long otherGroupId;
    private int myClassEnergy;
    private int otherClassEnergy;
    private TextView tvMyClassScore;
    private TextView tvOtherClassScore;
    /**
     * This becomes true after the view is added and false on removal. While it is false,
     * setProgress does nothing.
     */
    private boolean isShow = false;
    /**
     * This handler is bound to the main looper, so updateEnergy may be called from any thread
     * while view and field updates run on the main thread.
     */
    private Handler mainHandler;

    public ClassPkBarPager(Context context, BaseLivePluginDriver driver, ILiveRoomProvider roomProvider, Drawable myGroupBitmap
            , Drawable otherGroupBitmap, long myGroupId, long otherGroupId) {
        this.mContext = context;
        this.mDriver = driver;
        this.mRoomProvider = roomProvider;
        this.myClassBitmap = myGroupBitmap;
        this.otherClassBitMap = otherGroupBitmap;
        this.myGroupId = myGroupId;
        this.otherGroupId = otherGroupId;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The layout is inflated only on the first call, and later calls return the same view. It uses
     * the drawables given to the constructor for the two group icons.
     */
    private View initView() {
        if (mView == null) {
            mView = new BaseLayoutLivePluginView(mContext, R.layout.new_live_business_class_pkbar_layout);
            simplePkSeekbar2 = (AppCompatSeekBar) mView.findViewById(R.id.energy_progress_seek_bar_2);
            // 进度条只做展示，屏蔽拖动
            simplePkSeekbar2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener consumes every touch, so the seek bar never moves from user
                    // input.
                    return true;
                }
            });

            ivClassPkMyGroup = mView.findViewById(R.id.iv_class_pk_mygroup);
            ivClassPkOtherGroup = mView.findViewById(R.id.iv_class_pk_othergroup);

            otherEnergyNum = (SmoothAddView) mView.findViewById(R.id
                    .live_business_entityclasspk_bar_other_energy_count);
            if (otherEnergyNum != null && otherEnergyNum.getTextView() != null) {
                otherEnergyNum.getTextView().setTypeface(Typeface.DEFAULT_BOLD);
            }
            myEnergyNum = (SmoothAddView) mView.findViewById(R.id
                    .live_business_entityclasspk_bar_my_energy_count);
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
     * 清空能量值
     */
    public void clearEnergy() {
        // This resets the stored energy and snaps the bar back to open without animation. The
        // displayed progress and numbers stay as they are until the next setProgress.
        myClassEnergy = 0;
        otherClassEnergy = 0;
        if (mView != null) {
            mView.setTranslationY(0);
            ivButton.setImageResource(R.drawable.live_business_entityclasspk_bar_open);
        }
        barOpen = true;
    }

    /**
     * 设置各班能量值
     *
     * @param jsonObject
     */
    public void setPkData(JSONObject jsonObject) {
        // The score TextViews are dereferenced here, so the view must already be inflated by
        // showPkView before this method is called.
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                JSONObject myClass = data.optJSONObject("myClass");
                if (myClass != null) {
                    // Energy here only rises. For example, with 120 stored and 100 received, 120
                    // is kept; updateEnergy, by contrast, can lower it.
                    myClassEnergy = myClass.optInt("energy") > myClassEnergy ? myClass.optInt("energy") : myClassEnergy;
                    tvMyClassScore.setText(String.valueOf(myClass.optInt("pkScore")));
                }
                JSONObject rightClass = data.optJSONObject("rivalClass");
                if (rightClass != null) {

                    otherClassEnergy = rightClass.optInt("energy") > otherClassEnergy ? rightClass.optInt("energy") : otherClassEnergy;
                    tvOtherClassScore.setText(String.valueOf(rightClass.optInt("pkScore")));
                }
            }
            // This runs even when "data" is missing, redrawing from the stored values.
            setProgress();
        }
    }

    /**
     * 更新两个班级的能量值
     *
     * @param energyDetails
     */
    public void updateEnergy(final List<EnergyDetail> energyDetails) {
        if (null != mainHandler) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // If several details share a group id, the last one in the list wins.
                    for (int i = 0; i < energyDetails.size(); i++) {
                        EnergyDetail detail = energyDetails.get(i);
                        if (detail.getGroupId() == myGroupId) {
                            myClassEnergy = detail.getGroupRoundEnergy();
                        } else if (detail.getGroupId() == otherGroupId) {
                            otherClassEnergy = detail.getGroupRoundEnergy();
                        }
                    }
                    if (isShow) {
                        setProgress();
                    }
                }
            });
        }
    }

    /**
     * 根据能量值显示进度条
     */
    private void setProgress() {
        if (!isShow) {
            return;
        }
        // When both energies are zero, the bar sits at the middle (50) with both counts shown as
        // "0". This also avoids dividing by zero below.
        if (myClassEnergy == 0 && otherClassEnergy == 0) {
            simplePkSeekbar2.setProgress(50);
            myEnergyNum.setText("0");
            otherEnergyNum.setText("0");
            return;
        }

        int length = myClassEnergy + otherClassEnergy;
        // 进度限制在 20 到 80 之间
        int progressLength = otherClassEnergy * 60 / length + 20;
        simplePkSeekbar2.setProgress(progressLength);

        myEnergyNum.setText(String.valueOf(myClassEnergy));
        otherEnergyNum.setText(String.valueOf(otherClassEnergy));
    }

    public void showPkView(boolean isHalfBodyLive) {
        // On later calls the view is detached from its current parent first, because Android
        // throws if a view that already has a parent is added again.
        if (mView == null) {
            mView = (BaseLayoutLivePluginView) initView();
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // withEndAction does not run for a cancelled animation, which would leave animating stuck.
        // Resetting it here makes the button respond again after the view is shown again.
        animating = false;
        mRoomProvider.addView(mDriver, mView, "pk_bar", new LiveViewRegion("ppt"));
        isShow = true;
    }

    public void removeView() {
        if (mRoomProvider != null && mView != null) {
            // Clearing isShow stops progress drawing, but the stored energy is kept for the next
            // show.
            isShow = false;
            mView.clearAnimation();
            mRoomProvider.removeView(mView);
        }
    }

    @Override
    public void onClick(View v) {
        // While animating, the click is still tracked for analytics but has no effect.
        if (animating) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        animating = true;
        if (barOpen) {
            // Folding moves the bar up by 56dp. Unfolding moves it back to 0.
            startAnimY(-XesDensityUtils.dp2px(56));
        } else {
            startAnimY(0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The target is given by the caller, but the end action always flips barOpen. A direct call
     * with a target that does not match the current state would still invert the flag. The
     * animation uses the default duration.
     */
    public void startAnimY(float y) {
        if (mView != null) {
            mView.clearAnimation();
            ViewPropertyAnimator animate = mView.animate().translationY(y);
            animate.withEndAction(new Runnable() {
                @Override
                public void run() {
                    barOpen = !barOpen;
                    if (barOpen) {
                        ivButton.setImageResource(R.drawable.live_business_entityclasspk_bar_open);
                    } else {
                        ivButton.setImageResource(R.drawable.live_business_entityclasspk_bar_fold);
                    }
                    animating = false;
                }
            });
            animate.start();
        }
    }

}
