/*
 * Keeps one overlay pager per h5Url in a map and opens, reloads or closes them on request.
 * Payloads with orientationType 1 skip the map and instead launch CommonH5VerticalActivity,
 * guarded by one isVerticalH5Show flag. Pagers come from NewCommonH5Factory and call back into
 * closeCommonH5Pager when they close themselves, so the map entry is dropped on both signal-driven
 * and page-driven closes. A vertical page is closed by posting an ExamH5Event on EventBus.
 * closeAllCommonH5Pager and onModeChange both empty the map: the first destroys each pager, the
 * second calls modeChange on each.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLiveCommonH5Manager implements NewCommonH5ManagerAction {
    /**
     * Keyed by h5Url, so two payloads with the same URL share one pager.
     */
    private HashMap<String, NewCommonH5Pager> hashMap = new HashMap<>();
    private LiveGetInfo liveGetInfo;
    private Context context;
    private LiveViewAction liveViewAction;
    private boolean isPlayBack;
    /**
     * True from a vertical launch until closeVerticalCommonH5Pager or setVerticalCloseStatus.
     * While it is true, further vertical loads are ignored.
     */
    private boolean isVerticalH5Show;

    private NewLiveCommonH5Manager() {
    }

    public NewLiveCommonH5Manager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, boolean isPlayBack) {
        this.context = context;
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
        this.isPlayBack = isPlayBack;
    }

    /**
     * A payload without orientationType reads as 0 and takes the overlay path.
     */
    @Override
    public void sentDataToLoad(JSONObject data) {
        if (data == null || hashMap == null) {
            return;
        }
        if (data.optInt("orientationType") == 1) {
            loadVerticalCommonH5Pager(data);
        } else {
            loadCommonH5Pager(data);
        }
    }

    /**
     * Routes by the same orientationType test as loading, so a close must carry the same value as
     * its load to reach the right page.
     */
    @Override
    public void sentDataToClose(JSONObject data) {
        if (data == null || hashMap == null) {
            return;
        }
        if (data.optInt("orientationType") == 1) {
            closeVerticalCommonH5Pager();
        } else {
            closeCommonH5Pager(data);
        }
    }


    @Override
    public void closeAllCommonH5Pager() {
        if (hashMap != null) {
            Set<String> keySet = hashMap.keySet();
            Iterator<String> iterator = keySet.iterator();// 获取迭代
            while (iterator.hasNext()) {
                String key = iterator.next();
                NewCommonH5Pager newCommonH5Pager = hashMap.get(key);
                // Each pager is destroyed before the map is cleared, so none stays on screen
                // without an entry.
                newCommonH5Pager.onDestroy();
            }
            hashMap.clear();
        }
    }

    @Override
    public HashMap<String, NewCommonH5Pager> getAllCommonH5Pager() {
        // Returns the live map itself, so any change a caller makes alters this manager's state.
        return hashMap;
    }

    @Override
    public NewCommonH5Pager getCommonH5PagerById(String key) {
        // An empty or null key returns null without a lookup.
        if (!TextUtils.isEmpty(key) && hashMap != null) {
            return hashMap.get(key);
        }
        return null;
    }

    @Override
    public void setVerticalCloseStatus() {
        isVerticalH5Show = false;
    }

    @Override
    public void onModeChange() {
        if (hashMap != null) {
            Set<String> keySet = hashMap.keySet();
            Iterator<String> iterator = keySet.iterator();// 获取迭代
            while (iterator.hasNext()) {
                String key = iterator.next();
                NewCommonH5Pager newCommonH5Pager = hashMap.get(key);
                newCommonH5Pager.modeChange();
                // Removes through the iterator, because calling hashMap.remove inside this loop
                // would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * 加载一个新的弹层
     */
    public void loadCommonH5Pager(final JSONObject data) {
        // The pager key is the URL; an empty or missing h5Url is logged and nothing is created.
        String key = data.optString("h5Url");
        if (TextUtils.isEmpty(key)) {
            LCH5Log.log("当前页面url为空");
            return;
        }
        // A second load for a URL already open reloads that pager instead of stacking a new one.
        if (hashMap.containsKey(key)) {
            getCommonH5PagerById(key).reLoad();
            LCH5Log.log("当前页面已存在,重新加载");
            return;
        }
        NewCommonH5Pager newCommonH5Pager = NewCommonH5Factory.getCommonH5Pager(context, liveViewAction, liveGetInfo, isPlayBack, data);
        newCommonH5Pager.setCallBack(new NewCommonH5Pager.CallBack() {
            @Override
            public void callBackClose(String uniqueKey) {
                // The close callback builds an object holding only h5Url, so handlePubFalse sees
                // no other fields on a page-driven close.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("h5Url", uniqueKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                closeCommonH5Pager(jsonObject);
            }
        });
        hashMap.put(key, newCommonH5Pager);
    }

    /**
     * 加载单独竖屏的类型
     * @param data
     */
    private void loadVerticalCommonH5Pager(JSONObject data) {
        // Only one vertical page at a time; a load while one is shown is silently dropped.
        if (isVerticalH5Show) {
            return;
        }
        // Defaults to 10000 ms. A property of "8000" gives 8000, while a missing or non-numeric
        // value throws in parseInt and leaves 10000.
        int timeOutDuring = 10000;
        try {
            timeOutDuring = Integer.parseInt(liveGetInfo.getProperties(523, "h5TimeoutMS"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String h5Url = data.optString("h5Url");
        int ratio = data.optInt("ratio");
        String interactId = data.optString("interactId");
        String operationId = data.optString("operationId");

        Intent intent = new Intent(context, CommonH5VerticalActivity.class);

        intent.putExtra("isPlayBack", this.isPlayBack);
        intent.putExtra("interactId", interactId);
        intent.putExtra("h5Url", h5Url);
        intent.putExtra("ratio", ratio);
        intent.putExtra("operationId", operationId);
        intent.putExtra("h5TimeoutMS", timeOutDuring);
        intent.putExtra("stuId", liveGetInfo.getStuId());
        intent.putExtra("stuCouId", liveGetInfo.getStuCouId());
        intent.putExtra("classId", liveGetInfo.getStudentLiveInfo().getClassId());
        intent.putExtra("courseId", liveGetInfo.getStudentLiveInfo().getCourseId());
        intent.putExtra("coachId", liveGetInfo.getTeacherId());
        intent.putExtra("planId", liveGetInfo.getId());
        intent.putExtra("mainTeacherId",liveGetInfo.getMainTeacherId());

        try {
            //内部通过url参数传值的逻辑
            JSONObject extraUrlArgsObject = data.optJSONObject("extraUrlArgs");
            // Extra URL args are built only when the payload has extraUrlArgs; the nested object
            // is edited in place.
            if (extraUrlArgsObject != null) {
                LivePlugin livePluginByModuleId = liveGetInfo.getLivePluginByModuleId(523);
                String pluginInfoString = GSONUtil.toJson(livePluginByModuleId.properties);
                JSONObject pluginInfoMap = new JSONObject(pluginInfoString);
                Iterator iterator = pluginInfoMap.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // All properties of plugin 523 are copied in first, overwriting payload keys
                    // of the same name. The fixed keys below are put afterwards, so they win over
                    // both.
                    extraUrlArgsObject.put(key, pluginInfoMap.get(key));
                }
                extraUrlArgsObject.put("bizId", liveGetInfo.getBizId());
                extraUrlArgsObject.put("planId", liveGetInfo.getId());
                extraUrlArgsObject.put("switchGrade", liveGetInfo.getGrade());
                // Uses the first subject id, or "" when the array is null or empty.
                extraUrlArgsObject.put("switchSubject", liveGetInfo.getSubjectIds() != null && liveGetInfo.getSubjectIds().length > 0 ? liveGetInfo.getSubjectIds()[0] : "");
                extraUrlArgsObject.put("outline", liveGetInfo.getOutlineId());
                extraUrlArgsObject.put("originPlanId", liveGetInfo.getStudentLiveInfo().getOriPlanId());
                extraUrlArgsObject.put("skinType", liveGetInfo.getSkinType());
                intent.putExtra("extraUrlArgs", extraUrlArgsObject.toString());
            }
        } catch (Exception e) {
            // Any failure in this block, such as a missing plugin 523, skips only the extra args;
            // the activity is still launched.
            e.printStackTrace();
        }

        context.startActivity(intent);
        // Set only after startActivity returns, so if the launch throws the flag stays false.
        isVerticalH5Show = true;
    }

    /**
     * 关闭单个弹层
     */
    public void closeCommonH5Pager(JSONObject jsonObject) {
        // A close for a URL not in the map returns early, so repeated closes do nothing.
        String key = jsonObject.optString("h5Url");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (hashMap != null) {
            NewCommonH5Pager commonH5ById = hashMap.get(key);
            if (commonH5ById == null) {
                return;
            }
            // The pager handles the close before its entry is removed.
            commonH5ById.handlePubFalse(jsonObject);
            hashMap.remove(key);
        }

    }

    /**
     * 关闭竖版类型的弹层
     */
    public void closeVerticalCommonH5Pager() {
        // The payload is not read, so this closes whichever vertical page is showing, whatever
        // interaction it belongs to.
        ExamH5Event examH5Event = new ExamH5Event();
        examH5Event.setType("forceResult");
        EventBus.getDefault().post(examH5Event);
        isVerticalH5Show = false;
    }
}
