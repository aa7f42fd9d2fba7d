/*
 * Playback settings helper owned by a plugin driver. It builds and attaches the settings panel,
 * opens the projection guide or the help center when panel items are tapped, and shows the help
 * dialog. Context, logger and plan pattern are read once from the room provider at construction.
 * The panel and guide views are held in fields, removed and rebuilt when still attached, and added
 * under the tags "media_setting" and "projection_guide" over the full region; the help dialog
 * field stops a second dialog from opening.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset;

import android.app.Application;
import android.content.Context;

import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.dialog.HelpDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.log.LiveSettingLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.log.MoresetLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.view.LiveBusinessSettingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.view.ProjectionGuideView;
import com.evrirex.ui.dialog.HelpCenterDialog;

import java.util.HashMap;

public class LiveBusinessBackSetBll {
    private ILiveRoomProvider mILiveRoomProvider;
    private Context mContext;
    /**
     * Non-null from creation until one of the listener callbacks clears it; used with isDialogShow
     * to avoid stacking dialogs.
     */
    private HelpDialog helpDialog;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ProjectionGuideView projectionGuideView;
    private LiveBusinessSettingView settingView;
    private ILiveLogger mILiveLogger;
    /**
     * Plan pattern passed to the settings panel; stays 0 when the provider, data storage or plan
     * info is missing.
     */
    private int mPattern;

    public LiveBusinessBackSetBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider) {
        mBaseLivePluginDriver = baseLivePluginDriver;
        mILiveRoomProvider = iLiveRoomProvider;
        if (iLiveRoomProvider != null) {
            mILiveLogger = iLiveRoomProvider.getDLLogger();
            // The context is taken from the weak reference once and then held in this field.
            mContext = iLiveRoomProvider.getWeakRefContext().get();
            DataStorage dataStorage = iLiveRoomProvider.getDataStorage();
            if (null != dataStorage) {
                PlanInfoProxy planInfo = dataStorage.getPlanInfo();
                if (planInfo != null) {
                    mPattern = planInfo.getPattern();
                }
            }
        }
    }

    /**
     * An attached panel is removed and discarded so that a new one is built with this call's
     * isShow; a detached earlier panel is reused as it is.
     */
    public void showSettingView(boolean isShow) {
        if (mILiveRoomProvider != null && settingView != null && settingView.getParent() != null) {
            mILiveRoomProvider.removeView(settingView);
            settingView = null;
        }
        if (settingView == null) {
            settingView = new LiveBusinessSettingView(mContext, mILiveRoomProvider, 1, isShow, mPattern);
            // Item types: 2 only closes the panel; 3 opens the projection guide, closes the panel
            // and logs the click; 4 opens the help center and closes the panel. Null items and
            // other types are ignored.
            settingView.setOnItemClickListener(entity -> {
                if (entity == null) {
                    return;
                }
                switch (entity.getType()) {
                    case 2:
                        if (mILiveRoomProvider != null) {
                            mILiveRoomProvider.removeView(settingView);
                        }
                        break;
                    case 3:
                        showProjectionGuide();
                        if (mILiveRoomProvider != null) {
                            mILiveRoomProvider.removeView(settingView);
                            MoresetLog.clickProjectionGuide(mILiveRoomProvider.getDLLogger());
                        }
                        break;
                    case 4:
                        showHelpCenter();
                        if (mILiveRoomProvider != null) {
                            mILiveRoomProvider.removeView(settingView);
                        }
                        break;
                    default:
                        break;
                }
            });
        }

        if (mILiveRoomProvider != null) {
            if (settingView != null && settingView.getParent() != null) {
                this.mILiveRoomProvider.removeView(settingView);
            }
            if (settingView != null) {
                // Width is set before the panel is added to the room.
                settingView.setViewWidth();
            }
            mILiveRoomProvider.addView(mBaseLivePluginDriver, settingView, "media_setting", new LiveViewRegion("all"));
        }
    }

    public void showHelpDialog(boolean isShow, boolean isShowRefresh) {
        // Logs whether a dialog reference still exists before deciding.
        LiveSettingLogUtil.log2HuaTuo(mContext, "LiveSetting", "显示帮助弹窗,当前dialog是否还未关闭=" + (helpDialog != null));
        // A dialog that is still showing blocks a new one; a reference that is no longer showing
        // is simply replaced.
        if (helpDialog != null && helpDialog.isDialogShow()) {
            return;
        }
        // Needs a non-null context whose application context is an Application, because of the
        // cast.
        helpDialog = new HelpDialog(mContext, (Application) mContext.getApplicationContext(), 1, isShow, isShowRefresh);
        helpDialog.setListener(new HelpDialog.HelpDialogListener() {
            @Override
            public void onClose() {
                helpDialog = null;
            }

            @Override
            public void onClickRefresh() {
                // Each callback clears the field first, so the next call builds a fresh dialog.
                helpDialog = null;
                PlayerActionBridge.refreshPlayer(getClass());
            }

            @Override
            public void onClickCommonQuestion() {
                helpDialog = null;
                showHelpCenter();
            }

            @Override
            public void OnStreamMode(int streamMode) {

            }
        });

        helpDialog.showDialog();

    }

    private void showHelpCenter() {
        // The help center URL comes from shared data and is empty when unset. A click event is
        // sent before the dialog opens, and a show event with source "1" after it.
        String helpCenterUrl = ShareDataManager.getInstance().getString("helpCenterUrl", "", 2);
        BuryUtil.click4("help", new HashMap());
        HelpCenterDialog dialog = new HelpCenterDialog(mContext, (Application) mContext.getApplicationContext(), helpCenterUrl);
        dialog.showDialog();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("source", "1");
        BuryUtil.show4("help_show", hashMap);
    }

    /**
     * Works like showSettingView: an attached guide is removed and rebuilt, and the stored URL is
     * loaded on every call, even into a reused view.
     */
    private void showProjectionGuide() {
        if (projectionGuideView != null && projectionGuideView.getParent() != null) {
            mILiveRoomProvider.removeView(projectionGuideView);
            projectionGuideView = null;
        }
        String projectionGuiderUrl = ShareDataManager.getInstance().getString("projectionGuiderUrl", "", 2);

        if (projectionGuideView == null) {
            projectionGuideView = new ProjectionGuideView(mContext, mILiveRoomProvider, projectionGuiderUrl);
            projectionGuideView.setViewWidth();
            // The guide's remove callback detaches it and clears the field, so the next call
            // builds a new one.
            projectionGuideView.setOnRemoveViewListener(() -> {
                if (mILiveRoomProvider != null) {
                    mILiveRoomProvider.removeView(projectionGuideView);
                    projectionGuideView = null;
                }
            });
        }
        projectionGuideView.loadUrl(projectionGuiderUrl);

        if (mILiveRoomProvider != null) {
            // Any exception from adding the view is printed and swallowed, so the caller
            // continues.
            try {
                mILiveRoomProvider.addView(mBaseLivePluginDriver, projectionGuideView, "projection_guide", new LiveViewRegion("all"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the settings panel is detached; its field keeps the reference.
     */
    public void onDestroy() {
        if (mILiveRoomProvider != null && settingView != null) {
            mILiveRoomProvider.removeView(settingView);
        }
    }
}
