/*
 * Shows a PK energy bar comparing the student's group with its rival during class interactions.
 * createEnery marks an interaction as the student's and shows the bar. updateEnery creates the bar
 * view lazily and refreshes its values, while hidePkView removes the bar and keeps that
 * interaction from creating it again. The view references are shared state: hidePkView nulls them
 * at once and removes the view later on the main handler, and onModeChange toggles visibility on
 * the main handler. setLiveGetInfo and setViewManager must be called before an update that creates
 * the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Pk3v3EnergyLayout;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.HashSet;

public class QuePkEnergy {
    protected Logger logger = LoggerFactory.getLogger("QuePkEnergy");
    private Context context;
    private LiveViewAction mViewManager;
    private LiveGetInfo liveGetInfo;
    private View rootView;
    private Pk3v3EnergyLayout pk3v3EnergyLayout;
    /**
     * Ids passed to hidePkView; an update for one of these never creates a new bar.
     */
    private HashSet<String> interactIds = new HashSet<>();
    /**
     * Ids registered through createEnery; only these may create the bar when none exists.
     */
    private HashSet<String> myinteractIds = new HashSet<>();

    public QuePkEnergy(Context context) {
        this.context = context;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    public void setViewManager(final LiveViewAction mViewManager) {
        this.mViewManager = mViewManager;
    }


    public void createEnery(String interactionId, GroupHonorGroups3v3 mGroupsInfo) {
        myinteractIds.add(interactionId);
        updateEnery(interactionId, mGroupsInfo);
    }

    public void updateEnery(String interactionId, GroupHonorGroups3v3 mGroupsInfo) {
        // With no bar showing, creation needs an id that was registered, not hidden, and a
        // non-fullscreen mode. For example, id "a" after createEnery("a") creates the bar, and
        // after hidePkView("a") it does not. Once a bar exists, updates for any id refresh it.
        if (rootView == null && (interactIds.contains(interactionId) || !myinteractIds.contains(interactionId) || liveGetInfo.isFullScreenMode())) {
            return;
        }
        if (rootView == null) {
            rootView = mViewManager.inflateView(R.layout.layout_group1v6_pk_mid);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bar spans horizontally from x2 to x3. With screenWidth 1920, x2 200 and x3 1400,
            // the margins are left 200 and right 520, giving a width of 1200.
            params.leftMargin = LiveVideoPoint.getInstance().x2;
            params.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3;
            params.topMargin = LiveVideoPoint.getInstance().y2;
            mViewManager.addView(LiveVideoLevel.LEVEL_1V6_PK, rootView, params);
            pk3v3EnergyLayout = rootView.findViewById(R.id.pel_live_3v3three_pk_energy_mid);
        }
        // Brings the bar back after onModeChange has hidden it for a non in-class mode.
        if (rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (mGroupsInfo != null) {
            // Both groups must be non-null; the rival's energy is passed first, then the student's
            // own group's.
            int rivalEnergy = mGroupsInfo.getRival().getGroupEnergy();
            int selfEnergy = mGroupsInfo.getSelfGroup().getGroupEnergy();
            pk3v3EnergyLayout.setEnergy(rivalEnergy, selfEnergy);
        }
    }


    public void hidePkView(String interactId) {
        if (interactId != null) {
            interactIds.add(interactId);
        }
        if (rootView != null) {
            // The view is captured before the fields are nulled, so a following update can build a
            // new bar while the posted removal still targets the old one.
            final View finalrootView = rootView;
            rootView = null;
            pk3v3EnergyLayout = null;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalrootView != null) {
                        mViewManager.removeView(finalrootView);
                    }
                }
            });
        }
    }

    public void onModeChange(String mode) {
        // mode must be non-null; only "in-class" shows the bar, and every other mode hides it.
        if (mode.equals("in-class")) {
            if (rootView != null) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable because hidePkView may null rootView
                        // before the post runs.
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
}
