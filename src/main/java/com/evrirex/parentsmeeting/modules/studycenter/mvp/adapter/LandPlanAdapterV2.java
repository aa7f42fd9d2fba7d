/*
 * Binds plan rows for a horizontal study-plan list, choosing one of five row layouts from each
 * PlanDetailInfo's item type. convert sends each row to a type-specific text or lock helper, then
 * always loads the plan icon into iv_bg and sets the row's left margin. Type 0 rows run a fixed
 * sequence through the title, day, description and tip helpers. Each helper sets or hides every
 * view it owns on each bind, because holders are reused across rows. The helpers are private, so
 * subclasses cannot override them.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Prompt;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

public class LandPlanAdapterV2 extends BaseMultiItemQuickAdapter<PlanDetailInfo, BaseViewHolder> {

    /**
     * The number passed to addItemType must match the value PlanDetailInfo.getItemType returns;
     * that value decides which layout is inflated and which convert branch runs.
     */
    public LandPlanAdapterV2(List<PlanDetailInfo> data) {
        super(data);
        addItemType(0, R.layout.item_plan_list_live_video_land);   //直播、录播
        addItemType(1, R.layout.item_plan_list_live_video_land_two);
        addItemType(2, R.layout.item_plan_list_live_video_land_three);
        addItemType(3, R.layout.item_plan_list_live_video_land_four);
        addItemType(5, R.layout.item_plan_list_live_video_land_five);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetailInfo item) {
        // Every handled type ends with setPicImage then changeMargin; any other item type reaches
        // no branch and nothing is bound.
        switch (item.getItemType()) {
            case 0://直播 录播
                bindLiveVideoView(helper, item);
                // Runs after bindLiveVideoView, so this load targets the same iv_bg that setPrompt
                // has just given a no-class or in-class icon.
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
                break;
            case 3:
                setPlanNameThree(helper, item);
                setPicImage(helper, item);
                changeMargin(helper, item);
                break;
            case 5:
                setPromptThree(helper, item);
                setPicImage(helper, item);
                changeMargin(helper, item);
                break;
        }

    }


    /**
     * change margin
     *
     * @param holder
     * @param item
     */
    private void changeMargin(BaseViewHolder holder, PlanDetailInfo item) {
        ConstraintLayout topLayout = holder.getView(R.id.cl_top);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
        // Only the first row can get a zero margin, and only when the list is short: with 3 items
        // row 0 gets 0dp, with 4 items every row gets 32dp.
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
        ImageView iv_bg = holder.itemView.findViewById(R.id.iv_bg);
        // The same drawable is used as placeholder and error image, so an empty or failed icon
        // link leaves that shape in iv_bg.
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
        // Fires on every bind of a type "12" row, so the report is sent again each time the row is
        // rebound.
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


        // planName is set even when empty; only the planNum view is hidden.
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
        // Type "2" hides the day line even when a day value exists; setGone with false removes the
        // view from layout instead of leaving a blank space.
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
        // Resets the icon and hides the in-class block before branching, so a reused holder does
        // not keep the in-class state of an earlier row.
        ImageView iv_bg = helper.itemView.findViewById(R.id.iv_bg);
        iv_bg.setImageResource(R.drawable.icon_land_course_no_class);

        helper.setGone(R.id.ll_content_six, false);
        Prompt prompt = item.getPrompt();
        //小贴士
        if (prompt != null) {
            if (!TextUtils.isEmpty(prompt.getTip())) {
                helper.setVisible(R.id.tv_content_five, true);
                helper.setText(R.id.tv_content_five, prompt.getTip());

                // Types "1" and "5" keep the tip visible; type "2" swaps the tip line for the
                // in-class block; any other type hides the tip even when it has text.
                if ("1".equals(prompt.getType())
                    || "5".equals(prompt.getType())) {
                    helper.setVisible(R.id.tv_content_five, true);
                } else if ("2".equals(prompt.getType())) {
                    //正在上课中
                    iv_bg.setImageResource(R.drawable.icon_land_course_in_class);
                    // In the in-class case the tip text moves into tv_in_class and both the
                    // description and tip lines are removed. This overrides what setTime showed
                    // earlier, which is why setPrompt must run last.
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
        } else {
            helper.setGone(R.id.tv_content_five, false);
        }
    }


    private void setPromptTwo(BaseViewHolder helper, PlanDetailInfo item) {
        Prompt prompt = item.getPrompt();
        //小贴士
        // 默认上课按钮
        if (prompt != null) {
            // The lock is shown only when a prompt exists, its tip is non-empty and its type is
            // not "5". For example, type "1" with a tip shows the lock, and type "5" or an empty
            // tip hides it.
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
        // Empty values fall back to fixed default labels, so both lines always have text.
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


    private void setPlanNameThree(BaseViewHolder helper, PlanDetailInfo item) {
        String name = item.getPlanName();
        String name2 = item.getPlanDescription();
        String name3 = item.getAppraisePlanDescription();

        TextView tv_content_one = helper.getView(R.id.tv_content_one);
        TextView tv_content_two = helper.getView(R.id.tv_content_two);
        TextView tv_content_three = helper.getView(R.id.tv_content_three);
        // The first line always shows a fixed label; the plan name goes on the second line.
        tv_content_one.setText("考试评估");
        tv_content_two.setText(name);

        // The appraise description is preferred; the plan description is used only when it is
        // empty.
        if (!TextUtils.isEmpty(name3)) {
            tv_content_three.setText(name3);
        } else {
            tv_content_three.setText(name2);
        }

        // A value of 1 overrides the third line chosen above: the day is shown if present,
        // otherwise a fixed placeholder label.
        if(item.getIsExceedTime()==1){
            if(!TextUtils.isEmpty(item.getDay())){
                tv_content_three.setText(item.getDay());
            }else{
                tv_content_three.setText("敬请期待");
            }
        }

    }

	/**
	 * Applies the same lock rule as setPromptTwo to type 5 rows: hidden for a missing prompt, an
	 * empty tip or prompt type "5", and shown otherwise.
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
