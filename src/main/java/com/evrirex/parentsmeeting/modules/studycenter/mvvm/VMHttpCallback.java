/*
 * Bridges an HTTP callback to two LiveData objects. A successful answer's JSON object is turned
 * into text, parsed with fastjson into the data class given at construction, and set on the data
 * LiveData. An empty answer, a parse failure, a transport failure or a server error each set a
 * text on the error LiveData instead. setValue is used, so these callbacks must run on the main
 * thread.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * HttpCallBack of the view models: parses the answer's data into the data class and posts it, or
 * posts the error text.
 */
public class VMHttpCallback<D> extends HttpCallBack {

    private final Class<D> mDataClass;
    private final MutableLiveData<D> mData;
    private final MutableLiveData<String> mError;

    public VMHttpCallback(Class<D> dataClass, MutableLiveData<D> data, MutableLiveData<String> error) {
        super(false);
        this.mDataClass = dataClass;
        this.mData = data;
        this.mError = error;
    }

    @Override
    public void onPmSuccess(ResponseEntity responseEntity) {
        Object json = responseEntity.getJsonObject();
        if (json == null) {
            mError.setValue("数据为空");
            return;
        }
        try {
            // A fastjson parse error is a RuntimeException, so it is caught here and reported as
            // the parse-failure text instead of crashing.
            mData.setValue(JSON.parseObject(json.toString(), mDataClass));
        } catch (RuntimeException e) {
            mError.setValue("数据解析失败");
        }
    }

    @Override
    public void onPmFailure(Throwable error, String msg) {
        mError.setValue(msg == null ? "网络异常" : msg);
    }

    @Override
    public void onPmError(ResponseEntity responseEntity) {
        // A non-null entity passes its own error message through, and that message may itself be
        // null.
        mError.setValue(responseEntity == null ? "请求失败" : responseEntity.getErrorMsg());
    }

    /**
     * The class given as type argument number index of clazz's generic superclass (walking up to
     * the first parameterised one), or Object.class.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getSuperClassTypeParameter(Class<?> clazz, int index) {
        // Walks up from clazz and stops at the first parameterised superclass. For M extends
        // BaseViewModel<Req, Resp> with index 1 it returns Resp, and a List<Foo> argument gives
        // List. A type variable, or an index past the arguments, gives Object.
        Class<?> c = clazz;
        while (c != null) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                if (index < args.length) {
                    Type t = args[index];
                    if (t instanceof Class) {
                        return (Class<T>) t;
                    }
                    if (t instanceof ParameterizedType) {
                        return (Class<T>) ((ParameterizedType) t).getRawType();
                    }
                }
                return (Class<T>) Object.class;
            }
            c = c.getSuperclass();
        }
        return (Class<T>) Object.class;
    }
}
