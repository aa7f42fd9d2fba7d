/*
 * Holds the shared state of native question answer views: context, question data, room info and a
 * log writer. A subclass creates view and rvQuestionOption itself, then calls setItemDecoration to
 * space the option row using margins looked up from the room info.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class QuestionBaseView {

    protected Context mContext;
    protected View view;
    protected QuestionInfo questionInfo;
    protected RecyclerView rvQuestionOption;
    protected LogToFile mLogtf;
    protected QuestionAnswerListener questionAnswerListener;
    protected LiveGetInfo mGetInfo;

    /**
     * questionAnswerListener is not set here; subclasses assign it later.
     */
    public QuestionBaseView(Context context, QuestionInfo questionInfo,LiveGetInfo mGetInfo,LogToFile mLogtf) {
        this.mContext = context;
        this.questionInfo = questionInfo;
        this.mGetInfo = mGetInfo;
        this.mLogtf = mLogtf;
    }

    /**
     * rvQuestionOption must already be assigned. RecyclerView adds together the offsets of all its
     * decorations, so each extra call widens every left gap again.
     */
    protected void setItemDecoration() {
        rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A view with no adapter position, such as one being removed, reports -1 and falls
                // through to a zero offset.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    // The first item's left gap uses the content margin and later items use the
                    // option margin. Both are read in dp and converted to px each time offsets are
                    // measured.
                    outRect.left = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo,62,"content_margin"));
                } else if (position > 0) {
                    outRect.left = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo,62,"option_margin"));
                } else {
                    outRect.left = 0;
                }
            }
        });
    }
}
