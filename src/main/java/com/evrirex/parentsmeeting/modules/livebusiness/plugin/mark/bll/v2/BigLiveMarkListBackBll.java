/*
 * Loads a lesson's personal marks and teacher marks with one request, then lets the user jump to a
 * mark unless the seek bar forbids it. A successful response clears both lists and parses them
 * into a Pair, with the first half as the user's own marks and the second half as the teacher's.
 * Both lists are refilled, and then the base class is told to refresh. All three item-click paths
 * apply the same check against FinishCourseMgr's unlocked progress before handing over to the base
 * class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

import android.content.Context;
import android.util.Pair;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkListBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.Collection;

public class BigLiveMarkListBackBll extends BaseMarkListBackBll {

    public BigLiveMarkListBackBll(Context context, String moduleConfig, LiveHttpManager liveHttpManager,
                                  DLLogger dlLogger, String pId, int bizId) {

        super(context, moduleConfig, liveHttpManager, dlLogger, pId, bizId);
    }

    @Override
    protected void requestMarkListData() {
        // One request serves both lists, so a single response decides both success flags at once.
        mMarkHttpManager.getNoSourceIdMarkList(mGetUrl, mBizId, mPlanId,
                mExtraParamMap, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Both flags are set before parsing, so they are true even if the parse
                        // yields nothing.
                        isMyRequestSuccess = true;
                        isTeacherRequestSuccess = true;
                        // Clearing first means that a null parse result, or a null half of the
                        // pair, leaves that list empty rather than stale.
                        mMyMarkList.clear();
                        mTeacherMarkList.clear();
                        // The Pair is raw; its halves are cast to Collection below, with the first
                        // half holding the user's marks and the second half the teacher's.
                        Pair markListPair = YwMarkParse.parseBigClassMarkList(responseEntity);
                        if (markListPair != null) {
                            if (markListPair.first != null) {
                                mMyMarkList.clear();
                                mMyMarkList.addAll((Collection) markListPair.first);
                            }
                            if (markListPair.second != null) {
                                mTeacherMarkList.clear();
                                mTeacherMarkList.addAll((Collection) markListPair.second);
                            }

                            // Runs only when the parse gives a pair; on a null result the lists
                            // are emptied but no refresh is triggered.
                            updateMarkListResult();
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Errors and failures get only the base handling; no flag is set and the
                        // lists keep their previous contents.
                        super.onPmError(responseEntity);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                    }
                });
    }

    @Override
    protected void itemClickBigClassTeacher(MarkItemEntityV2 markEntity, int position) {
        // When the seek bar is locked, a mark past the unlocked progress cannot be opened: at 500
        // unlocked, offset 600 shows the toast and closes the list, while offset 500 passes.
        boolean isLockSeekBar = FinishCourseMgr.isLockSeekBar();
        if (isLockSeekBar) {
            long offset = markEntity.getOffset();
            long seekUnLockPos = FinishCourseMgr.getUnLockedProgress();
            // A blocked click hides the list and returns, so the base class never seeks.
            if (offset > seekUnLockPos) {
                FinishCourseMgr.showToast();
                hideMarkList();
                return;
            }
        }

        super.itemClickBigClassTeacher(markEntity, position);
    }

    @Override
    protected void itemClickKnowLedge(MarkItemEntityV2 markEntity, int position) {
        // Same lock check as for teacher marks, applied to knowledge items.
        boolean isLockSeekBar = FinishCourseMgr.isLockSeekBar();
        if (isLockSeekBar) {
            long offset = markEntity.getOffset();
            long seekUnLockPos = FinishCourseMgr.getUnLockedProgress();
            if (offset > seekUnLockPos) {
                FinishCourseMgr.showToast();
                hideMarkList();
                return;
            }
        }

        super.itemClickKnowLedge(markEntity, position);
    }

    @Override
    protected void itemClickMy(MarkItemEntityV2 markEntity, int position) {
        // Same lock check again, for the user's own marks.
        boolean isLockSeekBar = FinishCourseMgr.isLockSeekBar();
        if (isLockSeekBar) {
            long offset = markEntity.getOffset();
            long seekUnLockPos = FinishCourseMgr.getUnLockedProgress();
            if (offset > seekUnLockPos) {
                FinishCourseMgr.showToast();
                hideMarkList();
                return;
            }
        }

        super.itemClickMy(markEntity, position);
    }
}
