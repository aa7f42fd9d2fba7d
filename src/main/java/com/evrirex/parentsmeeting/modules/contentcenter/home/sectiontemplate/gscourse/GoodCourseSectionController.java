/*
 * Builds the course section: FACTORY creates a controller, onViewCreated finds the header view,
 * and onBindData shows or hides that header from the section's header message. When shown, the
 * header's subtitle click opens a scheme jump and records the click. The base class gets
 * GoodCourseCardController children through createChildController. createChildDivideView supplies
 * a thin gray line between them because isNeedItemDivider returns true.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;

public class GoodCourseSectionController extends BaseSectionCardController<GoodCourseSectionEntity, GoodCourseCardController> {
    /**
     * Each call returns a new controller for the given context; the lifecycle owner is not used.
     */
    public static TemplateController.Factory<GoodCourseSectionController> FACTORY =
            new TemplateController.Factory<GoodCourseSectionController>() {
                @Override
                public GoodCourseSectionController get(Context context, LifecycleOwner lifecycle) {
                    return new GoodCourseSectionController(context);
                }
            };

    private SubjectTitleView headerView;

    public GoodCourseSectionController(Context context) {
        super(context);
    }

    @Override
    public int getSectionLayout() {
        return R.layout.content_template_section_good_course;
    }

    @Override
    public void onViewCreated(View view) {
        headerView = view.findViewById(R.id.subTitleView);
    }

    @Override
    public void onBindData(View view, GoodCourseSectionEntity goodCourseSectionEntity, int position) {
        super.onBindData(view, goodCourseSectionEntity, position);
        // The base bind runs first, even for a null entity; only the header logic is skipped.
        if (goodCourseSectionEntity == null) {
            return;
        }

        // The header is shown only when a header message exists and has a non-empty title.
        // Otherwise the whole header is hidden, including its secondary title.
        if (goodCourseSectionEntity.getHeaderMsg() != null && !TextUtils.isEmpty(goodCourseSectionEntity.getHeaderMsg().getTitle())) {
            // Declared final so the anonymous click listener can read it.
            final GoodCourseSectionEntity.HeaderMsg headerMsg = goodCourseSectionEntity.getHeaderMsg();

            headerView.setOnSubTitleClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    // A tap does nothing when the header has no jump URL. Otherwise a jump bean
                    // holding only that URL is opened and the click is then recorded.
                    if (!TextUtils.isEmpty(headerMsg.getJumpUrl())){
                        JumpMsgBean jumpBean = new JumpMsgBean();
                        jumpBean.setJumpUrl(headerMsg.getJumpUrl());
                        TemplateUtil.jumpScheme((Activity) mContext,jumpBean);

                        SectionBuryHelper.click(headerMsg);

                    }
                }
            });

            headerView.setVisibility(View.VISIBLE);
            // A null secondary title is passed as an empty string.
            headerView.setData(headerMsg.getTitle(), null, headerMsg.getSecTitle() != null ? headerMsg.getSecTitle() : "");

            // The show event is recorded only when a secondary title is present, and again on
            // every bind that meets this condition.
            if (!TextUtils.isEmpty(headerMsg.getSecTitle())) {
                SectionBuryHelper.show(headerMsg);
            }
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public GoodCourseCardController createChildController(int position) {
        return new GoodCourseCardController(mContext);
    }


    @Override
    public View createChildDivideView() {
        if (isNeedItemDivider()) {
            ImageView view = new ImageView(mContext);
            // The line spans the full width and is 0.5 dp high, converted to pixels for the
            // display.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(0.5f));

            view.setLayoutParams(lp);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_1A999999, null));
            return view;
        }
        return null;
    }

    @Override
    public boolean isNeedItemDivider() {
        return true;
    }
}
