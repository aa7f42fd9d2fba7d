package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * An HTTP callback that turns the "data" of a successful answer into T (with Gson, from the type
 * argument of the subclass) before handing it to {@link #onPmSuccess(Object)}. For T = String the
 * raw JSON text is passed.
 *
 * @param <T> the type of the answer
 */
public abstract class HttpCallback<T> extends HttpCallBack {

    private static final Gson GSON = new Gson();

    public HttpCallback() {
        super();
    }

    public HttpCallback(DataLoadEntity dataLoadEntity) {
        super(dataLoadEntity);
    }

    @Override
    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
        Object json = responseEntity == null ? null : responseEntity.getJsonObject();
        onPmSuccess(convert(json));
    }

    /** The parsed answer; null when the answer has no data. */
    public abstract void onPmSuccess(T response);

    @SuppressWarnings("unchecked")
    private T convert(Object json) {
        if (json == null) {
            return null;
        }
        Type type = dataType();
        String text = json.toString();
        if (type == null || type == Object.class) {
            return (T) json;
        }
        if (type == String.class) {
            return (T) text;
        }
        return GSON.fromJson(text, type);
    }

    private Type dataType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
            if (args.length > 0) {
                return args[0];
            }
        }
        return null;
    }
}
