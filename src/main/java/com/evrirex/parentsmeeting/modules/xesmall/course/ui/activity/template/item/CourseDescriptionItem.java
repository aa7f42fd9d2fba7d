/*
 * Renders the course introduction card in a course detail list: convert fills the views that
 * initView looked up with the title, schedule, subtitle, difficulty stars, buyer count and
 * validity text, then wires the audition entry. The audition path starts in setAudition, which
 * shows or hides the entry and preloads the first audition's image. A click then goes to
 * showAuditionDialog, which plays a lone audition directly or opens a dialog listing several, and
 * every choice ends in playAudition. initView must run before convert, since convert writes to the
 * view fields that initView assigns. The click and list-show events built here are sent only when
 * both an event id and the shared public parameters are present.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseDescriptionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.AuditionsDialog;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CenterAlignImageSpan;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.util.SquareBracketUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程简介
 *
 */
public class CourseDescriptionItem extends CourseInstructBaseItem {
	private Context mContext;
	private BaseApplication mBaseApplication;
	private Map<String, Object> outPublicParams;
	private TextView tvCourseName;
	private TextView tvCourseSchedul;
	private View rlCourseAssistantDifficult;
	private LinearLayout llDifficultyImgs;
	private TextView tvCourseAssistant;
	private TextView tvValidDay;
	private TextView tvBuyDesc;
	private View vAuditionMain;
	private Space viewTitleSpace;
	CourseDescriptionEntity mCourseDescriptionEntity;
	private CourseDetailMallEntity mCourseDetailMallEntity;
	/**
	 * Set by the image preload callbacks in initAuditionImg; playAudition hands the cover URL to
	 * the player only while this is true and passes an empty string otherwise.
	 */
	private boolean isAuditionImgLoaded;

	public CourseDescriptionItem(Context context, CourseDetailMallEntity entity) {
		this.mContext = context;
		this.mBaseApplication = BaseApplication.getInstance();
		this.mCourseDetailMallEntity = entity;
		// Public parameters copied into every event map built below; when this map is empty, each
		// bury method returns without sending anything.
		outPublicParams = entity.getOutPublicBuryParam();
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.item_course_detail_instruction_desc;
	}

	@Override
	public boolean isShowView(IntroductionItemBaseEntity item, int position) {
		// Only introduction entries whose construct type is 1 are bound by this item.
		return item.getConstructType() == 1;
	}

