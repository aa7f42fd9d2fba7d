/*
 * Binds a RecyclerView listing one class's students in a class PK, with avatar, name and buff
 * percentage; in the user's own class, students who have not signed in get an invite button.
 * Position 0 of the own class is treated as the current user. onBindViewHolder gives that row a
 * highlighted head background and keeps its holder in targetAnimationHolder, which the getters
 * expose and onViewRecycled clears. isMyClass and missSignIn set flags that holder creation and
 * binding read, so they need calling before rows are laid out. Tapping invite marks the bean as
 * invited and posts an invitation request through LiveHttpAction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.HashMap;
import java.util.List;

public class StudentPkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<EntityClassPkEntity.StuListBean> stuList;
    /**
     * Holds the holder for position 0 while the list is the own class; it is null otherwise, or
     * once that holder is recycled.
     */
    private StudentListHolder targetAnimationHolder;
    /**
     * Read in the holder constructor as well as during binding, so holders created before
     * isMyClass is called keep the other-class background and get no invite listener.
     */
    private boolean isMyClass;
    private LiveHttpAction liveHttpAction;
    private LiveGetInfo mGetInfo;
    private String myName;
    /**
     * When true, own-class students who are not signed in show a not-signed label instead of the
     * invite button, and signed rows also show the buff icon.
     */
    private boolean mMissSignIn;

    public ImageView getTargetAnimationImage() {
        if (targetAnimationHolder != null) {
            return targetAnimationHolder.ivEntityclassHead;
        } else {
            return null;
        }
    }

    public TextView getTargetAnimationBuff() {
        if (targetAnimationHolder != null) {
            return targetAnimationHolder.tvEntityclassBuff;
        } else {
            return null;
        }
    }

    public StudentPkListAdapter(Context context, LiveGetInfo getInfo, LiveHttpAction liveHttpAction, List<EntityClassPkEntity.StuListBean> stuList) {
        this.context = context;
        this.stuList = stuList;
        this.liveHttpAction = liveHttpAction;
        this.mGetInfo = getInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentListHolder(LayoutInflater.from(context).inflate(R.layout.item_livebusiness_entityclasspk_studentlist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both branches below cast the head background to GradientDrawable, so the layout must
        // give that view a shape drawable, or a ClassCastException follows.
        EntityClassPkEntity.StuListBean stuListSortBean = stuList.get(position);
        ((StudentListHolder) holder).bindData(stuListSortBean, position);
        // Only the own class's first row is highlighted; position 0 of the other class is styled
        // like any other row.
        if (stuListSortBean != null && position == 0 && isMyClass) {
            targetAnimationHolder = (StudentListHolder) holder;
            //设置排头背景色
            ((GradientDrawable) targetAnimationHolder.ivEntityclassHeadBg.getBackground()).setColor(context.getColor(R.color.COLOR_FFF500));
        } else {
            if (holder == targetAnimationHolder) {
                targetAnimationHolder = null;
            }
            //设置排头背景色
            ((GradientDrawable) ((StudentListHolder) holder).ivEntityclassHeadBg.getBackground()).setColor(context.getColor(R.color.white));
        }

    }

    @Override
    public int getItemCount() {
        return stuList != null ? stuList.size() : 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder == targetAnimationHolder) {
            targetAnimationHolder = null;
        }
    }

    /**
     * Also stores the user's name, which the invitation request later sends as myName.
     */
    public void isMyClass(boolean myClass, String myName) {
        this.isMyClass = myClass;
        this.myName = myName;
    }

    /**
     * Affects only rows bound afterwards, since the adapter does not notify itself.
     */
    public void missSignIn(boolean missSignIn) {
        this.mMissSignIn = missSignIn;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class StudentListHolder extends RecyclerView.ViewHolder {
        private ImageView ivEntityclassHead;
        private TextView tvEntityclassName;
        private ImageView ivEntityclassHeadBg;
        private ImageView tvMybg;
        private TextView tvEntityclassBuff;
        private ImageView ivEntityclassBuff;
        private ImageView ivInvite;
        private LinearLayout llEntityClassBuff;

        public StudentListHolder(View itemView) {
            super(itemView);
            ivEntityclassHead = itemView.findViewById(R.id.iv_entityclass_head);
            tvEntityclassName = itemView.findViewById(R.id.tv_entityclass_name);
            ivEntityclassHeadBg = itemView.findViewById(R.id.iv_entityclass_head_bg);
            tvMybg = itemView.findViewById(R.id.iv_my_bg);
            tvEntityclassBuff = itemView.findViewById(R.id.tv_entityclass_buff);
            ivEntityclassBuff = itemView.findViewById(R.id.iv_entityclass_buff);
            ivInvite = itemView.findViewById(R.id.tv_entityclass_invite);
            llEntityClassBuff = itemView.findViewById(R.id.ll_entityclass_buff);
            // Chosen once per holder rather than per binding: own-class rows get the own-class
            // background, and other-class rows get theirs with the self marker hidden.
            if (isMyClass) {
                llEntityClassBuff.setBackgroundResource(R.drawable.shape_livebusiness_rect_entityclasspk_myclassstudent_bg);
            } else {
                llEntityClassBuff.setBackgroundResource(R.drawable.shape_livebusiness_rect_entityclasspk_otherclassstudent_bg);
                tvMybg.setVisibility(View.GONE);
            }
            // The listener reads the bean from the button's tag, which bindData sets only when it
            // shows the button; a tap with no tag set does nothing except the click tracking.
            if (isMyClass) {
                ivInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EntityClassPkEntity.StuListBean stuListBean = (EntityClassPkEntity.StuListBean) v.getTag();
                        if (stuListBean != null) {
                            // An already-invited student only gets a reminder toast and no second
                            // request.
                            if (stuListBean.isInvite()) {
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_inviting);
                                BigLiveToast.showToast("已邀请" + stuListBean.getStuName() + "同学上课");
                            } else {
                                // The flag is set before the request and never reset, because the
                                // callbacks ignore the outcome, so a failed request still shows
                                // the student as invited.
                                stuListBean.setInvite(true);
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_inviting);
                                BigLiveToast.showToast("已向" + stuListBean.getStuName() + "同学发送上课邀请");
                                getStudentListData(stuListBean);
                                EntityClassLog.clickInvite(context);
                            }
                        }

                        // Reports the click to the analytics helper in every case, including a
                        // null tag.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        public void bindData(EntityClassPkEntity.StuListBean stuListSortBean, int position) {
            if (stuListSortBean != null) {
                // Avatars load only for signed-in students with a URL; everyone else gets the
                // fixed white head image, so unsigned students never show a photo.
                if (stuListSortBean.getStuAvatar() != null && stuListSortBean.isSigned()) {
                    ImageLoader.with(ContextManager.getContext())
                            .asCircle()
                            .load(stuListSortBean.getStuAvatar())
                            .placeHolder(R.drawable.personal_default_head_img)
                            .into(ivEntityclassHead);
                } else {
                    ivEntityclassHead.setImageResource(R.drawable.live_business_entityclass_my_bg_white);
                }
                tvEntityclassName.setText(stuListSortBean.getStuName());
                // The self marker shows only on the own class's first row.
                if (isMyClass && position == 0) {
                    tvMybg.setVisibility(View.VISIBLE);
                } else {
                    tvMybg.setVisibility(View.GONE);
                }
                // The self row skips the unsigned branch, so the current user always shows a buff,
                // even before signing in.
                if (!stuListSortBean.isSigned() && !(isMyClass && position == 0)) {
                    if (isMyClass) {
                        // With missSignIn set, the invite slot becomes a not-signed label.
                        // Otherwise the button is shown with the bean in its tag for the click
                        // listener, and its icon reflects whether an invite was already sent.
                        if (mMissSignIn) {
                            llEntityClassBuff.setVisibility(View.VISIBLE);
                            ivInvite.setVisibility(View.GONE);
                            ivEntityclassBuff.setVisibility(View.GONE);
                            tvEntityclassBuff.setText("未签到");
                        } else {
                            llEntityClassBuff.setVisibility(View.GONE);
                            ivInvite.setVisibility(View.VISIBLE);
                            ivInvite.setTag(stuListSortBean);
                            if (stuListSortBean.isInvite()) {
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_inviting);
                            } else {
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_invite);
                            }
                        }
                    } else {
                        ivEntityclassBuff.setVisibility(View.GONE);
                        tvEntityclassBuff.setText("未签到");
                    }
                } else {
                    if (isMyClass) {
                        llEntityClassBuff.setVisibility(View.VISIBLE);
                        ivInvite.setVisibility(View.GONE);
                        // This branch shows the buff icon only when mMissSignIn is set and never
                        // hides it, so otherwise the icon keeps the visibility the holder last
                        // had.
                        if (mMissSignIn) {
                            ivEntityclassBuff.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivEntityclassBuff.setVisibility(View.VISIBLE);
                    }

                    // Formats the buff as a percentage, e.g. 15 gives "+15%".
                    tvEntityclassBuff.setText("+" + stuListSortBean.getBuff() + "%");
                }

            }
        }
    }

    /**
     * Sends the invitation for one student; nothing is sent when there is no LiveHttpAction or the
     * invitation URL read from the live properties is empty.
     */
    private void getStudentListData(final EntityClassPkEntity.StuListBean stuListSortBean) {
        if (liveHttpAction != null) {
            String url = mGetInfo.getProperties(119, "invitation");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("bizId", mGetInfo.getBizId());
            map.put("planId", Integer.valueOf(mGetInfo.getId()));
            map.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            map.put("invitedStuId", stuListSortBean.getStuId());
            map.put("invitedStuName", stuListSortBean.getStuName());
            map.put("myName", myName);
            // All three callbacks are empty, so success, server error and network failure look the
            // same to the user, who has already seen the sent toast.
            liveHttpAction.sendJsonPost(url, map, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                }
            });

        }
    }

}
