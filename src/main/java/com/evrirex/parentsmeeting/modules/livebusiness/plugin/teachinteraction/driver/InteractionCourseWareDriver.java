/*
 * Routes live-room messages to one InteractionCourseWareBll, created in the constructor with a
 * false last argument where the playback driver passes true. Type "10150" is forwarded as a sync
 * message and "mode" closes the courseware. "slide_3v3_test" carries a JSON payload that either
 * loads a courseware or closes it. "130", "10140" and "10141" are re-dispatched on the "type"
 * field inside their JSON. The interactId field remembers the last loaded interaction so a
 * repeated publish is ignored. Two test buttons share the isShow flag to show or hide the pager
 * with fixed id lists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.driver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractionCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动试题类
 */
public class InteractionCourseWareDriver extends GroupClassDriver {

    private String interactId = "";
    /**
     * Shared by both test buttons: whichever is clicked first shows the pager, and later clicks on
     * either button call hide.
     */
    boolean isShow = false;
    private InteractionCourseWareBll interactionBll;

    public InteractionCourseWareDriver(ILiveRoomProvider mLiveRoomProvider, Bundle arguments) {
        super(mLiveRoomProvider, arguments);
        // Wraps the base logger under the "group3v3" tag; every debug line in this driver goes
        // through it.
        mDLLoggerToDebug = new DLLoggerToDebug(mDLLogger, "group3v3");
        // Built eagerly so onMessage can forward from the first message; the context comes from a
        // weak reference, so it is read at this moment.
        interactionBll =
                new InteractionCourseWareBll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider,
                        false);

        mDLLoggerToDebug.d("InteractionCourseWareDriver create");
        // The test buttons are registered once, at construction.
        addTestLogic();

    }

    private void addTestLogic() {
        //多人
        Button multiButton = new Button(mLiveRoomProvider.getWeakRefContext().get());
        // Multi-page variant: two fixed ids, and the second argument to showInteractivePager is
        // false.
        multiButton.setText("教学互动-多");
        multiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<Integer> list = new ArrayList<>();
                list.add(59494);
                list.add(59493);
                if (!isShow) {
                    isShow = true;
                    interactionBll.showInteractivePager(list, false);
                } else {
                    interactionBll.hideInteractivePager();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mLiveRoomProvider.addTestButton(multiButton);

        Button singleButton = new Button(mLiveRoomProvider.getWeakRefContext().get());
        // Single-page variant: one fixed id, and the second argument is true.
        singleButton.setText("教学互动-单");
        singleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<Integer> list = new ArrayList<>();
                list.add(59494);
                if (!isShow) {
                    isShow = true;
                    interactionBll.showInteractivePager(list, true);
                } else {
                    interactionBll.hideInteractivePager();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mLiveRoomProvider.addTestButton(singleButton);
    }

    @Override
    protected void initBll(ILiveRoomProvider mLiveRoomProvider) {

    }

    @Override
    public void destroyInteractiveBll() {
    }

    @Override
    public void onDestroy() {
        if (interactionBll != null) {
            interactionBll.onDestroy();
        }

    }

    @Override
    public void onMessage(String type, String message) {
        switch (type) {
            case "10150": {
                if (interactionBll != null) {
                    interactionBll.onSyncMessage(type, message);
                }
                break;
            }
            case "mode": {
                if (interactionBll != null) {
                    interactionBll.closeCourseWare();
                }
                break;
            }
            case "slide_3v3_test": {

                // The payload sits under the "slide_3v3_test" key of the message. If that key is
                // missing, the method returns without loading or closing anything.
                JSONObject object = null;
                try {
                    object = new JSONObject(message);
                    object = object.optJSONObject("slide_3v3_test");
                    if (object == null) {
                        return;
                    }
                    // The opt getters fall back to false, 0 or an empty string for absent keys, so
                    // a payload without "pub" is treated as a close.
                    boolean pub = object.optBoolean("pub");
                    int packageId = object.optInt("packageId");
                    String pageIds = object.optString("pageIds");
                    int coursewareId = object.optInt("coursewareId");
                    long pubTime = object.optLong("pubTime");
                    String pageType = object.optString("pageType");
                    String eventtype = object.optString("eventtype");
                    if (pub) {
                        if (interactionBll == null) {
                            return;
                        } else {
                            // Deduplicates publishes: if two messages arrive with interactId "a",
                            // only the first calls loadCourseWare, and a new id replaces the
                            // stored one before loading.
                            if (TextUtils.equals(interactId, object.optString("interactId"))) {
                                return;
                            } else {
                                interactId = object.optString("interactId");
                                mDLLoggerToDebug.d(interactId + "onNotice loadCourseWare");
                                if (interactionBll != null) {
                                    interactionBll.loadCourseWare(packageId, pageIds, coursewareId, pubTime, interactId, pageType);
                                }
                            }
                        }
                    } else {
                        if (interactionBll != null) {
                            interactionBll.closeCourseWare();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            }
            // All three outer types go to the same handler. What happens depends on the inner
            // "type" field, so a "130" message only acts if its JSON says 10140 or 10141.
            case "130":
            case "10140":
            case "10141": {
                onPrivateMessage(message);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Parses the JSON, sends inner type 10140 to onMessage and 10141 to setMultResultData, and
     * ignores other types. A parse failure is only printed.
     */
    private void onPrivateMessage(String data) {
        try {
            JSONObject object = new JSONObject(data);
            int type = object.optInt("type");
            if (type == 10140) {
                mDLLoggerToDebug.d("InteractionCourseWareDriver  type = " + type + ", data = " + data);
                interactionBll.onMessage(data);
            } else if (type == 10141) {
                mDLLoggerToDebug.d("InteractionCourseWareDriver  type = " + type + ", data = " + data);
                interactionBll.setMultResultData(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-guarded wrapper around loadCourseWare with the same arguments.
     */
    private void open(int packageId, String pageids, int coursewareId, long pubTime, String mIteractId, String mPageType) {
        if (interactionBll != null) {
            interactionBll.loadCourseWare(packageId, pageids, coursewareId, pubTime, mIteractId, mPageType);
        }
    }

    /**
     * Null-guarded wrapper around closeCourseWare.
     */
    private void close() {

        if (interactionBll != null) {
            interactionBll.closeCourseWare();
        }

    }

}