	@Override
	public void initView(ViewHolder holder, int position) {
		tvCourseName = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_coursename);
		tvCourseSchedul = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_schedule);
		rlCourseAssistantDifficult = holder.getConvertView().findViewById(R.id.rl_xesmall_detail_courseinfo_diffitly);
		llDifficultyImgs = holder.getConvertView().findViewById(R.id.ll_xesmall_detail_diffitly_imgs);
		tvCourseAssistant = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_assistant);
		tvValidDay = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_course_satisfaction);
		tvBuyDesc = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_buy_num);
		vAuditionMain = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_audition);
		viewTitleSpace= holder.getConvertView().findViewById(R.id.tv_xesmall_detail_course_title_space);
	}

	@Override
	public void convert(ViewHolder holder, final IntroductionItemBaseEntity item, int position) {
		if (item instanceof CourseDescriptionEntity) {
			final CourseDescriptionEntity courseDescriptionEntity = (CourseDescriptionEntity) item;
			// Kept on the instance because the click listener below reads this field rather than
			// the captured local, so a click always uses the entity from the latest convert call.
			mCourseDescriptionEntity = courseDescriptionEntity;
			setCourseBaseInfo(courseDescriptionEntity);
			setAudition(courseDescriptionEntity);
			vAuditionMain.setOnClickListener(new OnUnDoubleClickListener() {
				@Override
				public void onUnDoubleClick(View v) {
					showAuditionDialog(mCourseDescriptionEntity.getAuditionInfos());
					buryClickAudition(courseDescriptionEntity);
				}
			});
			buryInstructItemShow(item);
		}
	}

	/**
	 * 点击试听
	 *
	 * @param courseDescriptionEntity
	 */
	protected void buryClickAudition(CourseDescriptionEntity courseDescriptionEntity) {
		String id = courseDescriptionEntity.getAuditionInfoClickId();
		if (TextUtils.isEmpty(id)) {
			return;
		}
		if (XesEmptyUtils.isEmpty(outPublicParams)) {
			return;
		}
		Map<String, Object> buryParams = new HashMap<>();
		// Public parameters go in first and the entity's own click parameters are added after
		// them, so on a shared key the entity's value wins: public {a:1} plus entity {a:2, b:3}
		// sends {a:2, b:3}.
		buryParams.putAll(outPublicParams);
		if (!XesEmptyUtils.isEmpty(courseDescriptionEntity.getAuditionInfoClick()))
			buryParams.putAll(courseDescriptionEntity.getAuditionInfoClick());
		XrsBury.clickBury4id(id, GSONUtil.GsonString(buryParams));
	}

	/**
	 * 点击试听列表项
	 */
	protected void buryClickAuditionItem(CourseDescriptionEntity.AuditionInfo auditionInfo) {
		if (mCourseDescriptionEntity == null) {
			return;
		}
		String id = mCourseDescriptionEntity.getAuditionInfoListClickId();
		if (TextUtils.isEmpty(id)) {
			return;
		}
		if (XesEmptyUtils.isEmpty(outPublicParams)) {
			return;
		}
		Map<String, Object> buryParams = new HashMap<>();
		buryParams.putAll(outPublicParams);
		// Put last, so a public parameter named video_ids is overwritten by the clicked audition's
		// id.
		buryParams.put("video_ids", auditionInfo.getId());
		XrsBury.clickBury4id(id, GSONUtil.GsonString(buryParams));
	}

	/**
	 * 试听列表显示
	 *
	 * @param mCourseDescriptionEntity
	 */
	protected void buryShowAuditionList(CourseDescriptionEntity mCourseDescriptionEntity) {
		if (mCourseDescriptionEntity == null) {
			return;
		}
		String id = mCourseDescriptionEntity.getAuditionInfoListShowId();
		if (TextUtils.isEmpty(id)) {
			return;
		}
		if (XesEmptyUtils.isEmpty(outPublicParams)) {
			return;
		}

		Map<String, Object> buryParams = new HashMap<>();
		buryParams.putAll(outPublicParams);
		// Same merge order as the click event: the entity's list-show parameters override public
		// ones that share a key.
		if (!XesEmptyUtils.isEmpty(mCourseDescriptionEntity.getAuditionInfoListShow()))
			buryParams.putAll(mCourseDescriptionEntity.getAuditionInfoListShow());
		XrsBury.showBury4id(id, GSONUtil.GsonString(buryParams));
	}

	private void initListener(CourseDescriptionEntity courseDetail) {
	}


	/**
	 * 课程基本信息设置
	 *
	 * @param courseDetail
	 */
	private void setCourseBaseInfo(CourseDescriptionEntity courseDetail) {
		//课程标题
		tvCourseName.setText("");
		//拼团
		if (courseDetail.isGroup()) {
			// Builds the group-buy label drawable from its text and two color resources; when no
			// drawable comes back, the title shows without the label.
			Drawable drawable = BusinessUtils.createDrawable("拼团",
					mContext.getResources().getColor(R.color.COLOR_EB002A),
					mContext.getResources().getColor(R.color.COLOR_FFFFFF));
			if (drawable != null) {
				CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
				SpannableString sp = new SpannableString("go  ");
				// The string "go  " has four characters and the span covers indices 0 to 3, so the
				// image replaces "go" and the first space, while the last space stays visible as a
				// gap before the course name.
				sp.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvCourseName.append(sp);
			}
		}
		SpannableString spannableString
				= SquareBracketUtil.getCustomSquareBracketSpannableString(BaseApplication.getContext(), courseDetail.getCourseName());
		tvCourseName.append(spannableString);
		//课程日程表信息
		rlCourseAssistantDifficult.setVisibility(View.GONE);
		tvBuyDesc.setVisibility(View.GONE);
		tvValidDay.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(courseDetail.getCourseTime())) {
			tvCourseSchedul.setVisibility(View.VISIBLE);
			tvCourseSchedul.setText(courseDetail.getCourseTime());
		} else {
			tvCourseSchedul.setVisibility(View.GONE);
		}
		//辅助信息
		if (!TextUtils.isEmpty(courseDetail.getSubtitle())) {
			tvCourseAssistant.setText(courseDetail.getSubtitle());
			tvCourseAssistant.setVisibility(View.VISIBLE);
		} else {
			tvCourseAssistant.setVisibility(View.GONE);
		}
		//难度
		int difficulty = courseDetail.getDifficultyAlias();
		// A difficulty of 3 adds three 12dp star icons, each with a 2dp left margin; zero or a
		// negative value leaves the row hidden and skips clearing the old stars.
		if (difficulty > 0) {
			rlCourseAssistantDifficult.setVisibility(View.VISIBLE);
			// Stars are cleared before being added so that rebinding does not stack new stars onto
			// old ones.
			llDifficultyImgs.removeAllViews();
			//设置星级
			for (int i = 0; i < difficulty; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.icon_xesmall_difficulty_star);
				ViewGroup.MarginLayoutParams layoutParams =
						new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12),
								XesDensityUtils.dp2px(12));
				layoutParams.leftMargin = XesDensityUtils.dp2px(2);
				llDifficultyImgs.addView(imageView, layoutParams);
			}
		}
		//购买人数描述
		if (!TextUtils.isEmpty(courseDetail.getBuyNumDesc())) {
			tvBuyDesc.setText(courseDetail.getBuyNumDesc());
			tvBuyDesc.setVisibility(View.VISIBLE);
		}
		//有效期
		if (!TextUtils.isEmpty(courseDetail.getValidityTime())) {
			tvValidDay.setText(courseDetail.getValidityTime());
			tvValidDay.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 试听
	 *
	 * @param courseDetailEntity
	 */
	private void setAudition(CourseDescriptionEntity courseDetailEntity) {
		if (XesEmptyUtils.isNotEmpty(courseDetailEntity.getAuditionInfos())) {
			List<CourseDescriptionEntity.AuditionInfo> auditionInfos = courseDetailEntity.getAuditionInfos();
			if (auditionInfos == null || auditionInfos.size() == 0) {
				vAuditionMain.setVisibility(View.GONE);
				return;
			}
			// The cover image is fetched ahead of any click so that playAudition already knows
			// whether the image loaded.
			initAuditionImg(auditionInfos);
			vAuditionMain.setVisibility(View.VISIBLE);
		} else {
			vAuditionMain.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载试听图
	 *
	 * @param list
	 */
	private void initAuditionImg(List<CourseDescriptionEntity.AuditionInfo> list) {
		// Only the first audition's image is loaded; a null first element returns early and leaves
		// isAuditionImgLoaded as it was.
		if (list.get(0) == null) {
			return;
		}

		ImageLoader.with(mContext)
				.load(list.get(0).getImgUrl())
				.asBitmap(new SingleConfig.BitmapListener() {
					@Override
					public void onSuccess(Drawable drawable) {
						isAuditionImgLoaded = true;
					}

					@Override
					public void onFail() {
						isAuditionImgLoaded = false;
					}
				});
	}

	/**
	 * 展示试听列表弹框
	 *
	 * @param auditionInfos
	 */
	private void showAuditionDialog(List<CourseDescriptionEntity.AuditionInfo> auditionInfos) {
		// Exactly one audition plays at once, with no dialog and no list-show event; any other
		// list, null included, goes to the dialog.
		if (auditionInfos != null && auditionInfos.size() == 1) {
			playAudition(auditionInfos.get(0));
			return;
		}
		new AuditionsDialog(mContext, mBaseApplication, false, auditionInfos,
				new AuditionsDialog.OnAuditionItemClickListener() {
					@Override
					public void onAuditionItemClick(CourseDescriptionEntity.AuditionInfo audition) {
						playAudition(audition);
						// A pick from the dialog both starts playback and sends the list-item
						// click event carrying that audition's id.
						buryClickAuditionItem(audition);
					}
				}).showDialog();
		// The list-show event is sent after the dialog is shown, built from the stored entity
		// rather than from the list argument.
		buryShowAuditionList(mCourseDescriptionEntity);
	}

	/**
	 * video 播放器
	 *
	 * @param auditionInfo
	 */
	private void playAudition(CourseDescriptionEntity.AuditionInfo auditionInfo) {
		// An audition without a video URL only shows a toast and never opens the player.
		if (TextUtils.isEmpty(auditionInfo.getUrl())) {
			XesToastUtils.showToast("老师还未录制试听课程哦！");
			return;
		}
		String imgUrl = isAuditionImgLoaded ? auditionInfo.getImgUrl() : "";
		// The course id comes from the detail entity passed to the constructor, not from the
		// audition.
		AppAloneVideoActivity.openPlayerFromCourseDetail(mContext, auditionInfo.getUrl(),
				true, "免费试听", imgUrl,
				mCourseDetailMallEntity.getCourseMsg().getCourseId());
	}

}
