package com.evrirex.common.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Reports install and activation steps of the app for advertising attribution (OCPC).
 */
public class OcpcBll {
    private static final String SP_TRACK_ID = "sp_ocpc_track_id";
    private static final String URL_CLIENT_OCPD = "/AppInfo/clientOcpd";
    private final Context mContext;

    public OcpcBll(Context context) {
        this.mContext = context;
    }

    /** The attribution id of this installation, created on first use. */
    public String getTrackId() {
        String trackId = ShareDataManager.getInstance().getString(SP_TRACK_ID, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
        if (TextUtils.isEmpty(trackId)) {
            trackId = UUID.randomUUID().toString();
            ShareDataManager.getInstance().put(SP_TRACK_ID, trackId, ShareDataManager.SHAREDATA_NOT_CLEAR);
        }
        return trackId;
    }

    /** Reports an attribution step of the given type. */
    public void getOpenInstallData(String type) {
        getOpenInstallData(type, 0);
    }

    /**
     * Reports an attribution step.
     *
     * @param type kind of step ("1" activation, "2" registration, "3" start)
     * @param from where the step happened
     */
    public void getOpenInstallData(final String type, int from) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("type", type);
        params.addBodyParam("from", String.valueOf(from));
        params.addBodyParam("trackId", getTrackId());
        params.addBodyParam("channel", AppBll.getAppChannel());
        new BaseHttpBusiness(mContext).sendPost(AppConfig.HTTP_HOST + URL_CLIENT_OCPD, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object data = responseEntity.getJsonObject();
                if (data instanceof JSONObject) {
                    String trackId = ((JSONObject) data).optString("trackId");
                    if (!TextUtils.isEmpty(trackId)) {
                        ShareDataManager.getInstance().put(SP_TRACK_ID, trackId, ShareDataManager.SHAREDATA_NOT_CLEAR);
                    }
                }
            }
        });
    }
}
