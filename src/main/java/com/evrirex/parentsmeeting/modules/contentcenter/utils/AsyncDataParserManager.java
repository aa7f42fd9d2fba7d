/*
 * Runs a parser and then a chain of decorators on one shared background thread, and hands the
 * result, or an error message, to the callback on the main thread. The executor has a single
 * thread, so parse requests run one at a time in the order they were submitted. Their callbacks
 * are posted to the main looper in that same order.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.ParseCallback;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Parses server answers on a background thread, runs the decorators in order, and reports the
 * result on the main thread.
 */
public class AsyncDataParserManager {
    private static final String TAG = "AsyncDataParserManager";
    /** Flag passed to onSuccess: the whole model was parsed anew. */
    public static final int UPDATE_ALL = 1;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AsyncDataParserManager() {
    }

    public static <T> void parse(final JSONObject jsonObject, final IDataParser<T> parser,
                                 final List<IDataDecorator<T>> decorators, final ParseCallback<T> callback) {
        // With no parser nothing is scheduled, and the callback is never called.
        if (parser == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = parser.parse(jsonObject);
                    if (decorators != null) {
                        for (IDataDecorator<T> decorator : decorators) {
                            if (decorator != null) {
                                // Each decorator receives the previous one's output, so list order
                                // matters; null entries in the list are skipped.
                                result = decorator.decorate(result);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "parse", e);
                    // An exception without a message, such as a bare NullPointerException, falls
                    // back to toString, for example "java.lang.NullPointerException".
                    final String message = e.getMessage() == null ? e.toString() : e.getMessage();
                    if (callback != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(message);
                            }
                        });
                    }
                    return;
                }
                final T entity = result;
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is always UPDATE_ALL, and a null result from the parser or
                            // decorators is still delivered as a success.
                            callback.onSuccess(UPDATE_ALL, entity);
                        }
                    });
                }
            }
        });
    }
}
