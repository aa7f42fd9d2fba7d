/*
 * Binds an OrderProductEntity to one row of an order's product list, switching between two blocks
 * inside the same inflated view: an expanded coupon block and a course block. The adapter calls
 * getLayoutResId, then initViews once to look up child views, then updateViews for each entity;
 * updateViews picks the branch by whether an expand coupon is present. The course branch builds a
 * title with optional tag and subject badges, plus a class-time line, a giveaway line, a teacher
 * line and a refund badge. View references are kept in fields and reused across rebinds, so
 * visibility is set explicitly on every bind to clear state left by an earlier entity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductGiveawayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.DrawUtil;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.List;

public class OrderListCourseNewItem implements AdapterItemInterface<OrderProductEntity> {
    private TextView            tvCourseName;
    private TextView            tvTeacher;
    private TextView            tvGiveAway;
    private ImageView           ivHasReturn;
    private TextView            tvCourseData;
    private RelativeLayout      courseLayout;
    private ConstraintLayout    expandCouponLayout;
    private TextView            tvCouponOrignValue;//优惠券原面额
    private TextView            tvThreshold;//优惠券满减阈值
    private TextView            tvProductName;//商品名
    private View                vTopLine;
    private TextView            tvValiddesc;// 有效时间
    private TextView            tvDiscountValue;//优惠券面值
    /**
     * Context used to resolve color resources in showCoupon and getColor; any Context with access
     * to this module's resources works.
     */
    private Context activity;

    public OrderListCourseNewItem(Context activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_order_list_product;
    }

    /**
     * Must run before updateViews, since every view field starts null; the coupon child views are
     * looked up inside expandCouponLayout, so that container must exist in
     * item_order_list_product.
     */
    @Override
    public void initViews(View root) {
        courseLayout = root.findViewById(R.id.rl_course);
        tvCourseName = root.findViewById(R.id.tv_item_order_list_course_name);
        tvTeacher = root.findViewById(R.id.tv_order_product_teacher);
        tvGiveAway = root.findViewById(R.id.tv_order_product_giveaway);
        ivHasReturn = root.findViewById(R.id.iv_order_course_item_has_return);
        tvCourseData = root.findViewById(R.id.tv_course_card_date);
        expandCouponLayout = root.findViewById(R.id.csl_expand_coupon);
        tvCouponOrignValue = expandCouponLayout.findViewById(R.id.tv_coupon_orign_value);
        tvThreshold = expandCouponLayout.findViewById(R.id.tv_threshold);
        tvProductName = expandCouponLayout.findViewById(R.id.tv_product_name);
        vTopLine = expandCouponLayout.findViewById(R.id.v_top_line);
        tvValiddesc = expandCouponLayout.findViewById(R.id.tv_validdesc);
        tvDiscountValue = expandCouponLayout.findViewById(R.id.tv_coupon_discount);
    }

    /**
     * Both containers get their visibility set on every call, so a reused row never shows the
     * coupon and course blocks together.
     */
    @Override
    public void updateViews(OrderProductEntity orderProductEntity, int position, Object objTag) {
        if (orderProductEntity.getExpandCoupon() != null) {
            //扩展优惠券
            expandCouponLayout.setVisibility(View.VISIBLE);
            courseLayout.setVisibility(View.GONE);
            showCoupon(orderProductEntity);
        } else {
            expandCouponLayout.setVisibility(View.GONE);
            courseLayout.setVisibility(View.VISIBLE);
            showCourse(orderProductEntity);
        }
    }

    /**
     * Order does not matter between these setters; each touches its own views and always sets
     * visibility, covering both the shown and hidden cases.
     */
    private void showCourse(OrderProductEntity orderProductEntity) {
        setProductName(orderProductEntity);
        //显示封装上课时间
        if (orderProductEntity.getShowSchoolTime() == 1) {
            if ((!TextUtils.isEmpty(orderProductEntity.getShowName()) || !TextUtils.isEmpty(orderProductEntity.getTotalSections())) && orderProductEntity.getShowSchoolTime() == 1) {
                tvCourseData.setVisibility(View.VISIBLE);
                tvCourseData.setText(orderProductEntity.getShowName());
            } else {
                tvCourseData.setVisibility(View.GONE);
            }
        } else {
            tvCourseData.setVisibility(View.GONE);
        }
        //福利
        setWelfare(orderProductEntity);
        //老师列表
        setTeacher(orderProductEntity);
        // Status 1 shows the refund image, 3 shows the refund-checking image, and any other value
        // hides the badge so a recycled row does not keep an old one.
        int status = orderProductEntity.getProductStatus();
        switch (status) {
            case 1:
                ivHasReturn.setImageResource(R.drawable.order_refund_pic);
                ivHasReturn.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivHasReturn.setImageResource(R.drawable.order_refund_checking_pic);
                ivHasReturn.setVisibility(View.VISIBLE);
                break;
            default:
                ivHasReturn.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 展开式优惠券
     *
     * @param orderProductEntity
     */
    private void showCoupon(OrderProductEntity orderProductEntity) {
        // Only reached from updateViews after a non-null check on getExpandCoupon, so the
        // dereferences below rely on that precondition.
        vTopLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.COLOR_FFFFFF));
        tvCouponOrignValue.setVisibility(View.GONE);
        tvThreshold.setText(orderProductEntity.getExpandCoupon().threshold);
        tvProductName.setText(orderProductEntity.getProductName());
        tvDiscountValue.setText(orderProductEntity.getExpandCoupon().discount);
        tvValiddesc.setText(orderProductEntity.getExpandCoupon().validTimeDesc);

    }


    /**
     * Title is composed as optional tag badge, optional subject badge, then the bold product name;
     * each badge is an image span drawn over placeholder characters. If all three are empty the
     * view gets empty text.
     */
    private void setProductName(OrderProductEntity orderProductEntity) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        //标签
        String tag = orderProductEntity.getProductTag();
        if (!TextUtils.isEmpty(tag)) {
            // Colors are resolved to color ints through getColor here, whereas the subject badge
            // below passes the resource ids directly to DrawUtil.create.
            Drawable drawable = DrawUtil.createDrawable(tag,
                    getColor(R.color.COLOR_E02727), getColor(R.color.COLOR_FFFFFF), 16,
                    15);
            VericalImageSpan spanTag = new VericalImageSpan(drawable);
            // Four characters, of which the span covers the first three, leaving one trailing
            // space as a gap before the next part.
            SpannableString spannableStringTag = new SpannableString("sl  ");
            spannableStringTag.setSpan(spanTag, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableStringTag);
        }
        //学科
        if (!TextUtils.isEmpty(orderProductEntity.getSubjectName())) {
            Drawable subjectDrawable = DrawUtil.create(orderProductEntity.getSubjectName(),
                    R.color.COLOR_DCAF80, R.color.COLOR_FFFFFF);
            VericalImageSpan spanKm = new VericalImageSpan(subjectDrawable);
            // Three characters; the span covers indices 0 to 2, leaving one space after the
            // subject badge.
            SpannableString spannableStringKm = new SpannableString("xk ");
            spannableStringKm.setSpan(spanKm, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableStringKm);
        }
        if (!TextUtils.isEmpty(orderProductEntity.getProductName())) {
            SpannableString spannableStringName = new SpannableString(orderProductEntity.getProductName());
            // INCLUSIVE_EXCLUSIVE applies bold to the whole name only; nothing is appended after
            // it.
            spannableStringName.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableStringName);
        }
        tvCourseName.setText(spannableStringBuilder);
    }

    /**
     * Joins each giveaway as "name X count" with " · " between items, so gifts A with 1 and B with
     * 2 produce "A X 1 · B X 2". When hidden, the placeholder text is still set.
     */
    private void setWelfare(OrderProductEntity orderProductEntity) {

        List<OrderProductGiveawayEntity.GiveAwayInfoEntity> giveAwayInfos =
                orderProductEntity.getGiveAwayInfos();
        if (orderProductEntity.getShowGift() == 1) {
            if (XesEmptyUtils.size(giveAwayInfos) > 0 && orderProductEntity.getShowGift() == 1) {
                StringBuilder stringBuilder = new StringBuilder();
                // XesEmptyUtils.size bounds the loop, and the separator check inside uses
                // giveAwayInfos.size() directly; the list is non-empty here, so both agree.
                for (int i = 0; i < XesEmptyUtils.size(giveAwayInfos); i++) {
                    OrderProductGiveawayEntity.GiveAwayInfoEntity
                            giveAwayInfoEntity = giveAwayInfos.get(i);
                    stringBuilder.append(giveAwayInfoEntity.getProductName() + " X " +
                            giveAwayInfoEntity.getProductNum());
                    if (i < giveAwayInfos.size() - 1) {
                        stringBuilder.append(" · ");
                    }
                }
                tvGiveAway.setText(stringBuilder.toString());
                tvGiveAway.setVisibility(View.VISIBLE);
            } else {
                tvGiveAway.setVisibility(View.GONE);
                tvGiveAway.setText("暂无配套讲义");
            }
        } else {
            tvGiveAway.setVisibility(View.GONE);
            tvGiveAway.setText("暂无配套讲义");
        }

    }

    /**
     * Shows only the first teacher of each list, prefixed "授课:" or "外教:", with "等" appended when
     * that list has more than one entry. For teachers [A, B] and no foreign teachers the text is
     * "授课:" + subName(A, false) + "等".
     */
    private void setTeacher(OrderProductEntity orderProductEntity) {
        List<CourseMallTeacherEntity> teacherInfosList =
                orderProductEntity.getTeacherInfos();
        List<CourseMallTeacherEntity> foreignTeacherLists =
                orderProductEntity.getForeignTeacher();
        // True only when both lists are non-empty; passed to SubjectUtil.subName for both names.
        boolean isTow = XesEmptyUtils.isNotEmpty(teacherInfosList) && XesEmptyUtils.isNotEmpty(foreignTeacherLists);
        StringBuffer teacherBuffer = new StringBuffer();
        if (teacherInfosList != null &&
                XesEmptyUtils.size(teacherInfosList) > 0) {
            CourseMallTeacherEntity
                    courseMallTeacherEntity = teacherInfosList.get(0);
            teacherBuffer.append("授课:");
            teacherBuffer.append(SubjectUtil.subName(courseMallTeacherEntity.getTeacherName(), isTow));
            if (teacherInfosList.size() > 1) {
                teacherBuffer.append("等");
            }
        }
        if (foreignTeacherLists != null &&
                XesEmptyUtils.size(foreignTeacherLists) > 0) {
            CourseMallTeacherEntity
                    foreignTeacherEntity = foreignTeacherLists.get(0);
            // Four spaces separate the two parts only when a lead-teacher part was written first.
            if (teacherBuffer.length() > 0)
                teacherBuffer.append("    ");
            teacherBuffer.append("外教:");
            teacherBuffer.append(SubjectUtil.subName(foreignTeacherEntity.getTeacherName(), isTow));
            if (foreignTeacherLists.size() > 1) {
                teacherBuffer.append("等");
            }
        }
        // Visible when either list has entries; otherwise hidden, and the stale text from a
        // previous bind is left unseen.
        if (XesEmptyUtils.size(teacherInfosList) > 0 || XesEmptyUtils.size(foreignTeacherLists) > 0) {
            tvTeacher.setText(teacherBuffer);
            tvTeacher.setVisibility(View.VISIBLE);
        } else {
            tvTeacher.setVisibility(View.GONE);
        }

    }

    /**
     * Rows register no listeners; click handling, if any, lives outside this item.
     */
    @Override
    public void bindListener() {

    }

    /**
     * Context.getColor needs API level 23 or later; returns the resolved color int for a color
     * resource id.
     */
    int getColor(int colorId){
        return activity.getColor(colorId);
    }
}
