/*
 * Renders one course card inside the course section: onViewCreated looks up the card's views and
 * keeps them in fields, onBindData fills those fields from the item's message, and onItemClick
 * opens the item's jump target. The fields are only assigned in onViewCreated, so binding must
 * come after view creation. The click casts the context to Activity, so the controller must be
 * created with an Activity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.SingleLineFlowLayout;

public class GoodCourseCardController extends BaseChildCardController<BaseItemListTemplateEntity.ItemListBean<GoodCourseSectionEntity.ItemMsg>> {

    /**
     * These views are looked up once per created card, so each bind only updates text, visibility
     * and the avatar image.
     */
    private ImageView ivTeacher;
    private TextView tvTitle;
    private SingleLineFlowLayout flowLayout;
    private TextView tvCourseBranch;
    private TextView tvCourseName;
    private TextView tvCourseTime;
    private TextView tvPrice;

    public GoodCourseCardController(Context context) {
        super(context);
    }


    @Override
    public void onItemClick(BaseItemListTemplateEntity.ItemListBean<GoodCourseSectionEntity.ItemMsg> item) {
        TemplateUtil.jumpScheme((Activity) mContext, item.getJumpMsg());
    }


    @Override
    public int getCardLayout() {
        return R.layout.content_template_card_good_course;
    }


    @Override
    public void onViewCreated(View view) {
        ivTeacher = view.findViewById(R.id.iv_teacher);
        tvTitle = view.findViewById(R.id.tv_title);
        flowLayout = view.findViewById(R.id.single_flow_layout);
        tvCourseBranch = view.findViewById(R.id.tv_course_branch);
        tvCourseName = view.findViewById(R.id.tv_course_name);
        tvCourseTime = view.findViewById(R.id.tv_course_time);
        tvPrice = view.findViewById(R.id.tv_price);

    }

    @Override
    public void onBindData(BaseItemListTemplateEntity.ItemListBean<GoodCourseSectionEntity.ItemMsg> itemEntity, int position) {
        super.onBindData(itemEntity, position);
        // All displayed values come from the item's message, while the click target comes from the
        // item itself.
        GoodCourseSectionEntity.ItemMsg itemMsg = itemEntity.getItemMsg();

        tvTitle.setText(itemMsg.getTeacherName());
        flowLayout.setData(itemMsg.getTeacherTag());

        // A null or empty subject hides the label. The else branch makes it visible again, so a
        // view bound again after an empty subject shows the label once more.
        if (TextUtils.isEmpty(itemMsg.getSubject())){
            tvCourseBranch.setVisibility(View.GONE);
        }else {
            tvCourseBranch.setText(itemMsg.getSubject());
            tvCourseBranch.setVisibility(View.VISIBLE);
        }

        tvCourseName.setText(itemMsg.getCourseName());
        tvCourseTime.setText(itemMsg.getSchoolTimeName());
        // The prefix and the sale price are joined as strings, so a prefix "from " with a price of
        // 99 shows "from 99".
        tvPrice.setText(itemMsg.getPricePrefix() + itemMsg.getSalePrice());

        // The avatar is center-cropped and only its bottom corners are rounded, with 4 passed as
        // the radius argument.
        ImageLoader.with(mContext)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .load(itemMsg.getTeacherAvatar())
                .rectRoundCorner(4, RoundedCornersTransformation.CornerType.BOTTOM)
                .placeHolder(0)
                .error(0)
                .into(ivTeacher);
    }
}
