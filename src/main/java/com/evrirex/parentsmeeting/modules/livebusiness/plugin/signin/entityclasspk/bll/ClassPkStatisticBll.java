/*
 * Drives a side panel that compares my class with the rival class round by round. A
 * "class_pk_click" bus event reaches onChanged, which refreshes the round list from the server at
 * most once every 2 seconds. It then opens a PopupWindow anchored to an empty view in the
 * live_video region. The panel is inflated lazily, and while it is shown its tip line rotates
 * every 3 seconds through strings taken from the "introduceText" config. roundListGet sends its
 * request through the manager given to setClassPKHttpManager and needs group info, either passed
 * in or cached by an earlier call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.plugin.pluginview.EmptyLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter.PkStatisticListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.config.ClassPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassPkStatisticBll implements Observer<PluginEventData> {
    private Context mContext;
    private TextView tvOtherClassScore;
    private TextView tvMyClassScore;
    private TextView pkTip;
    private String TAG = "SignInDriver -" + ClassPkStatisticBll.class.getSimpleName();
    private PkStatisticListAdapter pkStatisticListAdapter;
    private ListView listView;
    private List<RoundListItem> roundListItems;
    private RankResult mRankResult;
    private GroupPkInfoResponse mGroupPKInfoResponse;
    private PopupWindow mPopupWindowTip;
    private EntityClassPKHttpManager mClassPKHttpManager;
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginView mAnchorPointView;
    private View mView;
    /**
     * Stays null until the first initView; both the handler callback and showStatisticView read it
     * afterwards.
     */
    private ArrayList<String> mTipsStrings;
    private Handler mHandler;
    /**
     * Grows without bound and is wrapped with a modulo on each use.
     */
    private int index = 0;
    private String mCurrentInteractionId;
    BaseLivePluginDriver mPluginDriver;
    public ClassPkStatisticBll(Context context, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver pluginDriver) {
        mContext = context;
        mLiveRoomProvider = liveRoomProvider;
        this.mPluginDriver = pluginDriver;
        // Click events on this key are delivered to onChanged.
        PluginEventBus.register(pluginDriver, "class_pk_click",this);
        eventShowPkIcon();
        // Each message 1 schedules the next one 3 s later and advances the tip, so rotation
        // continues until onDismiss clears pending messages. For example, with 3 tips and index 2,
        // the next tip shown is 3 % 3 = 0.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (mTipsStrings.size() > 0) {
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                    pkTip.setText(mTipsStrings.get((++index) % mTipsStrings.size()));
                }
                return false;
            }
        });
    }
    /**
     * Tells the media control bar to show the PK entry only in class mode. It runs at construction
     * and on every mode change.
     */
    private void eventShowPkIcon(){
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        boolean inClassMode = LiveBussUtil.isInClassMode(mode);

        PluginEventData data = PluginEventData.obtainData(this.getClass(), "media_control_classpk_flow_visible")
                .putBoolean("media_control_classpk_flow_visible", inClassMode);
        PluginEventBus.onEvent("media_control_bar", data);
    }

    private void initView() {
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.live_business_entityclasspk_statistic, null);
            tvOtherClassScore = mView.findViewById(R.id.tvOtherClassScore);
            tvMyClassScore = mView.findViewById(R.id.tvMyClassScore);
            pkTip = mView.findViewById(R.id.tv_livebusiness_pk_tip);
            // Tips are parsed once from a JSON array of strings. A missing value leaves the list
            // empty, so no rotation runs, and a parse error keeps whatever entries were added
            // before it.
            if (mTipsStrings == null) {
                mTipsStrings = new ArrayList<>();
                try {
                    String tips = getPropertyValue("introduceText");
                    if (tips != null) {
                        JSONArray jsonArray = new JSONArray(tips);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mTipsStrings.add(jsonArray.getString(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mTipsStrings.size() > 0) {
                // A random starting tip, so the first one shown varies between sessions.
                index = new Random().nextInt(mTipsStrings.size());
                pkTip.setText(mTipsStrings.get(index));
            }
            listView = (ListView) mView.findViewById(R.id.list);
            // refreshView sets the server list before calling initView, so the adapter starts with
            // that data; otherwise an empty list is used.
            if (roundListItems == null) {
                roundListItems = new ArrayList<>();

            }
            pkStatisticListAdapter = new PkStatisticListAdapter(mContext, roundListItems);
            listView.setAdapter(pkStatisticListAdapter);
        }
        // Called on every initView, but it creates the anchor only once.
        addAnchorPoint();
    }

    public void setClassPKHttpManager(EntityClassPKHttpManager classPKHttpManager) {
        mClassPKHttpManager = classPKHttpManager;
    }

    /**
     * Replaces the entry with the same round number or appends a new one; the call is ignored
     * before any list exists. For example, with rounds 1 and 2, a new round 2 replaces the old one
     * and the size stays 2, while round 3 makes the size 3.
     */
    public void addRoundListItem(RoundListItem roundListItem) {
        if (roundListItems != null) {
            int count = roundListItems.size();
            boolean isSame = false;
            for (int i = 0; i < count; i++) {
                RoundListItem existingItem = roundListItems.get(i);

                if (existingItem.getNum() == roundListItem.getNum()) {

                    roundListItems.set(i, roundListItem);
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                roundListItems.add(roundListItem);
            }
            // Logs the size before and after the update.
            XesLog.dt(TAG, "addRoundListItem:size=" + count + "," + roundListItems.size());
            pkStatisticListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * An invisible view whose only job is to anchor the popup.
     */
    private void addAnchorPoint() {
        if (mAnchorPointView == null) {
            mAnchorPointView = new EmptyLivePluginView(mContext);
            mLiveRoomProvider.addView(mPluginDriver,mAnchorPointView,"class_pk_slide",new LiveViewRegion("live_video"));
        }
    }

    public void showStatisticView() {

        if (mView == null) {
            initView();
        }
        if (mPopupWindowTip == null) {
            // 260dp wide and as tall as its parent.
            mPopupWindowTip = new PopupWindow(mView, XesDensityUtils.dp2px(260), ViewGroup.LayoutParams.MATCH_PARENT);
            //设置PopupWindow是否能响应外部点击事件
            mPopupWindowTip.setFocusable(true);
            // Dismissing stops the tip rotation by clearing pending messages.
            mPopupWindowTip.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mHandler.removeMessages(1);
                }
            });
        }
        if (mPopupWindowTip != null) {
            mPopupWindowTip.showAtLocation(mAnchorPointView, Gravity.END, 0, 0);
            // Hides the media controller while the panel is open.
            MediaControllerEventBridge.mediaControlShow(this.getClass(), false);
            if (mTipsStrings.size() > 0) {
                mHandler.sendEmptyMessageDelayed(1, 3000);
            }
        }
    }

    public void hideStatisticView() {
        if (mPopupWindowTip != null && mPopupWindowTip.isShowing()) {
            mPopupWindowTip.dismiss();
        }


    }

    /**
     * Elapsed-realtime of the last click that triggered a fetch; it starts at 0, so the first
     * click always fetches.
     */
    long lastShowTime;

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        long showTime = SystemClock.elapsedRealtime();
        // With clicks at 10,000 ms and 11,500 ms, the second click skips the fetch (1,500 ≤ 2,000)
        // but still opens the panel with the current data. Clicks pass the cached response, so a
        // click before any group info is cached only shows the toast.
        if (showTime - lastShowTime > 2000) {
            lastShowTime = showTime;
            roundListGet(mGroupPKInfoResponse, true);
        }
        showStatisticView();
    }

    /**
     * Runs from the HTTP success callback. It swaps in the server's list, builds the panel if
     * needed, then sets both scores.
     */
    private void refreshView(RankResult rankResult) {
        mRankResult = rankResult;
        roundListItems = rankResult.getRoundListEntities();
        initView();
        tvOtherClassScore.setText("" + rankResult.getRivalPkScore());
        tvMyClassScore.setText("" + rankResult.getPkScore());
        pkStatisticListAdapter.setRoundListItems(roundListItems);
        pkStatisticListAdapter.notifyDataSetChanged();
    }

    public void roundListGet(final GroupPkInfoResponse groupPKInfoResponse, final boolean click) {
        XesLog.dt(TAG, "roundListGet :" + click);
        // Only my-group info is checked, but the rival's group id is read too, so callers must
        // supply it.
        if (groupPKInfoResponse != null && groupPKInfoResponse.getMyGroupInfo() != null) {
            // Cached so that later clicks can refetch without new input.
            mGroupPKInfoResponse = groupPKInfoResponse;
            String url = getPropertyValue("getRoundList");
            // An empty config URL falls back to the default.
            if (TextUtils.isEmpty(url)) {
                url = ClassPKConfig.GET_ROUNDD_LIST_URL;
            }
            mClassPKHttpManager.roundListGet(url, mCurrentInteractionId, mGroupPKInfoResponse.getGroupId(),groupPKInfoResponse.getOtherGroupInfo().getGroupId(),groupPKInfoResponse.getPkId(),getPropertyValue("pkType"), new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    RankResult rankResult = EntityClassPKHttpParser.parser(jsonObject);
                    XesLog.dt(TAG, "roundListGet:onPmSuccess:");
                    if (rankResult != null) {
                        refreshView(rankResult);
                    }

                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    XesLog.dt(TAG, "roundListGet:onPmError:msg=" + responseEntity.getErrorMsg());
                    // The toast appears only for click-triggered fetches; other failures are only
                    // logged.
                    if (click) {
                        XesToastUtils.showToast("数据获取失败");
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    XesLog.dt(TAG, "roundListGet:onPmFailure:msg=" + msg);
                    if (click) {
                        XesToastUtils.showToast("数据获取失败");
                    }
                }
            });
        } else {
            XesToastUtils.showToast("分组信息获取失败!");
        }
    }

    /**
     * Reads a string setting for the key from module "119".
     */
    private String getPropertyValue(String key) {
        String stringValue = LivePluginConfigUtil.getStringValue(mLiveRoomProvider.getModule("119"), key);
        return stringValue;
    }

    /**
     * Only re-sends the entry visibility; an open panel is left as it is.
     */
    public void onModeChange(final String mode) {

        eventShowPkIcon();
    }

}
