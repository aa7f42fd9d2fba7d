/*
 * Turns a request description plus a Bundle of parameters into a FetcherMetadata and hands it to a
 * pluggable fetcher held by a lazily created singleton. submit reads the Bundle's internal map
 * through the hidden BaseBundle getMap method, which is looked up reflectively in a static
 * initializer and looked up again on demand if that failed. It then copies the map through
 * washKeys, which drops skip keys and renames keys. The default fetcher only logs the metadata;
 * setDataAcceleratedFetcher replaces it, and a null fetcher turns fetcher into a no-op.
 */
package com.evrirex.common.acc.data;

import android.os.Bundle;
import android.util.Log;

import com.evrirex.common.acc.data.fetcher.FetcherMetadata;
import com.evrirex.common.acc.data.fetcher.IDataAcceleratedFetcher;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 数据预加载
 */
public class DataPreloadManager {

    private static final String TAG = DataPreloadManager.class.getSimpleName();

    /**
     * Receives every FetcherMetadata built by submit, since submit routes through getInstance. It
     * starts as a DefaultFetcher.
     */
    private IDataAcceleratedFetcher dataAcceleratedFetcher;

    private static DataPreloadManager sDataPreloadManager;

    /**
     * submit always uses this shared instance, so a fetcher set on an instance made with the
     * public constructor never sees submitted requests.
     */
    public static DataPreloadManager getInstance() {
        if (sDataPreloadManager == null) {
            sDataPreloadManager = new DataPreloadManager();
        }
        return sDataPreloadManager;
    }

    public DataPreloadManager() {
        this.dataAcceleratedFetcher = new DefaultFetcher();
    }

    public IDataAcceleratedFetcher getDataAcceleratedFetcher() {
        return dataAcceleratedFetcher;
    }

    public void setDataAcceleratedFetcher(IDataAcceleratedFetcher dataAcceleratedFetcher) {
        this.dataAcceleratedFetcher = dataAcceleratedFetcher;
    }

    public void fetcher(FetcherMetadata fetcherMetadata) {
        if (dataAcceleratedFetcher != null) {
            dataAcceleratedFetcher.fetcher(fetcherMetadata);
        }
    }

    /**
     * Cached reflective handle to BaseBundle#getMap. It stays null if the static lookup failed,
     * and submit then retries the lookup.
     */
    private static Method METHOD_BUNDLE_GET_MAP;

    static {
        try {
            // NOTICE: BaseBundle#getMap is a hidden method
            METHOD_BUNDLE_GET_MAP = Bundle.class.getSuperclass().getDeclaredMethod("getMap");
            METHOD_BUNDLE_GET_MAP.setAccessible(true);
        } catch (Exception e) {
            // ignore this exception
            e.printStackTrace();
        }
    }

    public static Map<String, String> convertBundle2Map(Bundle bundle) {
        int size = bundle.size();
        Map<String, String> paramsMap;
        try {
            Method method = Bundle.class.getMethod("getMap");
            paramsMap = (Map<String, String>) method.invoke(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void submit(String host, String method, int strategy, Class<?> convert,
            String cacheTag, String[] skipKeys, String[] changeKeys, Bundle params) {
        // This count is compared against the size of the reflected map below.
        int size = params.size();
        Map<String, Object> paramsMap = null;
        try {
            if (METHOD_BUNDLE_GET_MAP == null) {
                METHOD_BUNDLE_GET_MAP = Bundle.class.getSuperclass().getDeclaredMethod("getMap");
                METHOD_BUNDLE_GET_MAP.setAccessible(true);
            }
            paramsMap = (Map<String, Object>) METHOD_BUNDLE_GET_MAP.invoke(params);
        } catch (Exception e) {
            e.printStackTrace();
            //ignore this
        }
        // If reflection failed, mapSize is 0, so any non-empty Bundle returns here without
        // fetching. For example, 3 extras with no map gives 0 != 3. An empty Bundle with a null
        // map passes the check and submits empty params.
        int mapSize = (paramsMap != null ? paramsMap.size() : 0);
        if (mapSize != size) {
            return;
        }
        FetcherMetadata metaData = new FetcherMetadata();
        // Working on a copy keeps the skips and renames from touching the Bundle's own map.
        Map<String, Object> newParams = new HashMap<>();
        washKeys(skipKeys, changeKeys, paramsMap, newParams);
        metaData.setHost(host);
        metaData.setMethod(method);
        metaData.setParams(newParams);
        metaData.setStrategy(strategy);
        metaData.setCacheTag(cacheTag);
        metaData.setConvertClass(convert);
        DataPreloadManager.getInstance().fetcher(metaData);
    }

    /**
     * Copies every input entry, then removes each non-null skip key, then applies renames written
     * as "old=new". A null input leaves output unchanged.
     */
    private static void washKeys(String[] skipKeys, String[] changeKeys, Map<String, Object> input, Map<String, Object> output) {
        if (input != null) {
            for (Map.Entry<String, Object> entry : input.entrySet()) {
                output.put(entry.getKey(), entry.getValue());
            }
            if (skipKeys != null) {
                for (String skipKey : skipKeys) {
                    if (skipKey == null) {
                        continue;
                    }
                    output.remove(skipKey);
                }
            }
            if (changeKeys != null) {
                for (String changeKey : changeKeys) {
                    if (changeKey == null) {
                        continue;
                    }
                    // "uid=userId" splits into ["uid","userId"], so the value under uid moves to
                    // userId. "a=b=c" gives 3 parts and "a=" gives 1 part (split drops the
                    // trailing empty string), so both are skipped. A rename whose new key already
                    // exists overwrites that key's value.
                    String[] changes = changeKey.split("=");
                    if (changes.length != 2) {
                     continue;
                    }
                    if (!output.containsKey(changes[0])) {
                        continue;
                    }
                    if (changes[1] == null) {
                        continue;
                    }
                    // The old key is removed before the new one is put, so "k=k" keeps its value.
                    Object value = output.get(changes[0]);
                    // remove old key first
                    output.remove(changes[0]);
                    // update new key
                    output.put(changes[1], value);
                }
            }

        }
    }


    /**
     * Used until setDataAcceleratedFetcher installs another fetcher. It only logs.
     */
    public static class DefaultFetcher implements IDataAcceleratedFetcher {

        @Override
        public void fetcher(FetcherMetadata fetcherMetadata) {
            Log.d(TAG, "fetcher: metaData -> " + fetcherMetadata);
        }
    }

    /**
     * Returns a fresh random UUID string on each call.
     */
    public String genId() {
        return UUID.randomUUID().toString();
    }

}
