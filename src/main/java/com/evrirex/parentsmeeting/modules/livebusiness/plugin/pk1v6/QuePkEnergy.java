/*
 * Shows and updates a PK energy panel comparing the own group's energy with a rival group's during
 * live questions. It listens on two plugin event keys: question events set or close the current
 * interaction, and energy events read group data from the room's shared storage and push it into
 * the panel. The panel view is built lazily on the first allowed update, on the "ppt" region. Two
 * id sets decide whether a missing panel may be created. setLiveGetInfo must run first, and
 * destory undoes its registrations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Pk3v3EnergyLayout;

import java.util.HashSet;

public class QuePkEnergy {
    protected Logger logger = LoggerFactory.getLogger("QuePkEnergy");
    private Context context;
    private Pk3v3EnergyLayout pk3v3EnergyLayout;
    private ILiveRoomProvider iLiveRoomProvider;
    private DataStorage liveGetInfo;
    private BaseLivePluginView rootView;
    private BaseLivePluginDriver pluginDriver;
    private String mInteractId;
    private QusControl qusControl;
    private EnergyAdd energyAdd;
    /**
     * Interaction ids whose panel was hidden by hidePkView; while no panel exists, updates for
     * these ids are refused.
     */
    private HashSet<String> interactIds = new HashSet<>();
    /**
     * Interaction ids that went through createEnery; while no panel exists, only these ids may
     * create it.
     */
    private HashSet<String> myinteractIds = new HashSet<>();

    public QuePkEnergy(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any other method, since later calls use the provider and driver stored
     * here; the two observers registered here are removed in destory.
     */
    public void setLiveGetInfo(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver pluginDriver) {
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.pluginDriver = pluginDriver;
        liveGetInfo = iLiveRoomProvider.getDataStorage();
        PluginEventBus.register(pluginDriver, "question_control", qusControl = new QusControl());
        PluginEventBus.register(pluginDriver, "energy_add", energyAdd = new EnergyAdd());
        setViewManager();
    }

    public void setViewManager() {

    }

    public void createEnery(String interactId, GroupHonorGroups3v3 mGroupsInfo) {
        // Recorded before updating so the gate in updateEnery lets this id create the panel.
        myinteractIds.add(interactId);
        updateEnery(interactId, mGroupsInfo);
    }

    public void updateEnery(String interactId, GroupHonorGroups3v3 mGroupsInfo) {
        // The gate applies only when no panel exists; an existing panel is updated for any id,
        // while a hidden id is refused even if it was also created.
        if (rootView == null) {
            if (interactIds.contains(interactId)) {
                return;
            }
            if (!myinteractIds.contains(interactId)) {
                return;
            }
        }
        if (rootView == null) {
            // The energy layout is looked up once here and kept until hidePkView clears both
            // fields.
            rootView = new BaseLayoutLivePluginView(context, R.layout.layout_group1v6_pk_mid);
            iLiveRoomProvider.addView(pluginDriver, rootView, "pk_panel", new LiveViewRegion("ppt"));
            pk3v3EnergyLayout = (Pk3v3EnergyLayout) rootView.findViewById(R.id.pel_live_3v3three_pk_energy_mid);
        }
        // Re-shows a panel left GONE by onModeChange when new energy data arrives.
        if (rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);
        }
        // Null group info still shows the panel but leaves the energies unchanged; setEnergy takes
        // the rival value first and the own value second.
        if (mGroupsInfo != null) {
            int rivalEnergy = mGroupsInfo.getRival().getGroupEnergy();
            int selfEnergy = mGroupsInfo.getSelfGroup().getGroupEnergy();
            pk3v3EnergyLayout.setEnergy(rivalEnergy, selfEnergy);
        }

    }


    /**
     * Removes the panel if one exists and unregisters both observers added in setLiveGetInfo.
     */
    public void destory() {
        if (rootView != null) {
            iLiveRoomProvider.removeView(rootView);
        }
        PluginEventBus.unregister("question_control", qusControl);
        PluginEventBus.unregister("energy_add", energyAdd);
    }

    public void hidePkView(String interactId) {
        // A null id hides the panel without blocking its later re-creation.
        if (interactId != null) {
            interactIds.add(interactId);
        }
        // The fields are cleared at once, so a later allowed update builds a fresh panel, while
        // removal of the captured old view is posted to the main handler.
        BaseLivePluginView finalrootView = rootView;
        if (finalrootView != null) {
            rootView = null;
            pk3v3EnergyLayout = null;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalrootView != null) {
                        iLiveRoomProvider.removeView(finalrootView);
                    }
                }
            });
        }
    }

    /**
     * Mode must be non-null; "in-class" shows the panel and every other mode hides it.
     */
    public void onModeChange(String mode) {
        if (mode.equals("in-class")) {
            if (rootView != null) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable because hidePkView may clear rootView
                        // before the posted work runs.
                        if (rootView != null) {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else {
            if (rootView != null) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rootView != null) {
                            rootView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    private class QusControl implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("question_public".equals(pluginEventData.getOperation())) {
                // Remembers the id that EnergyAdd later passes to createEnery.
                mInteractId = pluginEventData.getString("interactionId");
            } else if ("question_close".equals(pluginEventData.getOperation())) {
                String interactId = pluginEventData.getString("interactionId");
                boolean isShowResultView = pluginEventData.getBoolean("isShowResultView");
                // When a result view is shown the panel stays; otherwise it is hidden and its id
                // blocked.
                if (!isShowResultView) {
                    hidePkView(interactId);
                }
            }
        }
    }

    private class EnergyAdd implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            pluginEventData.getInt("pluginId");
            // Energy values come from the room's shared group data, not the event; if the data or
            // the group info is missing, the event is ignored.
            GroupClassShareData groupClassShareData = iLiveRoomProvider.getDataStorage().getGroupClassShareData();
            if (groupClassShareData != null) {
                GroupHonorGroups3v3 groupHonorGroups3v3 = groupClassShareData.getGroupInfo();
                if (groupHonorGroups3v3 != null) {
                    // Concatenation turns a null id into the text "null", so energy before any
                    // question_public is keyed under that string.
                    createEnery(mInteractId + "", groupHonorGroups3v3);
                }
            }
        }
    }

}
