/*
 * Builds a page for firing a fake emergency notice at a NoticeAction. The view has fields for
 * title and content, a jump URL field that starts with a default deep link, and a cancelable
 * checkbox. The publish button puts these into JSON with the keys EmergencyNoticeDriver reads and
 * type 10133. It then calls onNotice on a new thread, so the driver receives it the way a pushed
 * notice arrives. The button texts are never set, so the driver reads them as empty strings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.emergencynotice;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于测试的pager
 */

public class EmergencyTestPager extends LiveBasePager {

    private NoticeAction mNoticeAction;
    private LiveViewAction mLiveViewAction;

    public EmergencyTestPager(Context context, NoticeAction mNoticeAction, LiveViewAction mLiveViewAction) {
        super(context, false);
        this.mNoticeAction = mNoticeAction;
        this.mLiveViewAction = mLiveViewAction;
        // The view is built in the constructor, so the action and view helper must be assigned
        // before it.
        mView = initView();
    }

    @Override
    public View initView() {
        final View view = mLiveViewAction.inflateView(R.layout.pager_emergency_test);
        final EditText jumpUlr = (EditText) view.findViewById(R.id.jumpUlr);
        String string = "xeswangxiao://xrsApp?m=home/StudyCenter&en=0&d={\"p\":{\"tabTip\":\"study\"}}";
        jumpUlr.setText(string);
        view.findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText titleEdit = (EditText) view.findViewById(R.id.title);
                EditText contentEdit = (EditText) view.findViewById(R.id.content);
                CheckBox box = (CheckBox) view.findViewById(R.id.cancelable);
                final JSONObject jsonObject = new JSONObject();
                try {
                    // The driver filters on the type argument to onNotice, not on this key.
                    jsonObject.put("type", 10133);
                    jsonObject.put("title", titleEdit.getText().toString());
                    jsonObject.put("content", contentEdit.getText().toString());
                    jsonObject.put("jumpUrl", jumpUlr.getText().toString());
                    jsonObject.put("cancelable", box.isChecked());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Running off the main thread makes the driver's switch to the main thread do the
                // same work it does for a real notice.
                Schedulers.newThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // The driver's onNotice does not read the source nick or target arguments.
                        mNoticeAction.onNotice("aa", "aa", jsonObject, 10133);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }
}
