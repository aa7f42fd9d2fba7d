package com.evrirex.parentsmeeting.modules.personals.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.LogisticsBoxEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Data of the "mine" page that comes from the server: the learning-box delivery entry and the
 * collections block (follows, favourites...).
 */
public class PersonalBll extends BaseBll {

    /**
     * Reads the server's sections; fields holding Android objects (a tool's local page Bundle) are
     * set by the app, never sent, so the reader leaves them out.
     */
    private static final Gson SECTION_GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaredClass().getName().startsWith("android.");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private final BaseHttpBusiness http;

    public PersonalBll(Context context) {
        super(context);
        http = new BaseHttpBusiness(context);
    }

    /** The callback gets a {@link LogisticsBoxEntity} (null when there is no box on its way). */
    public void getLogisticsBox(final AbstractBusinessDataCallBack callBack) {
        http.sendPost(PersonalsConfig.URL_POST_INQUERY_EXPRESS_STATE, new HttpRequestParams(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object json = responseEntity.getJsonObject();
                LogisticsBoxEntity entity = json == null ? null
                        : JsonUtil.getEntityFromJson(json.toString(), LogisticsBoxEntity.class);
                if (callBack != null) {
                    callBack.onDataSucess(entity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callBack != null) {
                    callBack.onDataFail(-1, msg);
                }
            }
        });
    }

    /** The callback gets the List&lt;MineV2ItemEntity&gt; of the collections block (may be null). */
    public void getAppMineCollections(final AbstractBusinessDataCallBack callBack) {
        http.sendPost(PersonalsConfig.URL_MINE_COLLECTIONS, new HttpRequestParams(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object json = responseEntity.getJsonObject();
                List<MineV2ItemEntity> list = null;
                if (json != null) {
                    try {
                        list = SECTION_GSON.fromJson(json.toString(),
                                new TypeToken<List<MineV2ItemEntity>>() {
                                }.getType());
                    } catch (RuntimeException e) {
                        logger.e("collections", e);
                    }
                }
                if (callBack != null) {
                    callBack.onDataSucess(list);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callBack != null) {
                    callBack.onDataFail(-1, msg);
                }
            }
        });
    }
}
