/*
 * Builds the app's login and device cookies and writes them into the SDK CookieManager for every
 * host returned by WHostsHelper.getWHost(), and can strip those same cookies again.
 * syncWebLoginInner collects the token, client id, session, grade, region and any caller JSON into
 * one CookieBuilder. It passes that text to syncToWeb for the preferred host first and then for
 * each other listed host, flushing after each. syncToWeb either writes the new pairs outright or
 * merges them over the host's existing cookies, and adds is_app (and stu_id when known) last. The
 * async variants and removeXesCookie share one single-thread executor, so queued syncs and
 * removals run one at a time in submission order.
 */
package com.evrirex.parentsmeeting.module.browser.business;

import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.DefaultThreadFactory;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.parentsmeeting.module.browser.config.XesBrowseCofing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class XesWebViewCookieUtils {

    /**
     * Created lazily by getExecutorService; volatile so the double-checked locking there hands
     * other threads a fully built executor.
     */
    private static volatile ThreadPoolExecutor threadPoolExecutor;

    private static ExecutorService getExecutorService() {
        if (threadPoolExecutor == null) {
            synchronized (XesWebViewCookieUtils.class) {
                if (threadPoolExecutor == null) {
                    // One core and one maximum thread with an unbounded queue, so tasks never run
                    // in parallel and are not turned away for lack of room; with
                    // allowCoreThreadTimeOut the idle thread ends after 60 ms and a new one is
                    // made for the next task.
                    threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("WEB"));
                    threadPoolExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return threadPoolExecutor;
    }

    /**
     * Event name used both for the UmsAgent debug event and for the unified system log written
     * after each sync; it is public and not final, so other code can reassign it.
     */
    public static String DEBUG_SYNC_COOKIE = "debug_sync_cookie";

    /***
     * 同步登录信息和手机信息到webview
     *
     * @param url  ：记录到日志的地址
     * @param host ：首先同步Cookie的域名
     */
    public static void syncWebLogin(String url, String host) {
        syncWebLogin(url, null, host);
    }

    /**
     * 同步登录信息和手机信息到webview
     *
     * @param url  ：记录到日志的地址
     * @param host : 首先同步Cookie的域名
     */
    public static Future asyncWebLogin(final String url, final String host) {
        return asyncWebLogin(url, null, host);
    }

    /**
     * 同步登录信息和手机信息到webview
     *
     * @param url  ：记录到日志的地址
     * @param data ：需要更新的cookie内容
     * @param host : 首先同步Cookie的域名
     */
    public static void syncWebLogin(final String url, final JSONObject data, final String host) {
        syncWebLoginInner(url, data, host);
    }

    /**
     * 同步登录信息和手机信息到webview
     *
     * @param url  ：记录到日志的地址
     * @param data ：需要更新的cookie内容
     * @param host : 首先同步Cookie的域名
     */
    public static Future asyncWebLogin(final String url, final JSONObject data, final String host) {
        // Returns at once; the Future completes when syncWebLoginInner has run, which may wait
        // behind earlier queued syncs or removals.
        return getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                syncWebLoginInner(url, data, host);
            }
        });
    }

    /**
     * 同步登录信息和手机信息到webview
     *
     * @param url      ：记录到日志的地址
     * @param data     ：需要更新的cookie内容
     * @param host     : 首先同步Cookie的域名
     * @param finished :当Cookie更新后执行
     */
    public static Future asyncWebLogin(final String url, final JSONObject data, final String host, final Runnable finished) {
        return getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                syncWebLoginInner(url, data, host);
                // Posted to the main thread only after syncWebLoginInner returns, so the callback
                // runs after the cookies have been written and flushed.
                XesMainHandlerUtils.post(finished);
            }
        });
    }

    /**
     * 同步登录信息和手机信息到webview
     *
     * @param url  ：记录到日志的地址
     * @param data ：需要更新的cookie内容
     * @param host : 首先同步Cookie的域名
     */
    public static void syncWebLoginInner(String url, JSONObject data, String host) {
        // With no listed host nothing is written or logged, even when a host argument is given.
        String[] whostArr = WHostsHelper.getWHost();
        if (whostArr == null || whostArr.length == 0) {
            return;
        }
        String token = UserBll.getInstance().getTalToken();
        CookieBuilder cookieBuilder = new CookieBuilder();
        Map<String, String> eventMap = new HashMap<>();
        // An empty or null token is passed as an empty string, so both token keys are still
        // included.
        cookieBuilder.append("tal_token", TextUtils.isEmpty(token) ? "" : token);
        cookieBuilder.append("tal_token_xwyk", TextUtils.isEmpty(token) ? "" : token);
        // These literal names match the XesBrowseCofing constants; removal relies on that match to
        // find and drop these cookies.
        cookieBuilder.append("identifierForClient", AppBll.getInstance().getAppInfoEntity().getAppUUID());
        String sessionid = UmsAgent.getAppSession();
        cookieBuilder.append("client_sessionid", sessionid);
        String gradeid = syncGrade();
        if (!TextUtils.isEmpty(gradeid)) {
            cookieBuilder.append(XesBrowseCofing.client_GRADE, gradeid);
        }
        String regionID = synncRegion();
        if (!TextUtils.isEmpty(regionID)) {
            cookieBuilder.append(XesBrowseCofing.client_REGION, regionID);
        }
        // Caller keys are appended after the built-in ones, and each JSON value becomes text by
        // string concatenation, e.g. 3 becomes "3" and JSONObject.NULL becomes "null". Removal
        // keeps these cookies unless a key shares a name with one in COOKIE_KEYS.
        if (data != null) {
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    cookieBuilder.append(key, "" + data.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        cookieBuilder.flush();
        CookieSyncManager.createInstance(BaseApplication.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The preferred host is written and flushed first, and the loop below skips that same host
        // so it is not written twice; with host B and listed hosts A, B, C the order is B, A, C.
        syncToWeb(host, cookieBuilder.toString(), cookieManager);
        cookieManager.flush();
        for (int i = 0; i < whostArr.length; i++) {
            if (!TextUtils.equals(host, whostArr[i])) {
                syncToWeb(whostArr[i], cookieBuilder.toString(), cookieManager);
                cookieManager.flush();
            }
        }
        eventMap.put("tal_token", token);
        eventMap.put("tal_token_xwyk", token);
        eventMap.put("client_sessionid", sessionid);
        eventMap.put("url", url);
        // Reads back what is now stored for the preferred host, so the debug event records the
        // merged result rather than only the new pairs.
        eventMap.put("url_cookie", cookieManager.getCookie(host));
        UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), DEBUG_SYNC_COOKIE, eventMap);
        HashMap<String, String> imRecev = new HashMap<>();
        imRecev.put("eventtype", DEBUG_SYNC_COOKIE);
        // Adds device, time, memory and user fields to the system log map, writing eventtype again
        // with the same value.
        setCommonLogParam(DEBUG_SYNC_COOKIE, imRecev);
        UnifyLog.simpleSysLog(DEBUG_SYNC_COOKIE, imRecev);
    }

    /**
     * Grade and region ids come from the current selection; an empty or null result makes
     * syncWebLoginInner leave out X-Grade or X-Region.
     */
    public static String syncGrade() {
        String xesGradeID = XesGradeUtils.getSelectGradeId();
        return xesGradeID;
    }

    public static String synncRegion() {
        return XesProvinceUtils.getSelectProvinceId();
    }


    /**
     * Overloads without a host use the same default preferred host; the no-argument form also logs
     * an empty url.
     */
    public static void syncWebLogin(String url) {
        syncWebLogin(url, ".edu-portal.example");
    }

    public static void asyncWebLogin(String url) {
        asyncWebLogin(url, ".edu-portal.example");
    }

    public static void syncWebLogin() {
        syncWebLogin("", ".edu-portal.example");
    }

    /**
     * Writes to the given host, called url here, with one setCookie call per cookie. With no
     * existing cookies the new text is split on ';' and each piece written as is; otherwise both
     * strings are parsed into maps, new values replace old ones of the same name, and every pair,
     * old and new, is rewritten on its own.
     */
    public static void syncToWeb(String url, final String newCookies, CookieManager cookieManager) {
        String oldCookies = cookieManager.getCookie(url);

        final String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        CookieBuilder build_stu_id = new CookieBuilder();
        CookieBuilder build_is_app = new CookieBuilder();
        // stu_id carries the id only while logged in; a known id with no login writes stu_id with
        // an empty value, and an empty id writes no stu_id at all, so in the merge path the
        // previous stu_id stays.
        if (!TextUtils.isEmpty(stuId) && AppBll.getInstance().isAlreadyLogin()) {
            build_stu_id.append(XesBrowseCofing.COOKIE_KEY_STUID, stuId);
        } else {
            build_stu_id.append(XesBrowseCofing.COOKIE_KEY_STUID, "");
        }
        build_is_app.append(XesBrowseCofing.COOKIE_KEY_ISAPP, "true");
        if (TextUtils.isEmpty(oldCookies)) {
            //老的cookie没有,同步新的
            if (!TextUtils.isEmpty(newCookies)) {
                String sets[] = newCookies.split(";");
                for (int i = 0; i < sets.length; i++) {
                    cookieManager.setCookie(url, sets[i], true);
                }
            }
            if (!TextUtils.isEmpty(stuId)) {
                cookieManager.setCookie(url, build_stu_id.toString(), true);
            }
            cookieManager.setCookie(url, build_is_app.toString(), true);
        } else {
            //老的cookie有,合并新的
            Map<String, String> oldMap = CookieBuilder.parseCookies(oldCookies);
            Map<String, String> newMap = CookieBuilder.parseCookies(newCookies);
            // A name present in both maps keeps the new value, e.g. old tal_token=x and new
            // tal_token=y end up as tal_token=y.
            for (Map.Entry<String, String> entry : newMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                key = key.trim();
                oldMap.put(key, value);
            }
            for (Map.Entry<String, String> entry : oldMap.entrySet()) {
                CookieBuilder cookieBuilder = new CookieBuilder();
                String key = entry.getKey();
                String value = entry.getValue();
                cookieBuilder.append(key, value);
                cookieBuilder.flush();
                cookieManager.setCookie(url, cookieBuilder.toString(), true);
            }
            if (!TextUtils.isEmpty(stuId)) {
                cookieManager.setCookie(url, build_stu_id.toString(), true);
            }
            // is_app=true is written last on both paths, whatever newCookies holds.
            cookieManager.setCookie(url, build_is_app.toString(), true);
        }
    }

    /**
     * 清除cookie
     */

    public static Future<?> removeXesCookie() {
        // Runs on the same executor as the async syncs, so a removal queued after a sync runs
        // after it.
        return getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                removeXesCookieInner();
            }
        });
    }

    /**
     * Clears every cookie the CookieManager holds, then restores for each listed host only the
     * cookies whose names are not in COOKIE_KEYS; a host holding "stu_id=5; foo=bar" ends with
     * only foo=bar, and cookies of hosts not in the list are gone for good.
     */
    public static void removeXesCookieInner() {
        //过滤掉自己设置的cookies
        String[] whostArr = WHostsHelper.getWHost();
        if (whostArr == null || whostArr.length == 0) {
            return;
        }

        CookieSyncManager.createInstance(BaseApplication.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        List<String> cookieList = new ArrayList<String>();

        // Snapshots must be taken before removeAllCookie wipes the store; cookieList stays
        // index-aligned with whostArr so each host gets back its own text.
        for (int i = 0; i < whostArr.length; i++) {
            String oldCookies = cookieManager.getCookie(whostArr[i]);
            cookieList.add(oldCookies);
        }

        cookieManager.removeAllCookie();

        for (int i = 0; i < whostArr.length; i++) {
            removeHostCookie(whostArr[i], cookieManager, cookieList.get(i));
        }
    }

    /**
     * Hosts with no saved cookies, or whose text parses to no pairs, get nothing restored.
     */
    private static void removeHostCookie(String host, CookieManager cookieManager, String oldCookies) {
        if (TextUtils.isEmpty(oldCookies)) {
            return;
        }
        Map<String, String> cookies_map = CookieBuilder.parseCookies(oldCookies);
        if (cookies_map == null || cookies_map.size() == 0) {
            return;
        }

        CookieBuilder cookieBuilder = new CookieBuilder();
        for (Map.Entry<String, String> entry : cookies_map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            Loger.d("xes_browser_cookie key=" + key);
            if (!TextUtils.isEmpty(key)) {
                key = key.trim();
            }
            // Names are trimmed before this lookup because contains needs an exact, case-sensitive
            // match; each kept pair is written as its own cookie and the store is flushed once
            // after the loop.
            if (!XesBrowseCofing.COOKIE_KEYS.contains(key)) {
                Loger.d("xes_browser_cookie——add key=" + key);
                CookieBuilder cb = new CookieBuilder();
                cb.append(key, value);
                cb.flush();
                cookieManager.setCookie(host, cb.toString(), true);
            }
        }
        cookieManager.flush();
    }

    /**
     * 公共参数设置
     */
    private static void setCommonLogParam(String eventType, Map<String, String> mData) {
        // The ip value is built by string concatenation, so a null USER_IP is logged as the text
        // "null".
        mData.put("eventtype", "" + eventType);
        mData.put("device", "Android");
        mData.put("s_t", "" + System.currentTimeMillis());
        mData.put("ip", IpAddressUtil.USER_IP + "");
        mData.put("totalmemory", String.valueOf(DeviceUtils.getTotalRam(ContextManager.getContext())));
        mData.put("memoryused", String.valueOf(MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemMb()));
        mData.put("userid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        mData.put("uname", UserBll.getInstance().getMyUserInfoEntity().getRealName());
    }

}
