package com.evrirex.lib.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;

/**
 * A transparent host of the share panel for callers that are not FragmentActivities. The share
 * entity travels as a Parcelable extra; the listener is handed over in memory. Closing, it tells
 * the share made here ({@link XesShareBll#ACTION_ACTIVITY_FINISH}).
 */
public class XesShareActivity extends FragmentActivity {

    private static final String EXTRA_ENTITY = "share_entity";
    private static final String EXTRA_WX = "wx_app_id";
    private static final String EXTRA_QQ = "qq_app_id";
    private static XesShareListener sPendingListener;

    public static void start(Activity activity, ShareEntity entity, String wxAppId, String qqAppId, XesShareListener listener) {
        sPendingListener = listener;
        Intent intent = new Intent(activity, XesShareActivity.class);
        intent.putExtra(EXTRA_ENTITY, (android.os.Parcelable) entity);
        intent.putExtra(EXTRA_WX, wxAppId);
        intent.putExtra(EXTRA_QQ, qqAppId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareEntity entity = getIntent().getParcelableExtra(EXTRA_ENTITY);
        if (entity == null) {
            finish();
            return;
        }
        XesShareListener listener = sPendingListener;
        sPendingListener = null;
        ShareFragment.openXesShare(this, entity, getIntent().getStringExtra(EXTRA_WX),
                getIntent().getStringExtra(EXTRA_QQ), listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent(XesShareBll.ACTION_ACTIVITY_FINISH).setPackage(getPackageName()));
    }
}
