/*
 * Shows a lesson's list of class marks, where tapping a mark opens video playback starting at that
 * mark's offset. Fetching, loading and error states come from BaseVMActivity. This class reads the
 * extra JSON for the title and the pageFrom value used in analytics. fillData builds the adapter
 * on the first response and updates its data on later ones. When isNew is "1", unlocked items open
 * playback and locked items show a prompt. Any in-range tap logs an analytics event and sets
 * mNeedRefresh, so onResume reloads the list when the user comes back.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityLiveBackPointBinding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.BaseVMActivity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveBackPointActivity extends BaseVMActivity<ActivityLiveBackPointBinding, LiveBackPointViewModel, LiveBackPointEntity.Request, LiveBackPointEntity.Response> {
    private RCommonAdapter mAdapter;
    /**
     * Read from the extension JSON and used as the title when non-empty.
     */
    private String planName3;

    private String mExtJsonparam;
    private LiveBackPointItem mLiveBackPointItem;
    /**
     * The same extra that the base class parses into the Request, kept here as raw JSON to read
     * pageFrom.
     */
    private JSONObject mIntentParam;
    /**
     * Set by item clicks and consumed in onResume for a reload without the loading view.
     */
    private boolean mNeedRefresh =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already sent the first request by the time this parsing runs.
        super.onCreate(savedInstanceState);
        // A missing or malformed extra throws here and is only printed. The fields stay null, so
        // the default title and analytics source "0" are used.
        try {
            mIntentParam = new JSONObject(getIntent().getStringExtra("extrakey_jsonparam"));
            mExtJsonparam = getIntent().getStringExtra("extrakey_ext_jsonparam");
            if (!TextUtils.isEmpty(mExtJsonparam)) {
                JSONObject jsonObject = new JSONObject(mExtJsonparam);
                planName3 = jsonObject.optString("planName3");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(planName3)) {
            mTitleBar = new AppTitleBar(this, "课堂标记");
        } else {
            mTitleBar = new AppTitleBar(this, planName3);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_live_back_point;
    }

    @Override
    protected DataLoadView getDataLoadView() {
        return mDataBinding.dataloadview;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads quietly after returning from a screen opened by a click, then clears the flag so
        // later resumes do not reload.
        if(mNeedRefresh){
            requestData(false);
            mNeedRefresh = false;
        }
    }

    @Override
    protected void fillData(final LiveBackPointEntity.Response data) {
        // An empty list shows the error view with an empty-state message and leaves any existing
        // adapter untouched.
        if(XesEmptyUtils.isEmpty(data.getNoteDetail())){
            getDataLoadView().setWebErrorTipResource("暂无知识标记，请耐心等待老师添加~").showErrorView();
            return;
        }
        // The first response creates the adapter and the item delegate, fixing the delegate's
        // isNew value. Later responses only replace the list data.
        if (mAdapter == null) {
            mAdapter = new RCommonAdapter<>(mContext, data.getNoteDetail());
            mLiveBackPointItem = new LiveBackPointItem(data.getIsNew());
            mAdapter.addItemViewDelegate(mLiveBackPointItem);
            mDataBinding.rvActivityLiveBackPoint.setLayoutManager(new LinearLayoutManager(mContext));
            mDataBinding.rvActivityLiveBackPoint.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(data.getNoteDetail());
        }
        // A new listener is built on every fill so it captures the latest response, whose list the
        // click positions index into.
        if ("1".equals(data.getIsNew())) {
            mLiveBackPointItem.setOnItemClickListener(createItemClickListener(data));
        } else {
            mAdapter.setOnItemClickListener(createItemClickListener(data));
        }
    }

    private RCommonAdapter.OnItemClickListener createItemClickListener(final LiveBackPointEntity.Response data) {
        return new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Positions are checked against the list of the response this listener captured.
                if (position >= 0 && position < data.getNoteDetail().size()) {
                    // The flag is set before the lock check, so even a tap that only shows a toast
                    // causes a reload on the next resume.
                    mNeedRefresh = true;
                    clickReport(data, data.getNoteDetail().get(position));
                    // In isNew mode, an item whose isUnLock is not 1 shows its promptText and
                    // opens nothing. Otherwise no lock is checked.
                    if("1".equals(data.getIsNew()) && !(data.getNoteDetail().get(position).getIsUnLock() == 1)){
                        XesToastUtils.showToast(data.getNoteDetail().get(position).getPromptText());
                        return;
                    }
                    JsonParamAction jsonParamAction = new JsonParamAction();
                    jsonParamAction.setPlanId(data.getPlanId());
                    jsonParamAction.setCourseId(data.getCourseId());
                    jsonParamAction.setStuCouId(data.getStuCouId());
                    jsonParamAction.setClassId(data.getClassId());
                    jsonParamAction.setCourseName(data.getCourseName());
                    jsonParamAction.setPlanVersion(data.getPlanVersion());
                    jsonParamAction.setRstatus("5");
                    // The long cast drops any fractional part, so an offset of 125.9 would be sent
                    // as "125".
                    jsonParamAction.setOffset(String.valueOf((long) data.getNoteDetail().get(position).getStartOffsetTime()));
                    jsonParamAction.setSupportZeroSeek("1");
                    String paramJson = GsonUtil.getGson().toJson(jsonParamAction);
                    Action action = new Action();
                    action.setVariety("1");
                    action.setAct("1");
                    action.setTarget("livevideo");
                    // The parameters are serialized with Gson and passed with target "livevideo"
                    // to MoudleActionMgr, which opens the playback screen.
                    MoudleActionMgr.start(action, LiveBackPointActivity.this, paramJson);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        };

    }

    /**
     * Logs the tapped mark with its course, plan, mark id, comma-joined knowledge ids and page
     * source. For example, knowledge ids "a", "" and "b" give "a,b", and the value is an empty
     * string when there are none.
     */
    private void clickReport(LiveBackPointEntity.Response data, LiveBackPointEntity.NoteDetailBean noteDetailBean) {
        Map<String, String> mapType = new HashMap<>();
        mapType.put("courseid", data.getCourseId());
        mapType.put("liveid", data.getPlanId());
        mapType.put("markpoint_id", String.valueOf(noteDetailBean.getId()));
        String ids = "";
        StringBuilder idsSb = new StringBuilder();
        if (noteDetailBean.getModels() != null) {
            for (int j = 0; j < noteDetailBean.getModels().size(); j++) {
                LiveBackPointEntity.KnowledgePoint knowledgePoint = noteDetailBean.getModels().get(j);
                if (knowledgePoint != null && !TextUtils.isEmpty(knowledgePoint.getId())) {
                    idsSb.append("," + knowledgePoint.getId());
                }
            }
            if(idsSb.length() > 0){
                // Each append adds a leading comma, so substring(1) removes only the first one.
                ids = idsSb.substring(1);
            }
        }
        mapType.put("knowledge_id", ids);

        // The source is the intent's pageFrom when present, and "0" otherwise.
        if(mIntentParam != null && !TextUtils.isEmpty(mIntentParam.optString("pageFrom"))){
            mapType.put("source",mIntentParam.optString("pageFrom"));
        }else {
            mapType.put("source","0");
        }

        UmsAgentManager.systemLog(this, "markpoint_afterclass_click", mapType);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        // Load-more is disabled on every call, so only pull-to-refresh is active. Since this class
        // does not override updateParamOnRefresh, a refresh resends the same request.
        mDataBinding.srlActivityLiveBackPoint.setEnableLoadMore(false);
        return mDataBinding.srlActivityLiveBackPoint;
    }
}
