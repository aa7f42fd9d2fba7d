/*
 * Adapts HttpCallBack to typed results. The inherited onPmSuccess(ResponseEntity) reads the
 * entity's JSON object, and parse turns it into T using the type argument that dataType reads from
 * the concrete subclass. The result is then handed to the abstract onPmSuccess(T).
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * HttpCallBack of the Chinese preview: turns the "data" of a successful answer into T (the type
 * argument of the anonymous subclass) and hands it to {@link #onPmSuccess(Object)}.
 */
public abstract class ChipvHttpCallback<T> extends HttpCallBack {

    /**
     * One Gson instance serves all callbacks; Gson can be shared across threads for fromJson.
     */
    private static final Gson GSON = new Gson();

    public ChipvHttpCallback() {
        super();
    }

    public ChipvHttpCallback(boolean isShowError) {
        super(isShowError);
    }

    /** The parsed data of a successful answer. */
    protected abstract void onPmSuccess(T data);

    @Override
    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
        // A null entity or null JSON still calls onPmSuccess(T), with null data.
        Object json = responseEntity == null ? null : responseEntity.getJsonObject();
        onPmSuccess(parse(json));
    }

    @SuppressWarnings("unchecked")
    private T parse(Object json) {
        Type type = dataType();
        if (json == null) {
            return null;
        }
        // Example: for new ChipvHttpCallback<TopicSteps>(){...}, dataType gives TopicSteps, so the
        // JSON text goes through Gson. With String the JSON's toString is passed, and for a raw
        // subclass the JSON object is passed unchanged.
        if (type == String.class) {
            return (T) json.toString();
        }
        if (type == null || type == Object.class) {
            return (T) json;
        }
        return GSON.fromJson(json.toString(), type);
    }

    private Type dataType() {
        Class<?> c = getClass();
        // Climbs to the class directly below ChipvHttpCallback, since only that class's declared
        // superclass carries the type argument.
        while (c != null && c.getSuperclass() != ChipvHttpCallback.class) {
            c = c.getSuperclass();
        }
        if (c == null) {
            return null;
        }
        Type sup = c.getGenericSuperclass();
        if (sup instanceof ParameterizedType) {
            return ((ParameterizedType) sup).getActualTypeArguments()[0];
        }
        return null;
    }
}
