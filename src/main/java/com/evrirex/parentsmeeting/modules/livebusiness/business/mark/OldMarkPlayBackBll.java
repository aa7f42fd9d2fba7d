/*
 * Loads and deletes a student's replay marks over HTTP, using the URLs from
 * mGetInfo.getProperties, and pushes results into the inherited markListPager. A fetch parses
 * "markpointData" into entities flagged as non-teacher, hands them to the pager's updateResult,
 * stores them as markItemEntityList and then calls setTeacherMarkData. A failed delete puts the
 * entity back into the shared list and refreshes the current tab.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkItemEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldMarkPlayBackBll extends MarkPlayBackBll {

    public OldMarkPlayBackBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction httpAction) {
        super(context, liveViewAction, getInfo, httpAction);
    }

    @Override
    protected void deleteMarkPoint(final int index, final MarkItemEntity itemEntity) {
        // The base implementation runs before the request is sent; this override adds only the
        // server call and failure recovery.
        super.deleteMarkPoint(index, itemEntity);
        String deleteUrl = mGetInfo.getProperties(57, "delUrl");
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuId", LiveAppUserInfo.getInstance().getStuId());
        params.addBodyParam("curTime", "" + itemEntity.getVideoTime());
        params.addBodyParam("liveId", mGetInfo.getId());
        // The request carries the student id, the mark's video time and the live id.
        mHttpAction.sendPostDefault(deleteUrl, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                setTeacherMarkData();
            }

            // Restores the entity at its old position, or appends it if the list has shrunk: with
            // 2 items, index 3 appends, while index 1 inserts before the current second item. The
            // refresh keeps the tab the user is on.
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                BigLiveToast.showToast("删除失败，请重试");
                /** 删除失败添加本地数据 */
                if (markItemEntityList != null) {
                    if (index > markItemEntityList.size() - 1) {
                        markItemEntityList.add(itemEntity);
                    } else {
                        markItemEntityList.add(index, itemEntity);
                    }
                    if (markListPager != null) {
                        markListPager.updateResultList(markItemEntityList);
                    }
                }
            }

            // Same recovery as onPmFailure, taken when the server answers with an error response
            // instead of a transport failure.
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                BigLiveToast.showToast("删除失败，请重试");
                /** 删除失败添加本地数据 */
                if (markItemEntityList != null) {
                    if (index > markItemEntityList.size() - 1) {
                        markItemEntityList.add(itemEntity);
                    } else {
                        markItemEntityList.add(index, itemEntity);
                    }
                    if (markListPager != null) {
                        markListPager.updateResultList(markItemEntityList);
                    }
                }
            }
        });
    }

    /**
     * Fetches the student's marks for this live session; markListPager must already exist because
     * showLoading is called on it without a null check.
     */
    @Override
    protected void getMarkListData() {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuId", LiveAppUserInfo.getInstance().getStuId());
        params.addBodyParam("liveId", mGetInfo.getId());
        String getUrl = mGetInfo.getProperties(57, "getUrl");
        markListPager.showLoading();
        mHttpAction.sendPostDefault(getUrl, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // A missing array leaves the list empty, so the pager shows its empty view rather
                // than the error view.
                JSONArray jsonArray = jsonObject.optJSONArray("markpointData");
                List<MarkItemEntity> list = new ArrayList<>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MarkItemEntity markItemEntity = new MarkItemEntity();
                        markItemEntity.setVideoTime(jsonArray.optJSONObject(i).optLong("cur_time"));
                        markItemEntity.setOffset(jsonArray.optJSONObject(i).optLong("relativeTime"));
                        markItemEntity.setImage(jsonArray.optJSONObject(i).optString("image_url"));
                        // Every mark from this endpoint is a student mark, so updateResult always
                        // falls back to the right tab for this data.
                        markItemEntity.setTeacherMark(false);
                        // The id is the relativeTime value as text, the same number stored as the
                        // offset.
                        markItemEntity.setId(String.valueOf(jsonArray.optJSONObject(i).optLong("relativeTime")));
                        list.add(markItemEntity);
                    }
                }
                if (markListPager != null) {
                    markListPager.updateResult(list);
                }
                // The pager and this class now hold the same list object, so later in-place
                // changes made here are seen when the pager refilters.
                markItemEntityList = list;
                setTeacherMarkData();
            }

            // Passing null tells the pager the load failed, so it shows the error view with the
            // retry button.
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (markListPager != null) {
                    markListPager.updateResult(null);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (markListPager != null) {
                    markListPager.updateResult(null);
                }
            }
        });
    }
}
