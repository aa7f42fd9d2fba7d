/*
 * Binds one recommended-course row in a RecyclerView: the name with an optional label image, the
 * teacher, a struck-through original price, the sale price and a buy button. The constructor looks
 * up the views once and sets the name's line limit. bindView fills the views for each item and
 * installs a click listener. On click, the course href is parsed into a Uri and passed to JumpBll,
 * and a click event is recorded. In the two video activities that jump waits for the float-window
 * confirmation callback; in any other context it runs at once.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.bll.LightLiveBury;
import com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.entity.RecommendCourse;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightlivePlaybackVideoActivity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.xesmall.utils.DrawUtil;
import com.evrirex.parentsmeeting.modules.livepublic.utils.JsonFormatUtil;

public class RecommendCourseViewHolder extends RecyclerView.ViewHolder {
    private TextView mCourseName, mCourseTeacher, mCourseSoldPrice, mCourseOriginalPrice, mBuyBtn;

    /**
     * detail gives the course name two lines instead of one; this is fixed for the life of the
     * holder.
     */
    public RecommendCourseViewHolder(View itemView, boolean detail) {
        super(itemView);
        mCourseName = itemView.findViewById(R.id.livepublic_lightlive_recommend_course_name);
        mCourseTeacher = itemView.findViewById(R.id.livepublic_lightlive_recommend_course_teacher_name);
        mCourseSoldPrice = itemView.findViewById(R.id.livepublic_lightlive_recommend_course_sold_price);
        mCourseOriginalPrice = itemView.findViewById(R.id.livepublic_lightlive_recommend_course_original_price);
        mBuyBtn = itemView.findViewById(R.id.livepublic_lightlive_recommend_course_buy);
        mCourseName.setMaxLines(detail ? 2 : 1);
    }



    /**
     * A null item returns early, so a recycled holder keeps the texts and listener of the item it
     * showed before.
     */
    public void bindView(final RecommendCourse data, int position) {
        if (data == null) {
            return;
        }
        mCourseName.setText(getCourseName(data));
        mCourseTeacher.setText(itemView.getContext().getResources().getString(R.string.teacher_name_ext, data.teacherName));
        mCourseOriginalPrice.setText(itemView.getContext().getResources().getString(R.string.price_ext, String.valueOf(data.oldPrice)));
        // OR-ing the flag keeps the other paint flags, and repeating it on every bind of a
        // recycled holder changes nothing.
        mCourseOriginalPrice.getPaint().setFlags(mCourseOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mCourseSoldPrice.setText(itemView.getContext().getResources().getString(R.string.price_ext, String.valueOf(data.newPrice)));
        // The listener is replaced on every bind, so the captured data is always the item
        // currently shown.
        mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This callback does the same jump and tracking as the direct path below, but runs
                // only when the activity calls confirmResult.
                FloatPermissionManager.OnBusinessConfirmResult onBusinessConfirmResult = new FloatPermissionManager.OnBusinessConfirmResult() {
                    @Override
                    public void confirmResult() {
                        // A failed parse or jump is printed and swallowed; because the tracking
                        // call comes after the jump, no click is recorded if the jump throws.
                        try {
                            Uri myuri = Uri.parse(data.href);
                            JumpBll.getInstance(BaseApplication.getContext()).startMoudle(myuri);
                            BuryUtil.click(R.string.click_08_10_010, data.id, JsonFormatUtil.formatJson(data.href),LightLiveBury.liveId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // Inside the video pages the jump goes through the float window confirmation
                Context context = itemView.getContext();
                if (context instanceof LightLiveVideoActivity) {
                    ((LightLiveVideoActivity) context).showVideoFloatLayout(onBusinessConfirmResult);
                } else if (context instanceof LightlivePlaybackVideoActivity) {
                    ((LightlivePlaybackVideoActivity) context).showVideoFloatLayout(onBusinessConfirmResult);
                } else {
                    try {
                        Uri myuri = Uri.parse(data.href);
                        JumpBll.getInstance(BaseApplication.getContext()).startMoudle(myuri);
                        BuryUtil.click(R.string.click_08_10_010, data.id, JsonFormatUtil.formatJson(data.href),LightLiveBury.liveId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every click in every branch, even when the jump is still waiting for
                // confirmation.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public static Spannable getCourseName(RecommendCourse data) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // publishLabel wins; label is used only when publishLabel is null or empty.
        String tag = data.publishLabel;
        if (TextUtils.isEmpty(tag)) {
            tag = data.label;
        }

        if (!TextUtils.isEmpty(tag)) {
            // The tag text and two color resources are turned into the label drawable.
            Drawable drawable = DrawUtil.create(tag, R.color.COLOR_33EB002A,
                    R.color.COLOR_EB002A);
            VericalImageSpan imageSpan = new VericalImageSpan(drawable);
            // Placeholder text whose first characters are replaced by the label image
            SpannableString spannableString = new SpannableString("sl  ");
            // The span covers indices 0 to 2 of the four-character placeholder, so the last space
            // stays as a gap. For example, tag "New" and title "Math" give the image, one space,
            // then "Math".
            spannableString.setSpan(imageSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
        }

        // With neither a tag nor a title, an empty builder is returned.
        if (!TextUtils.isEmpty(data.title)) {
            stringBuilder.append(data.title);
        }

        return stringBuilder;
    }
}
