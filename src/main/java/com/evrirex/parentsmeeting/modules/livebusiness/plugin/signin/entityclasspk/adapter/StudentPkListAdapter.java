/*
 * Shows the students of one class in a PK sign-in list. The same adapter serves both the user's
 * own class and the rival class, switched by isMyClass. In the own class, row 0 is treated as the
 * current user: it gets a "my" marker, a yellow avatar background and becomes the animation target
 * exposed by the getters. For students who have not signed in, rows in the own class show an
 * invite button, or a not-signed-in label once sign-in was missed. Tapping invite marks the
 * student and posts an invitation request to the URL given at construction, using plan, course and
 * student ids. isMyClass must be called before rows are first created, because holder constructors
 * read it only once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter;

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
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.HashMap;
import java.util.List;

public class StudentPkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private DataStorage mDataStorage;
    private List<EntityClassPkEntity.StuListBean> stuList;

    /**
     * The holder showing the user's own row. It is set when row 0 of the own class is bound, and
     * cleared when that holder shows another row or is recycled.
     */
    private StudentListHolder targetAnimationHolder;

    private LiveHttpAction liveHttpAction;

    public ImageView getTargetAnimationImage() {
        if (targetAnimationHolder != null) {
            return targetAnimationHolder.ivEntityclassHead;
        }
        return null;
    }

    /**
     * Returns the user's buff text view, or null when that row has no bound holder.
     */
    public TextView getTargetAnimationBuff() {
        if (targetAnimationHolder != null) {
            return targetAnimationHolder.tvEntityclassBuff;
        }
        return null;
    }

    /**
     * getInfo supplies the plan and course ids for invitation requests. An empty invitationUrl
     * stops every invitation request from being sent.
     */
    public StudentPkListAdapter(
            Context context,
            DataStorage getInfo,
            LiveHttpAction liveHttpAction,
            List<EntityClassPkEntity.StuListBean> stuList,
            String invitationUrl) {
        this.context = context;
        this.stuList = stuList;
        this.liveHttpAction = liveHttpAction;
        mDataStorage = getInfo;
        this.mInvitationUrl = invitationUrl;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentListHolder(LayoutInflater.from(context).inflate(
                R.layout.item_livebusiness_entityclasspk_studentlist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntityClassPkEntity.StuListBean stuListSortBean = stuList.get(position);
        StudentListHolder studentListHolder = (StudentListHolder) holder;
        studentListHolder.bindData(stuListSortBean, position);
        // The user's row gets a yellow avatar background. The cast requires the background view's
        // drawable to be a GradientDrawable, otherwise binding throws.
        if (stuListSortBean != null && (position == 0) && isMyClass) {
            targetAnimationHolder = studentListHolder;
            GradientDrawable drawable = (GradientDrawable)
                    studentListHolder.ivEntityclassHeadBg.getBackground();

            drawable.setColor(context.getColor(R.color.COLOR_FFF500));
        } else {
            if (holder == targetAnimationHolder) {
                targetAnimationHolder = null;
            }
            // Every other row is set back to white, because this holder may have shown the yellow
            // user row before.
            GradientDrawable drawable = (GradientDrawable)
                    studentListHolder.ivEntityclassHeadBg.getBackground();

            drawable.setColor(context.getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        int size = stuList != null ? stuList.size() : 0;
        return size;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The holder no longer shows the user's row after recycling, so the getters must stop
        // returning its views.
        if (holder == targetAnimationHolder) {
            targetAnimationHolder = null;
        }
    }


    private boolean isMyClass;
    private String myName;

    /**
     * 没签到时，是否是自己班级的学编老师可以发送上课通知
     *
     * @param isMyClass
     * @param myName    学生的名字
     */
    public void isMyClass(boolean isMyClass, String myName) {
        this.isMyClass = isMyClass;
        this.myName = myName;
    }

    /**
     * 是否错过签到
     */
    private boolean mMissSignIn;

    /**
     * Read only in bindData, so a change shows up only on rows bound afterwards, for example after
     * a notify call.
     */
    public void missSignIn(boolean missSignIn) {
        this.mMissSignIn = missSignIn;
    }

    /**
     * 上课邀请接口地址
     */
    private String mInvitationUrl;

    /**
     * Sends one invitation request for a student. It does nothing when there is no http action or
     * the URL is empty. The three callbacks are empty, so success, failure and error responses all
     * leave the UI and the invite flag unchanged.
     */
    private void getStudentListData(EntityClassPkEntity.StuListBean stuListSortBean) {
        if (liveHttpAction != null) {
            if (TextUtils.isEmpty(mInvitationUrl)) {
                return;
            }

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("bizId", mDataStorage.getPlanInfo().getBizId());
            // planId is sent as an Integer, while the other ids are sent as returned by their
            // getters.
            hashMap.put("planId", Integer.valueOf(mDataStorage.getPlanInfo().getId()));//直播计划的ID
            hashMap.put("classId", mDataStorage.getCourseInfo().getClassId());
            hashMap.put("invitedStuId", stuListSortBean.getStuId());

            hashMap.put("invitedStuName", stuListSortBean.getStuName());
            // myName is null if isMyClass was never called.
            hashMap.put("myName", myName);

            liveHttpAction.sendJsonPost(mInvitationUrl, hashMap, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }

                @Override
                public void onPmFailure(Throwable error, String msg) {

                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {

                }

            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the position it
        // was created for.
        return position;
    }

    class StudentListHolder extends RecyclerView.ViewHolder {
        /**
         * 头像
         */
        private ImageView ivEntityclassHead;
        /**
         * 昵称
         */
        private TextView tvEntityclassName;
        /**
         * 头像的背景
         */
        private ImageView ivEntityclassHeadBg;
        /**
         * 我的标识
         */
        private ImageView tvMybg;
        /**
         * buff百分比
         */
        private TextView tvEntityclassBuff;
        /**
         * buff图标
         */
        private ImageView ivEntityclassBuff;
        /**
         * 邀请按钮
         */
        private ImageView ivInvite;
        /**
         * buff布局
         */
        private LinearLayout llEntityClassBuff;

        public StudentListHolder(View itemView) {
            super(itemView);
            ivEntityclassHead = (ImageView) itemView.findViewById(R.id.iv_entityclass_head);
            tvEntityclassName = (TextView) itemView.findViewById(R.id.tv_entityclass_name);
            ivEntityclassHeadBg = (ImageView) itemView.findViewById(R.id.iv_entityclass_head_bg);
            tvMybg = (ImageView) itemView.findViewById(R.id.iv_my_bg);
            tvEntityclassBuff = (TextView) itemView.findViewById(R.id.tv_entityclass_buff);
            ivEntityclassBuff = (ImageView) itemView.findViewById(R.id.iv_entityclass_buff);
            ivInvite = (ImageView) itemView.findViewById(R.id.tv_entityclass_invite);
            llEntityClassBuff = (LinearLayout) itemView.findViewById(R.id.ll_entityclass_buff);

            // The buff background and the "my" marker visibility are fixed here when the holder is
            // created. Only the marker is toggled again in bindData.
            if (isMyClass) {
                llEntityClassBuff.setBackgroundResource(R.drawable.shape_livebusiness_rect_entityclasspk_myclassstudent_bg);
            } else {
                llEntityClassBuff.setBackgroundResource(R.drawable.shape_livebusiness_rect_entityclasspk_otherclassstudent_bg);
                tvMybg.setVisibility(View.GONE);
            }

            if (isMyClass) {
                //没有签到的人员，邀请上课的点击事件
                ivInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is set by bindData only in the invite branch. A tap with no tag
                        // skips everything except the click tracking.
                        EntityClassPkEntity.StuListBean stuListSortBean = (EntityClassPkEntity.StuListBean) v.getTag();
                        if (stuListSortBean != null) {
                            // An already invited student only gets the image and a reminder toast;
                            // no second request is sent.
                            if (stuListSortBean.isInvite()) {
                                //已发送过邀请通知,图片要处理
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_inviting);
                                BigLiveToast.showToast("已邀请" + stuListSortBean.getStuName() + "同学上课");
                            } else {
                                // The flag is set before the request, so a second tap takes the
                                // branch above and does not post again, whatever the response.
                                stuListSortBean.setInvite(true);
                                //调用上课邀请接口
                                //图片要处理
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_inviting);
                                BigLiveToast.showToast("已向" + stuListSortBean.getStuName() + "同学发送上课邀请");
                                getStudentListData(stuListSortBean);
                            }

                        }
                        // Click tracking runs on every tap, whether or not a request was sent.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        public void bindData(EntityClassPkEntity.StuListBean stuListSortBean, int position) {
            if (stuListSortBean != null) {
                //处理头像，昵称什么的
                if ((stuListSortBean.getStuAvatar()) != null && stuListSortBean.isSigned()) {
                    ImageLoader.with(ContextManager.getContext()).asCircle().load(stuListSortBean.getStuAvatar())
                            .placeHolder(R.drawable.personal_default_head_img).into(ivEntityclassHead);
                } else {
                    ivEntityclassHead.setImageResource(R.drawable.live_business_entityclass_my_bg_white);
                }
                tvEntityclassName.setText(stuListSortBean.getStuName());

                // The "my" marker appears only on row 0 of the own class.
                if (isMyClass && (position == 0)) {
                    tvMybg.setVisibility(View.VISIBLE);
                } else {
                    tvMybg.setVisibility(View.GONE);
                }

                // Signed-in students, and the user's own row even if not signed in, show their
                // buff: a buff of 20 reads "+20%".
                if (stuListSortBean.isSigned() || (isMyClass && (position == 0))) {
                    if (isMyClass) {
                        llEntityClassBuff.setVisibility(View.VISIBLE);
                        ivInvite.setVisibility(View.GONE);
                        // In the own class, the buff icon is made visible only when sign-in was
                        // missed. Otherwise its visibility is left as it was.
                        if (mMissSignIn) {
                            ivEntityclassBuff.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivEntityclassBuff.setVisibility(View.VISIBLE);
                    }
                    tvEntityclassBuff.setText("+" + stuListSortBean.getBuff() + "%");
                } else {
                    // Not signed in: in the own class, a missed sign-in shows the not-signed-in
                    // label. Otherwise the invite button is shown, carrying the bean as its tag
                    // for the click listener.
                    if (isMyClass) {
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
                                //发送过上课通知
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_inviting);
                            } else {
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_invite);
                            }
                        }
                    } else {
                        // In the rival class, unsigned students always show the not-signed-in
                        // label without an icon, and no invite button is shown.
                        ivEntityclassBuff.setVisibility(View.GONE);
                        tvEntityclassBuff.setText("未签到");
                    }

                }
            }

        }
    }
}
