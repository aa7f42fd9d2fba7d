/*
 * A bottom-anchored dialog fragment that shows reward boxes in a four-column grid and reacts to
 * taps according to each box's status: locked, claimable or already claimed. Arguments from
 * newInstance supply the first list, which is padded with placeholder items so the last row is
 * full. onCreateView then asks the presenter for a fresh list, and the presenter's callbacks
 * refill the same list and notify the host. Claiming a box sends an add request, plays a coin
 * animation with sound over the whole dialog and logs a click event. When the animation ends or is
 * cancelled, the overlay is removed and outside taps can close the dialog again.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.TextDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.os.XesCrashReport;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.EncourageAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.EncourageContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.EncouragePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.StudySoundPool;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EncourageDialog extends DialogFragment implements EncourageContract.ViewCallBack {

    /**
     * Keys for the argument bundle. The other arguments use literal keys that must match between
     * newInstance and initIntent; for example, type is stored under "code".
     */
    public static final String EXTRA_DIALOG_TYPE = "dialogType";
    public static final String EXTRA_ENCOURAGE_LIST = "encouragelist";

    /**
     * Dialog modes. They are compared only when a claimed box is tapped, to choose between a toast
     * and a replay confirmation.
     */
    public static final int DIALOG_TYPE_ONE = 0x1;

    public static final int DIALOG_TYPE_TWO = 0x2;

    /**
     * 计划列表 Type
     **/
    public static final int PLAN_LIST_TYPE = 0x1;

    /**
     * 计划详情 Type
     **/
    public static final int PLAN_DETAIL_TYPE = 0x2;


    /**
     * Called only when the user confirms a CoinConfirmDialog opened from this dialog, with the
     * tapped item.
     */
    public interface OnToPlanDetailListener {
        void toPlanDetail(EncourageBean data);
    }

    /**
     * Called after the presenter reports that a claim succeeded, so the host can reload its own
     * list.
     */
    public interface OnRefreshListListener {
        void toRefreshList();
    }

    /**
     * Receives the presenter's list as delivered, before this dialog adds its placeholder items to
     * its own copy.
     */
    public interface OnUpdateDataListener {
        void onUpdateData(List<EncourageBean> data);
    }

    /**
     * Full-screen overlay created for each claim and set back to null when its animation ends or
     * is cancelled. While it exists and is animating, further claim taps are ignored.
     */
    private LottieAnimationView lottieCoinAnima;

    private OnToPlanDetailListener mOnToPlanDetailListener;
    private OnRefreshListListener mOnRefreshListListener;
    private OnUpdateDataListener mOnUpdateDataListener;
    protected EncouragePresenter mPresenter;

    private EncourageAdapter.OnItemClickListener mOnItemClickListener;

    protected StudySoundPool studySoundPool;
    /**
     * The last sound task started by playVoice; stopVoice stops only this task.
     */
    private StudySoundPool.SoundPlayTask soundGoldPlayTask;

    private String stuId;
    private String stuCouId;
    private String courseId;
    private int dialogType;

    private String planId;
    private String type;

    /**
     * 空数据填充条数
     */
    private int mPlaceDataNum;

    /**
     * The list the adapter is built from. initIntent replaces it with the argument list, and
     * notifyDataSetChanged then refills it in place.
     */
    private List<EncourageBean> listData = new ArrayList<>();
    private EncourageAdapter encourageAdapter;
    private View mRootView;

    /**
     * Number of grid columns, and also the row width that handlerData pads the list to.
     */
    private final int LINE_COUNT = 4;
    private RecyclerView mRecycler;
    private View viewBg;
    private ImageView ivCloseDialog;
    private ImageView ivLoading;
    private ConstraintLayout dialogRootView;


    /**
     * Stores every input in the argument bundle so initIntent can read it back after the fragment
     * is recreated. notifyDataSetChanged later overwrites the list entry with the current
     * contents.
     */
    public static EncourageDialog newInstance(int dialogType,
                                              String planId,
                                              ArrayList<EncourageBean> data,
                                              String stuId,
                                              String stuCouId,
                                              String courseId,
                                              String type) {
        EncourageDialog dialog = new EncourageDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DIALOG_TYPE, dialogType);
        bundle.putString("planId", planId);
        bundle.putParcelableArrayList(EXTRA_ENCOURAGE_LIST, data);
        bundle.putString("stuId", stuId);
        bundle.putString("stuCouId", stuCouId);
        bundle.putString("courseId", courseId);
        bundle.putString("code", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the dialog's own theme; the window itself is
        // configured in onResume.
        setStyle(STYLE_NO_TITLE, R.style.EncourageDialogStyle);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_encourage, container, false);

        // The presenter is created and attached before getEncourageList, so its result callbacks
        // can reach this view.
        mPresenter = new EncouragePresenter(this);
        mPresenter.attachView(this);

        // initIntent must run before initView, because initView builds the adapter from listData
        // and the placeholder count that initIntent computes.
        initIntent();

        initView();

        // Fetches a fresh list using the ids read from the arguments. The result arrives in
        // onEncourageSuccess or onEncourageFail.
        mPresenter.getEncourageList(stuId, stuCouId, courseId, type);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window is set up here, after it exists: anchored to the bottom, not dimmed,
        // and closable by an outside tap. It uses the suggested width for the current orientation
        // and full height.
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().getWindow().setDimAmount(0f);
            if (getActivity() != null) {//使用Dialog所在Activity的Context
                getDialog().getWindow().setLayout(XesScreenUtils.getSuggestWidth(getActivity(),
                        PadAdaptionGlobalConfig.isLandscapeMode()), WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(EncourageDialog.this);
    }

    private void initIntent() {
        if (getArguments() != null) {
            // The list key may be missing, which leaves listData null; handlerData and initView
            // both check for null.
            listData = getArguments().getParcelableArrayList(EXTRA_ENCOURAGE_LIST);
            stuId = getArguments().getString("stuId");
            stuCouId = getArguments().getString("stuCouId");
            courseId = getArguments().getString("courseId");
            dialogType = getArguments().getInt(EXTRA_DIALOG_TYPE);
            planId = getArguments().getString("planId");
            type = getArguments().getString("code");
        }

        // Padding runs even without arguments; an empty or null list gets no placeholders.
        handlerData();
    }

    /**
     * 填充占位数据，使每行都填满
     */
    private void handlerData() {
        // Pads only a non-empty list whose size is not a multiple of LINE_COUNT. For example, 6
        // items give 6 % 4 = 2, so mPlaceDataNum = 4 - 2 = 2 and the list grows to 8. A list of 8
        // stays as it is, and mPlaceDataNum keeps its earlier value.
        if (listData != null && !listData.isEmpty() && listData.size() % LINE_COUNT != 0) {
            mPlaceDataNum = LINE_COUNT - listData.size() % LINE_COUNT;
            for (int i = 0; i < mPlaceDataNum; i++) {
                EncourageBean bean = new EncourageBean();
                bean.setPlaceholderData(true);
                listData.add(bean);
            }
        }
    }

    private void initView() {
        viewBg = mRootView.findViewById(R.id.viewBg);
        ivCloseDialog = mRootView.findViewById(R.id.ivCloseDialog);
        ivLoading = mRootView.findViewById(R.id.iv_data_loading_show);
        mRecycler = mRootView.findViewById(R.id.recycler);
        dialogRootView = mRootView.findViewById(R.id.dialogRootView);
        // Uses the same column count that handlerData pads to, so the placeholders complete the
        // last grid row.
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), LINE_COUNT));
        encourageAdapter = new EncourageAdapter(listData, mPlaceDataNum);
        mRecycler.setAdapter(encourageAdapter);
        encourageAdapter.setOnItemClickListener(new EncourageAdapter.OnItemClickListener() {
            @Override
            public void onClick(final EncourageBean item) {
                // Per the inline comments, status 1 means locked, 2 unlocked (claimable) and 3
                // claimed; any other status is not handled here.
                if (item != null) {
                    XesLog.d("lottieCoinAnima", "planIndex =" + item.getPlanIndex());
                    // 锁定状态
                    if (item.getStatus() == 1) {
                        // Lock type 2 shows the item's prompt in a confirmation dialog that uses
                        // the detail wording. Any other lock type shows the prompt as a toast, or
                        // an empty toast when there is no prompt.
                        if (item.getLockType() == 2) {
                            // 弹窗
                            showCoinConfirmDialog(item, PLAN_DETAIL_TYPE);
                        } else {
                            XesToastUtils.showToast(!TextUtils.isEmpty(item.getPrompt()) ? item.getPrompt() : "");
                        }
                    }
                    // 解锁状态
                    else if (item.getStatus() == 2) {
                        XesLog.d("lottieCoinAnima", "isPlaying=" + ((lottieCoinAnima != null) ? lottieCoinAnima.isAnimating() : "null"));
                        // Re-entry guard: a tap while the coin animation is still playing does
                        // nothing, so the add request is not sent twice.
                        if (lottieCoinAnima != null && lottieCoinAnima.isAnimating()) {
                            return;
                        }
                        // The claim request is sent before the overlay is built. If there is no
                        // activity and createLottieView leaves the overlay null, the request still
                        // goes out but nothing is animated.
                        if (mPresenter != null) {
                            mPresenter.requestEncourageAdd(item, stuId, stuCouId, courseId);
                        }
                        createLottieView();
                        if (lottieCoinAnima == null) {
                            return;
                        }
                        // Outside taps are blocked while the animation runs; both the end and
                        // cancel callbacks turn them back on.
                        setIsCanceledOnTouchOutside(false);
                        lottieCoinAnima.setVisibility(View.VISIBLE);
                        // 播放音效
                        playVoice(R.raw.studycenter_handspeed_receive_gold);
                        // Takes the count from the first non-null reward entry whose type is 1.
                        // For example, entries with type 2 and count 5, then type 1 and count 30,
                        // give totalCount 30; with no type 1 entry it stays 0.
                        int totalCount = 0;
                        if (item.getEncourageList() != null && !item.getEncourageList().isEmpty()) {
                            for (int i = 0; i < item.getEncourageList().size(); i++) {
                                EncourageBean.EncourageListBean encourageListBean = item.getEncourageList().get(i);
                                if (encourageListBean != null) {
                                    if (encourageListBean.getType() == 1) {
                                        totalCount = encourageListBean.getTotalCount();
                                        break;
                                    }
                                }
                            }
                        }
                        // Replaces the animation text "*{text1}" with a plus sign and the count,
                        // for example "+30".
                        TextDelegate textDelegate = new TextDelegate(lottieCoinAnima);
                        textDelegate.setText("*{text1}", "+" + totalCount);
                        // Level 1 uses the copper assets and level 2 the silver ones. Level 3 and
                        // any other level keep these gold defaults.
                        String json = "encourage_coin/coin/gold/box_reward_l3.json";
                        String images = "encourage_coin/coin/gold/images";
                        if (item.getLevel() == 1) {
                            images = "encourage_coin/coin/copper/images";
                            json = "encourage_coin/coin/copper/box_reward_l1.json";
                        } else if (item.getLevel() == 2) {
                            images = "encourage_coin/coin/silver/images";
                            json = "encourage_coin/coin/silver/box_reward_l2.json";
                        } else if (item.getLevel() == 3) {
                            // 已默认json和images
                        }
                        lottieCoinAnima.setImageAssetsFolder(images);
                        lottieCoinAnima.setAnimation(json);
                        lottieCoinAnima.setTextDelegate(textDelegate);
                        // Every font family the animation asks for resolves to the default
                        // bold-italic typeface, so no font assets are needed.
                        lottieCoinAnima.setFontAssetDelegate(new FontAssetDelegate() {
                            @Override
                            public Typeface fetchFont(String fontFamily) {
                                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                            }
                        });
                        lottieCoinAnima.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                XesLog.d("lottieCoinAnima", "onAnimationStart");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                XesLog.d("lottieCoinAnima", "onAnimationEnd");

                                // Tears down the overlay. Listeners are removed before
                                // cancelAnimation, so the cancel cannot call these callbacks
                                // again. Removing the view and clearing the field lets the next
                                // claim through the re-entry guard.
                                stopVoice();
                                if (lottieCoinAnima != null) {
                                    lottieCoinAnima.setVisibility(View.GONE);
                                    lottieCoinAnima.removeAllAnimatorListeners();
                                    lottieCoinAnima.cancelAnimation();
                                    dialogRootView.removeView(lottieCoinAnima);
                                }
                                lottieCoinAnima = null;
                                setIsCanceledOnTouchOutside(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                XesLog.d("lottieCoinAnima", "onAnimationCancel");

                                // Same teardown as onAnimationEnd, so an interrupted animation
                                // also frees the guard and restores outside taps.
                                stopVoice();
                                if (lottieCoinAnima != null) {
                                    lottieCoinAnima.setVisibility(View.GONE);
                                    lottieCoinAnima.removeAllAnimatorListeners();
                                    lottieCoinAnima.cancelAnimation();
                                    dialogRootView.removeView(lottieCoinAnima);
                                }
                                lottieCoinAnima = null;
                                setIsCanceledOnTouchOutside(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                XesLog.d("lottieCoinAnima", "onAnimationRepeat");
                            }
                        });
                        lottieCoinAnima.playAnimation();

                        // Tracking payload for the claim. The date pattern contains a literal
                        // space and colon before the hours, which are sent exactly as formatted.
                        Map<String, String> data = new HashMap<>();
                        data.put("courseId", courseId);
                        data.put("planId", item.getPlanId());
                        data.put("stuId", stuId);
                        data.put("totalCount", totalCount + "");
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss", Locale.getDefault());
                        data.put("time", formatter.format(new Date()));
                        BuryUtil.click4("click_treasureBox_01_01", data);
                    }
                    // 已领取
                    else if (item.getStatus() == 3) {
                        // Shows a toast when the mode is neither ONE nor TWO, or when it is TWO
                        // and the item's plan matches planId. Otherwise it asks whether to learn
                        // again: for example, mode ONE always asks, and mode TWO asks when the
                        // plan ids differ.
                        if (dialogType != DIALOG_TYPE_ONE && (dialogType != DIALOG_TYPE_TWO || TextUtils.equals(item.getPlanId(), planId))) {
                            XesToastUtils.showToast("已经领取");
                        } else {
                            showCoinConfirmDialog(item, PLAN_LIST_TYPE);
                        }
                    }

                }
                // The host's listener runs after the built-in handling, even when the item is
                // null.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
        // Tapping the background or the close icon dismisses with state loss allowed, so a tap
        // after the state is saved does not throw.
        viewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The size includes placeholders, so a non-empty list is a multiple of 4. For example, 6
        // items padded to 8 get the small background, and 9 items padded to 12 get the big one.
        if (listData != null) {
            if (listData.size() <= 4) {
                mRecycler.setBackgroundResource(R.drawable.studycenter_box_small_bg);
            } else if (listData.size() <= 8) {
                mRecycler.setBackgroundResource(R.drawable.studycenter_box_small_bg);
            } else {
                mRecycler.setBackgroundResource(R.drawable.studycenter_box_big_bg);
            }
        }

    }

    /**
     * Builds a fresh overlay view pinned to all four edges of the root layout and adds it on top.
     * Any previous overlay is removed first, so at most one is attached.
     */
    private void createLottieView() {
        if (lottieCoinAnima != null) {
            dialogRootView.removeView(lottieCoinAnima);
        }
        if (getActivity() == null) {
            return;
        }
        // Uses the activity as context; the fixed id lets the ConstraintSet connections refer to
        // the view.
        lottieCoinAnima = new LottieAnimationView(getActivity());
        lottieCoinAnima.setId(R.id.lv_study_center_lottie_view);
        // Being clickable lets the overlay take touches, so grid items under it cannot be tapped
        // during the animation.
        lottieCoinAnima.setClickable(true);
        ConstraintSet constraintSet = new ConstraintSet();
        // The set is cloned from the current layout so the existing children keep their
        // constraints when it is applied.
        constraintSet.clone(dialogRootView);
        constraintSet.connect(lottieCoinAnima.getId(), ConstraintSet.TOP, R.id.dialogRootView, ConstraintSet.TOP);
        constraintSet.connect(lottieCoinAnima.getId(), ConstraintSet.BOTTOM, R.id.dialogRootView, ConstraintSet.BOTTOM);
        constraintSet.connect(lottieCoinAnima.getId(), ConstraintSet.RIGHT, R.id.dialogRootView, ConstraintSet.RIGHT);
        constraintSet.connect(lottieCoinAnima.getId(), ConstraintSet.LEFT, R.id.dialogRootView, ConstraintSet.LEFT);
        constraintSet.applyTo(dialogRootView);

        if (lottieCoinAnima.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) lottieCoinAnima.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        // Semi-transparent black backdrop behind the coin animation.
        lottieCoinAnima.setBackgroundColor(Color.parseColor("#7f000000"));
        dialogRootView.addView(lottieCoinAnima);
    }

    public EncourageDialog setOnItemClickListener(EncourageAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        return EncourageDialog.this;
    }

    /**
     * Picks the wording by coinType: replay wording for PLAN_LIST_TYPE, the item's prompt for
     * PLAN_DETAIL_TYPE, and empty strings otherwise. Cancel does nothing; confirm passes the item
     * to mOnToPlanDetailListener. It uses the child fragment manager, so the confirmation belongs
     * to this dialog.
     */
    private void showCoinConfirmDialog(final EncourageBean item, int coinType) {
        String msg = "";
        String confirm = "";
        String cancel = "";
        if (coinType == PLAN_LIST_TYPE) {
            msg = "已经领取，再学一遍？";
            confirm = "好的";
            cancel = "不了";
        } else if (coinType == PLAN_DETAIL_TYPE) {
            msg = item.getPrompt();
            confirm = "确认";
            cancel = "取消";
        }

        CoinConfirmDialog.newInstance("提示", msg, cancel, confirm, item)
                .setOnCoinDialogListener(new CoinConfirmDialog.OnCoinDialogListener() {
                    @Override
                    public void onDialogListener(EncourageBean data, boolean isCancel) {
                        if (isCancel) {
                            return;
                        }
                        if (mOnToPlanDetailListener != null) {
                            mOnToPlanDetailListener.toPlanDetail(data);
                        }
                    }
                }).show(getChildFragmentManager(), "CoinConfirmDialog");
    }

    @Override
    public void onEncourageAddSuccess() {
        if (mOnRefreshListListener != null) {
            mOnRefreshListListener.toRefreshList();
        }
    }

    /**
     * Shows the server's message, or a default retry text when the message is empty.
     */
    @Override
    public void onEncourageAddFail(String msg) {
        XesToastUtils.showToast(TextUtils.isEmpty(msg) ? "领取金币失败，请重试" : msg);
    }

    /**
     * Refreshes the grid first, then passes the raw list on to the host.
     */
    @Override
    public void onEncourageSuccess(List<EncourageBean> data) {
        notifyDataSetChanged(data);
        if (mOnUpdateDataListener != null) {
            mOnUpdateDataListener.onUpdateData(data);
        }
    }

    @Override
    public void onEncourageFail(String msg) {

    }

    public EncourageDialog setOnToPlanDetailListener(OnToPlanDetailListener listener) {
        this.mOnToPlanDetailListener = listener;
        return EncourageDialog.this;
    }

    public EncourageDialog setOnRefreshListener(OnRefreshListListener listener) {
        this.mOnRefreshListListener = listener;
        return EncourageDialog.this;
    }

    public EncourageDialog setOnUpdateDataListener(OnUpdateDataListener listener) {
        this.mOnUpdateDataListener = listener;
        return EncourageDialog.this;
    }

    /**
     * Refills the existing list object rather than replacing it, so the adapter built from it sees
     * the change. A null list is replaced by a new one, and null data simply empties the list. The
     * argument bundle is updated so a recreated fragment starts from the latest list, and padding
     * is applied again before the adapter is told to refresh.
     */
    public void notifyDataSetChanged(List<EncourageBean> data) {
        if (listData != null) {
            listData.clear();
        } else {
            listData = new ArrayList<>();
        }
        if (data != null) {
            listData.addAll(data);
        }
        /////////////Update Data//////////////////
        if (getArguments() != null) {
            // The cast holds because every assignment to listData in this class uses an ArrayList.
            getArguments().putParcelableArrayList(EXTRA_ENCOURAGE_LIST, (ArrayList<EncourageBean>) listData);
        }

        /////////////填充占位数据/////////////////
        handlerData();

        if (encourageAdapter != null) {
            encourageAdapter.notifyFresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter when the view goes away, so late results are not delivered to a
        // destroyed view.
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Uses the loading animation drawable as the image background and starts it. Any exception is
     * swallowed and the indicator stays hidden.
     */
    protected void showLoadingView() {
        try {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.animlst_app_loading);
            ivLoading.setBackground(drawable);
            ((AnimationDrawable) drawable).start();
            ivLoading.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Stops the background animation only if it is an AnimationDrawable, then hides the view.
     * Errors are swallowed.
     */
    protected void hideLoadingView() {
        try {
            final Drawable drawable1 = ivLoading.getBackground();
            if (drawable1 instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable1).stop();
            }
            ivLoading.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Creates the sound pool on first use. Each call replaces soundGoldPlayTask, so stopVoice
     * affects only the latest sound.
     */
    protected void playVoice(int rawId) {
        if (studySoundPool == null) {
            studySoundPool = StudySoundPool.createSoundPool();
        }
        soundGoldPlayTask = new StudySoundPool.SoundPlayTask(rawId, 1.0f, false);
        StudySoundPool.play(ContextManager.getContext(), studySoundPool, soundGoldPlayTask);
    }

    public void stopVoice() {
        if (soundGoldPlayTask != null && studySoundPool != null) {
            studySoundPool.stop(soundGoldPlayTask);
        }
    }

    /**
     * Safe to call before the dialog exists or after it is gone; the null check makes it a no-op
     * then.
     */
    public void setIsCanceledOnTouchOutside(boolean cancel) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * Instead of the normal show path, this sets the fragment's private mDismissed and mShownByMe
     * fields by reflection and commits with state loss allowed. Showing therefore does not throw
     * after the host has saved its state. Any failure, such as a missing field, is logged and
     * reported, and the dialog is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            XesCrashReport.postCatchedException(new Exception("EncourageDialog", e));
        }
    }

    /**
     * Each of these lifecycle overrides calls super first, then reports the event to the Sensors
     * Data auto-track helper for page tracking.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(EncourageDialog.this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(EncourageDialog.this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(EncourageDialog.this, isVisibleToUser);
    }
}
