/*
 * Requests the content of one ad slot and turns the answer into an AdvertEntity for an
 * AbstractBusinessDataCallBack. getAdvert serializes the request's info and client objects to JSON
 * with Gson and sends them through AdvertmanagerHttpManager. On success it picks the slot's object
 * out of the response and parses it. Server errors and transport failures go to onDataFail with
 * different codes.
 */
package com.evrirex.parentsmeeting.module.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.ClientEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.InfoEntity;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertDataParser;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertmanagerHttpManager;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertmanagerHttpResponseParser;

import org.json.JSONObject;

/**
 * 首页弹窗广告请求
 */
public class PopupHttpManager {

    private final AdvertmanagerHttpManager mHttpManager;

    public PopupHttpManager(Context context) {
        mHttpManager = new AdvertmanagerHttpManager(context);
    }

    /**
     * Requests one ad slot. On success the callback gets the parsed {@link AdvertEntity} (with an
     * empty material list when the slot has no ad); any failure reaches onDataFail.
     */
    public void getAdvert(final String adslotUniid, InfoEntity infoEntity, ClientEntity clientEntity,
                          final AbstractBusinessDataCallBack callBack) {
        // A null info or client entity is replaced by an empty one, so the request always carries
        // both JSON bodies.
        Gson gson = new Gson();
        String info = gson.toJson(infoEntity == null ? new InfoEntity() : infoEntity);
        String client = gson.toJson(clientEntity == null ? new ClientEntity() : clientEntity);
        mHttpManager.getAdvert(adslotUniid, 0, info, client, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The slot id is set before parsing, so the callback gets an entity naming the
                // requested slot even when the response holds nothing for it.
                AdvertEntity advertEntity = new AdvertEntity();
                advertEntity.setAdslotUniid(adslotUniid);
                JSONObject slotObject = AdvertmanagerHttpResponseParser.getAdvert(responseEntity, adslotUniid);
                // A missing slot object leaves the entity unparsed, so it still reaches
                // onDataSucess as an empty result rather than a failure.
                if (slotObject != null) {
                    AdvertDataParser.parserAdvert(slotObject, advertEntity);
                }
                callBack.onDataSucess(advertEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Code 1 marks an error answer from the server; a null response gives an empty
                // message instead of throwing.
                callBack.onDataFail(1, responseEntity == null ? "" : responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Code 0 marks a request that failed without a usable response, passing the
                // library's message through.
                callBack.onDataFail(0, msg);
            }
        });
    }
}
