/*
 * Extends the plan-row adapter with a course-package row (type 7) and with lock icons driven by
 * prompt type "6". The parent's helpers are private, so this class declares its own copies of
 * them, and its convert calls only those copies. Changes to a helper in the parent therefore do
 * not reach this adapter. The copies differ from the parent in two ways: setPrompt also sets the
 * lock, and setPlanNameThree has no over-time override. Package rows are bound from the item's
 * course info instead of its plan fields.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Prompt;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

public class LandPlanPackageAdapterV2 extends LandPlanAdapterV2 {

    /**
     * The parent constructor registers types 0–5 first; this adds layout 7 to that same
     * type-to-layout table.
     */
    public LandPlanPackageAdapterV2(List<PlanDetailInfo> data) {
        super(data);
        addItemType(7, R.layout.item_plan_list_live_video_land_package);//课程包
    }


    @Override
    protected void convert(BaseViewHolder helper, PlanDetailInfo item) {
        // The dispatch matches the parent's, except that types 2 and 3 also set the lock and type
        // 7 binds a package row.
        switch (item.getItemType()) {
            case 0://直播 录播
                bindLiveVideoView(helper, item);
                setPicImage(helper, item);
                changeMargin(helper, item);
                break;
            case 1:
                setPromptTwo(helper, item);
                setPicImage(helper, item);
                changeMargin(helper, item);
                break;
            case 2:
                setPlanNameTwo(helper, item);
                setPicImage(helper, item);
                changeMargin(helper, item);
                // Runs after the text and image helpers, and only decides whether iv_lock is
                // visible.
                setPromptLock(helper, item);
                break;
            case 3:
                setPlanNameThree(helper, item);
                setPicImage(helper, item);
                changeMargin(helper, item);
                setPromptLock(helper, item);
                break;
            case 5:
                setPromptThree(helper, item);
                setPicImage(helper, item);
                changeMargin(helper, item);
                break;
            case 7:
                // Package rows skip changeMargin, so their left margin comes only from their own
                // layout.
                setPackageName(helper, item);
                setPackagePicImage(helper, item);
                break;
            default:
        }

    }


    /**
     * 锁1  锁2
     *
     * @param helper BaseViewHolder
     * @param item   planDetailInfo
     */
    private void setPromptLock(BaseViewHolder helper, PlanDetailInfo item) {
        View lockIv = helper.getView(R.id.iv_lock);
        // getView returns null when the inflated layout has no iv_lock view, and the method then
        // leaves the row untouched.
        if (lockIv == null) {
            return;
        }
        Prompt prompt = item.getPrompt();
        // 默认上课按钮
        if (prompt != null) {
            // Only prompt type "6" shows the lock; a missing prompt or any other type hides it.
            if ("6".equals(prompt.getType())) {
                lockIv.setVisibility(View.VISIBLE);
            } else {
                lockIv.setVisibility(View.GONE);
            }
        } else {
            lockIv.setVisibility(View.GONE);
        }
    }


    /**
     * 课程包图片设置
     *
     * @param holder
     * @param item
     */
    private void setPackagePicImage(BaseViewHolder holder, PlanDetailInfo item) {
        // With course info, the course's icon link is loaded through the loader. Without it, a
        // fixed package drawable is set directly with no network load.
        if (item.getCourseInfo() != null) {
            ImageView iv_bg = holder.itemView.findViewById(R.id.iv_bg);
            ImageLoader.with(ContextUtil.getContext())
                .placeHolder(R.drawable.shape_circle_color_e7e8eb)
                .error(R.drawable.shape_circle_color_e7e8eb)
                .load(item.getCourseInfo().getSmallLowFullLinkTwoIcon())
                .into(iv_bg);
        } else {
            holder.setImageResource(R.id.iv_bg, R.drawable.icon_land_package);
        }

    }


    /**
     * 课程包类型
     *
     * @param helper
     * @param item
     */
    private void setPackageName(BaseViewHolder helper, PlanDetailInfo item) {
        PlanCourseInfo courseInfo = item.getCourseInfo();
        // Returns before touching either text view when there is no course info.
        if (courseInfo == null) {
            return;
        }

        helper.setText(R.id.tv_content_package_name, courseInfo.getCourseName());

        if (!TextUtils.isEmpty(courseInfo.getCourseDescription())) {
            // replaceFirst treats its first argument as a regex; a single space matches only the
            // first space, so "A B C" becomes "A" and "B C" on two lines. An empty description
            // leaves the time view's text unchanged.
            helper.setText(R.id.tv_content_package_time, courseInfo.getCourseDescription().replaceFirst(" ", "\n"));
        }
    }


    /**
     * change margin
     *
     * @param holder
     * @param item
     */
    private void changeMargin(BaseViewHolder holder, PlanDetailInfo item) {
        // Same rule as the parent's margin code: 0dp only for row 0 when there are at most 3
        // items, 32dp otherwise.
        ConstraintLayout topLayout = holder.getView(R.id.cl_top);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
        if (holder.getAdapterPosition() == 0) {
            if (getItemCount() <= 3) {
                layoutParams.leftMargin = XesDensityUtils.dp2px(0);
            } else {
                layoutParams.leftMargin = XesDensityUtils.dp2px(32);
            }
        } else {
            layoutParams.leftMargin = XesDensityUtils.dp2px(32);
        }
    }


    /**
     * 设置图片
     *
     * @param holder
     * @param item
     */
    private void setPicImage(BaseViewHolder holder, PlanDetailInfo item) {
        // Loads the plan's own icon; package rows use setPackagePicImage instead, which reads the
        // course info.
        ImageView iv_bg = holder.itemView.findViewById(R.id.iv_bg);
        ImageLoader.with(ContextUtil.getContext())
            .placeHolder(R.drawable.shape_circle_color_e7e8eb)
            .error(R.drawable.shape_circle_color_e7e8eb)
            .load(item.getSmallLowFullLinkTwoIcon())
            .into(iv_bg);
    }


    /**
     * 直播类型 录播类型
     *
     * @param helper
     * @param item
     */
    private void bindLiveVideoView(final BaseViewHolder helper, final PlanDetailInfo item) {
        // Identical to the parent's version except that it calls this class's setPrompt, which
        // also sets the lock.
        if ("12".equals(item.getType())) {
            //商品曝光上报
            XrsBury.showBury(UIUtil.getString(R.string.show_03_90_009), item.getCourseId());
        }

        //课程名称标题显示规则:(课程名称)当前安排课时
        setPlanName(helper, item);
        //课程LP
        setCourseLP(helper, item);
        setTime(helper, item);
        setPrompt(helper, item);
    }

    /**
     * planNum - planName
     *
     * @param helper
     * @param item
     */
    private void setPlanName(BaseViewHolder helper, PlanDetailInfo item) {
        String name = item.getPlanNum();
        String name2 = item.getPlanName();

        TextView tv_content_one = helper.getView(R.id.tv_content_one);
        TextView tv_content_two = helper.getView(R.id.tv_content_two);


        tv_content_one.setText(name);
        tv_content_two.setText(name2);

        if (TextUtils.isEmpty(name)) {
            tv_content_one.setVisibility(View.GONE);
        } else {
            tv_content_one.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 课程LP
     *
     * @param helper
     * @param item
     */
    private void setCourseLP(BaseViewHolder helper, PlanDetailInfo item) {
        if (TextUtils.equals(item.getType(), "2") || TextUtils.isEmpty(item.getDay())) {
            helper.setGone(R.id.tv_content_three, false);
        } else {
            helper.setVisible(R.id.tv_content_three, true);
            helper.setText(R.id.tv_content_three, item.getDay());
        }
    }

    /**
     * 时间区间
     *
     * @param helper
     * @param item
     */
    private void setTime(BaseViewHolder helper, PlanDetailInfo item) {

        if (TextUtils.isEmpty(item.getPlanDescription())) {
            helper.setGone(R.id.tv_content_four, false);
        } else {
            helper.setVisible(R.id.tv_content_four, true);
            helper.setText(R.id.tv_content_four, item.getPlanDescription());
        }
    }


    /**
     * 上课小贴士
     *
     * @param helper
     * @param item
     */
    private void setPrompt(BaseViewHolder helper, PlanDetailInfo item) {
        // The icon reset and block hide come first so a reused holder drops any earlier in-class
        // state before the prompt type is checked.
        ImageView iv_bg = helper.itemView.findViewById(R.id.iv_bg);
        iv_bg.setImageResource(R.drawable.icon_land_course_no_class);

        helper.setGone(R.id.ll_content_six, false);
        Prompt prompt = item.getPrompt();
        //小贴士
        if (prompt != null) {
            if (!TextUtils.isEmpty(prompt.getTip())) {
                helper.setVisible(R.id.tv_content_five, true);
                helper.setText(R.id.tv_content_five, prompt.getTip());

                // Types "1" and "5" keep the tip; type "2" shows the in-class block in place of
                // the description and tip; any other type hides the tip.
                if ("1".equals(prompt.getType())
                    || "5".equals(prompt.getType())) {
                    helper.setVisible(R.id.tv_content_five, true);
                } else if ("2".equals(prompt.getType())) {
                    //正在上课中
                    iv_bg.setImageResource(R.drawable.icon_land_course_in_class);
                    helper.setText(R.id.tv_in_class, prompt.getTip());
                    helper.setVisible(R.id.ll_content_six, true);
                    helper.setGone(R.id.tv_content_four, false);
                    helper.setGone(R.id.tv_content_five, false);

                    ImageView iv_in_class = helper.getView(R.id.iv_in_class);
                    ImageLoader.with(ContextUtil.getContext())
                        .placeHolder(R.drawable.shape_circle_color_e7e8eb)
                        .error(R.drawable.shape_circle_color_e7e8eb)
                        .load(R.drawable.studycenter_detail_course_playing_white)
                        .into(iv_in_class);
                } else {
                    helper.setGone(R.id.tv_content_five, false);
                }
            } else {
                helper.setGone(R.id.tv_content_five, false);
            }

            // 锁
            if ("6".equals(prompt.getType())) {
                helper.setGone(R.id.iv_lock, true);
            } else {
                helper.setGone(R.id.iv_lock, false);
            }
        } else {
            // With no prompt, both the tip and the lock are removed.
            helper.setGone(R.id.tv_content_five, false);
            helper.setGone(R.id.iv_lock, false);
        }
    }


    private void setPromptTwo(BaseViewHolder helper, PlanDetailInfo item) {
        Prompt prompt = item.getPrompt();
        //小贴士
        // 默认上课按钮
        if (prompt != null) {
            // In type 1 rows the lock appears only for a non-empty tip whose prompt type is not
            // "5". This differs from setPromptLock, which keys on type "6".
            if (!TextUtils.isEmpty(prompt.getTip())) {
                if ("5".equals(prompt.getType())) {
                    helper.setGone(R.id.iv_lock, false);
                } else {
                    helper.setVisible(R.id.iv_lock, true);
                }
            } else {
                helper.setGone(R.id.iv_lock, false);
            }
        } else {
            helper.setGone(R.id.iv_lock, false);
        }
    }


    private void setPlanNameTwo(BaseViewHolder helper, PlanDetailInfo item) {
        String name = item.getPlanName();
        String name2 = item.getPlanDescription();

        TextView tv_content_one = helper.getView(R.id.tv_content_one);
        TextView tv_content_two = helper.getView(R.id.tv_content_two);
        // Empty plan name or description falls back to a fixed default label.
        if (!TextUtils.isEmpty(name)) {
            tv_content_one.setText(name);
        } else {
            tv_content_one.setText("课前准备");
        }

        if (!TextUtils.isEmpty(name2)) {
            tv_content_two.setText(name2);
        } else {
            tv_content_two.setText("关注微信公众号");
        }
    }


    /**
     * Unlike the parent's version, the over-time flag is not checked, so type 3 rows here always
     * show the appraise description or the plan description on the third line.
     */
    private void setPlanNameThree(BaseViewHolder helper, PlanDetailInfo item) {
        String name = item.getPlanName();
        String name2 = item.getPlanDescription();
        String name3 = item.getAppraisePlanDescription();

        TextView tv_content_one = helper.getView(R.id.tv_content_one);
        TextView tv_content_two = helper.getView(R.id.tv_content_two);
        TextView tv_content_three = helper.getView(R.id.tv_content_three);
        tv_content_one.setText("考试评估");
        tv_content_two.setText(name);

        if (!TextUtils.isEmpty(name3)) {
            tv_content_three.setText(name3);
        } else {
            tv_content_three.setText(name2);
        }

    }

	/**
	 * For type 5 rows the lock is hidden when the prompt is missing, the tip is empty or the
	 * prompt type is "5", and shown otherwise.
	 */
	private void setPromptThree(BaseViewHolder helper, PlanDetailInfo item) {
		Prompt prompt = item.getPrompt();
		// 默认上课按钮
		if (prompt != null) {
			if (!TextUtils.isEmpty(prompt.getTip())) {
				if ("5".equals(prompt.getType())) {// 灰色不可点击
					helper.setGone(R.id.iv_lock, false);
				} else {
					helper.setVisible(R.id.iv_lock, true);
				}
			} else {
				helper.setGone(R.id.iv_lock, false);
			}
		} else {
			helper.setGone(R.id.iv_lock, false);
		}
	}
}
