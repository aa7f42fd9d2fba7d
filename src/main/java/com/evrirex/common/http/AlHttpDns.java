/*
 * Serves as an OkHttp Dns that prefers addresses from an HttpDns service and falls back to the
 * system resolver, then to a second HttpDns try and then to a backup IP. initConfig, run by the
 * private constructor behind getInstance, seeds the service from the host list cached in shared
 * data and schedules preResolve. preResolve fetches the remote list, registers new hosts and
 * caches the list for the next start. The hosts kept in hostAndTimes drive alip and the failure
 * counts in onFailure, while lookup records in a thread-local LooUpType which path answered each
 * call.
 */
package com.evrirex.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.probe.IPProbeItem;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.unifylog.UnifyLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlHttpDns implements Dns {

    protected Logger logger = LoggerFactory.getLogger(LOGTAG);
    private static String LOGTAG = "AlHttpDnsLog";
    public static final String SP_COMMON_HTTP_HOSTS = "sp_common_http_hosts";
    public static final String SP_COMMON_HTTP_BACK_IP = "sp_common_http_back_ip";
    private static final String EVENT_ID = "app_http_dns_v1";

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile AlHttpDns mInstance;
    /**
     * Created lazily by whichever of initConfig or preResolve first has hosts to load; while it is
     * null, alip returns null and lookup goes straight to the system resolver.
     */
    private HttpDnsService httpdns;
    /**
     * Hosts from the dnslist and livednslist arrays, each with a failure count and the last
     * addresses lookup got from HttpDns; alip and onFailure act only on hosts found here.
     */
    private ArrayList<HostAndTime> hostAndTimes = new ArrayList<>();

    /**
     * Filled per lookup call: altype becomes 1 when HttpDns was set up but had no IP, and logtype
     * names the path that answered, 1 HttpDns, 2 system resolver, 3 HttpDns after a system
     * failure, 4 backup IP.
     */
    public static class LooUpType {
        public int altype = 0;
        public int logtype = 0;

        @Override
        public String toString() {
            return "LooUpType{" +
                    "altype=" + altype +
                    ", logtype=" + logtype +
                    '}';
        }
    }

    private final String baseHost = AppConfig.hostName("base");
    private final String baseXueHost = AppConfig.hostName("base-xue");

    private final String baseNewAppHost = AppConfig.hostName("app");
    /**
     * Counted by onFailure for the three base hosts only; once it reaches 10, lookup stops making
     * its second HttpDns try for them after a system failure.
     */
    private int baseHostError = 0;
    /**
     * Extra address that lookup appends or falls back to for hosts ending in one of the three
     * checked suffixes; while it is null, that behaviour is off.
     */
    private String backip = null;
    private static final String BACK_IP = "xwx_backip";//备用ip
    private boolean isLive = false;//是否直播进程
    private final String DNS_APP_ID = "YOUR_HTTPDNS_ACCOUNT_ID";//阿里云appid
    private String procName;
    /**
     * Failure count for preResolve, kept across calls and only ever incremented.
     */
    private int tryTime = 0;

    /**
     * Each lookup call stores a new LooUpType here, so code on the same thread can read afterwards
     * how its last lookup was served.
     */
    public ThreadLocal<LooUpType> local = new ThreadLocal<>();

    private AlHttpDns() {
        initConfig();
    }

    /**
     * Does nothing unless the build is a published one with privacy consent, and acts only in the
     * main process or its ":livevideo" process; any exception is reported and also skips
     * scheduling preResolve.
     */
    public void initConfig() {
        if (AppConfig.isPulish && AppConfig.privacyOk) {
            try {
                final Context context = ContextManager.getContext();
                procName = Utils.getCurProcessName(context);
                logger.d("initConfig:procName=" + procName);
                // isLive is assigned only when the first comparison fails, because ||
                // short-circuits; in the main process it keeps its earlier value, which is false
                // after construction.
                if (procName != null && (procName.equals(context.getPackageName()) || (isLive = procName.equals(context.getPackageName() + ":livevideo")))) {
                    // Reads the list that preResolve saved on an earlier successful run; the
                    // default "{}" has length 0 and leads to the first-run branch below.
                    String data = ShareDataManager.getInstance().getString(SP_COMMON_HTTP_HOSTS, "{}", 2);
                    JSONObject dataObj = new JSONObject(data);
                    logger.d("initConfig:length=" + dataObj.length() + ",isLive=" + isLive + ",json=" + data);
                    if (dataObj.length() > 0) {
                        // The null fallback leaves backip null when the cached list carries no
                        // backup IP.
                        backip = dataObj.optString(BACK_IP, null);
                        // The null check keeps a single service instance if initConfig runs again;
                        // expired and cached IPs are both allowed on it.
                        if (httpdns == null) {
                            httpdns = HttpDns.getService(ContextManager.getContext(), DNS_APP_ID);
                            httpdns.setLogEnabled(AppConfig.DEBUG);
                            httpdns.setExpiredIPEnabled(true);
                            httpdns.setCachedIPEnabled(true);
                        }
                        ArrayList<String> preResolveHosts = new ArrayList<String>();
                        // Cleared first so that a repeated initConfig rebuilds the host list
                        // instead of appending to it.
                        hostAndTimes.clear();
                        // A cached object without dnslist makes getJSONArray throw, which ends
                        // initConfig in the outer catch.
                        JSONArray jsonArray = dataObj.getJSONArray("dnslist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String host = jsonArray.getString(i);
                            preResolveHosts.add(host);
                            HostAndTime hostAndTime = new HostAndTime();
                            hostAndTime.setHost(host);
                            hostAndTimes.add(hostAndTime);
                        }
                        // Live hosts are both pre-resolved and probed on port 443, while plain
                        // dnslist hosts are only pre-resolved.
                        if (dataObj.has("livednslist")) {
                            jsonArray = dataObj.getJSONArray("livednslist");
                            List<IPProbeItem> ipProbeItemList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String host = jsonArray.getString(i);
                                preResolveHosts.add(host);
                                HostAndTime hostAndTime = new HostAndTime();
                                hostAndTime.setHost(host);
                                hostAndTimes.add(hostAndTime);
                                ipProbeItemList.add(new IPProbeItem(host, 443));
                            }
                            if (ipProbeItemList.size() > 0) {
                                //测速、调整IP顺序
                                httpdns.setIPProbeList(ipProbeItemList);
                            }
                        }
                        httpdns.setPreResolveHosts(preResolveHosts);
                    } else {
                        // With no cached list, backip gets a fixed address and no hosts are
                        // registered here, so alip returns null for every host until preResolve
                        // registers some.
                        backip = "203.0.113.10";
                        //异步解析基础域名
                        ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    long startTime = System.nanoTime();
                                    // Elapsed time is only logged and any failure only printed;
                                    // the resolved addresses are not kept.
                                    InetAddress.getAllByName(baseHost);
                                    InetAddress.getAllByName(baseXueHost);
                                    InetAddress.getAllByName(baseNewAppHost);
                                    long costtime = (System.nanoTime() - startTime);
                                    logger.d("baseHost:time=" + costtime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        if (httpdns == null) {
                            httpdns = HttpDns.getService(ContextManager.getContext(), DNS_APP_ID);
                            httpdns.setLogEnabled(AppConfig.DEBUG);
                            httpdns.setExpiredIPEnabled(true);
                            httpdns.setCachedIPEnabled(true);
                        }
                        ArrayList<String> preResolveHosts = new ArrayList<String>();
                        // On this path only the backup address is pre-resolved and probed.
                        preResolveHosts.add(backip);
                        List<IPProbeItem> ipProbeItemList = new ArrayList<>();
                        ipProbeItemList.add(new IPProbeItem(backip, 443));
                        //测速、调整IP顺序
                        httpdns.setIPProbeList(ipProbeItemList);
                        httpdns.setPreResolveHosts(preResolveHosts);
                    }
                    //请求配置信息
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 100 ms later on the main handler, after either branch has set
                            // up the service.
                            preResolve();
                        }
                    }, 100);
                }
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 请求配置信息
     */
    private void preResolve() {
        // Continues the setup begun in initConfig: the remote config for key yk_httpdns and this
        // app's version code decides whether HttpDns stays on and which hosts it serves.
        final Context context = ContextManager.getContext();
        logger.d("preResolve:context=" + context);
        // Without a context no request is sent and no retry is scheduled.
        if (context == null) {
            return;
        }
        AlHttpDnsHttp alHttpHttp = new AlHttpDnsHttp(context);
        alHttpHttp.requestConfigure("yk_httpdns", String.valueOf(AppUtils.getAppVersionCode(context)), "0",
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        logger.d("preResolve:onPmSuccess:responseEntity=" + responseEntity.getJsonObject());
                        try {
                            // The host list arrives as a JSON string nested under
                            // data.httpdns.configdata.data and is parsed a second time; a missing
                            // key on this path throws into the catch below before any state
                            // changes.
                            String data = ((JSONObject) responseEntity.getJsonObject()).getJSONObject("data").
                                    getJSONObject("httpdns").getJSONObject("configdata").getString("data");
                            JSONObject dataObj2 = new JSONObject(data);
                            logger.d("preResolve:onPmSuccess:dataObj2=" + dataObj2);
                            // An isopen other than 1, including a missing one, clears the
                            // registered hosts and skips saving, so the cached list from the last
                            // enabled config is still used on the next start.
                            if (dataObj2.optInt("isopen") == 1) {
                                backip = dataObj2.optString(BACK_IP, null);
                                if (httpdns == null) {
                                    httpdns = HttpDns.getService(ContextManager.getContext(), DNS_APP_ID);
                                    httpdns.setLogEnabled(AppConfig.DEBUG);
                                    httpdns.setExpiredIPEnabled(true);
                                    httpdns.setCachedIPEnabled(true);
                                }
                                ArrayList<String> preResolveHosts = new ArrayList<String>();
                                // isUpdate is true when no hosts are registered yet, as after the
                                // first-run branch of initConfig; then the whole list is probed
                                // and pre-resolved at once, otherwise only hosts not yet
                                // registered are requested one by one.
                                boolean isUpdate = hostAndTimes.isEmpty();
                                JSONArray jsonArray = dataObj2.getJSONArray("dnslist");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String host = jsonArray.getString(i);
                                    preResolveHosts.add(host);
                                    HostAndTime hostAndTime = new HostAndTime();
                                    hostAndTime.setHost(host);
                                    // Hosts that contains reports as already present are skipped,
                                    // so a host loaded from the cached list gets no new request.
                                    if (!hostAndTimes.contains(hostAndTime)) {
                                        hostAndTimes.add(hostAndTime);
                                        if (!isUpdate) {
                                            //异步通知入队
                                            httpdns.getIpByHostAsync(host);
                                        }
                                    }
                                }
                                if (dataObj2.has("livednslist")) {
                                    jsonArray = dataObj2.getJSONArray("livednslist");
                                    List<IPProbeItem> ipProbeItemList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String host = jsonArray.getString(i);
                                        preResolveHosts.add(host);
                                        HostAndTime hostAndTime = new HostAndTime();
                                        hostAndTime.setHost(host);
                                        if (!hostAndTimes.contains(hostAndTime)) {
                                            hostAndTimes.add(hostAndTime);
                                            if (!isUpdate) {
                                                //异步通知入队
                                                httpdns.getIpByHostAsync(host);
                                            }
                                        }
                                        // Every live host goes into the probe list, but that list
                                        // is applied only when isUpdate is true.
                                        ipProbeItemList.add(new IPProbeItem(host, 443));
                                    }
                                    if (isUpdate && ipProbeItemList.size() > 0) {
                                        //测速、调整IP顺序
                                        httpdns.setIPProbeList(ipProbeItemList);
                                    }
                                }
                                if (isUpdate) {
                                    //批量解析
                                    httpdns.setPreResolveHosts(preResolveHosts);
                                }
                                // Saved for initConfig, which takes its cached branch on the next
                                // start.
                                ShareDataManager.getInstance().put(SP_COMMON_HTTP_HOSTS, "" + dataObj2, 2);
                            } else {
                                hostAndTimes.clear();
                            }
                        } catch (Exception e) {
                            XrsCrashReport.postCatchedException(e);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // An error response is only logged and is not retried, unlike a failure.
                        super.onPmError(responseEntity);
                        logger.d("initConfig:onPmError:responseEntity=" + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        logger.d("initConfig:onPmFailure:msg=" + msg);
                        // Retries after 2 s while the count stays below 4: failures 1, 2 and 3
                        // each schedule a new request and the fourth stops, so at most four
                        // requests go out.
                        tryTime++;
                        if (tryTime < 4) {
                            AppMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    preResolve();
                                }
                            }, 2000);
                        }
                    }
                });
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads from both constructing one.
     */
    public static AlHttpDns getInstance() {
        if (mInstance == null) {
            synchronized (AlHttpDns.class) {
                if (mInstance == null) {
                    mInstance = new AlHttpDns();
                }
            }
        }
        return mInstance;
    }

    /**
     * Linear search by host name with TextUtils.equals, returning the first match or null; an
     * exception while reading the list is printed and also gives null.
     */
    private HostAndTime getHostAndTime(String hostname) {
        try {
            for (int i = 0; i < hostAndTimes.size(); i++) {
                HostAndTime hostAndTime = hostAndTimes.get(i);
                if (TextUtils.equals(hostAndTime.getHost(), hostname)) {
                    return hostAndTime;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Gives the HttpDns address for a registered host as a list of strings; returns null when the
     * service is not set up, the host is not in hostAndTimes, no IP is available, or parsing
     * fails.
     */
    public List<String> alip(String hostname) {
        String ip;
        try {
            if (httpdns == null) {
                return null;
            }
            HostAndTime hostAndTime = getHostAndTime(hostname);
            if (hostAndTime == null) {
                return null;
            }
            long time = System.currentTimeMillis();
            ip = httpdns.getIpByHostAsync(hostname);
            //记录异步解析的时长，并进行上传
            long time2 = System.currentTimeMillis() - time;
            // Only slow calls are reported: a call taking 150 ms is logged with its host and IP,
            // while one taking 80 ms is not.
            if (time2 > 100) { //>100ms
                Map<String, String> logInfo = new HashMap<String, String>();
                logInfo.put("useTime", String.valueOf(time2));
                logInfo.put("hostname", hostname);
                logInfo.put("ip", TextUtils.isEmpty(ip)?"":ip);
                logInfo.put("s_t", System.currentTimeMillis() + "");
                logInfo.put("type", "AlHttpDns");
                logInfo.put("eventtype", "AlHttpDns_alip");
                UnifyLog.writeLiveBusLog(-1, logInfo, "1001829", true);
            }
            if (ip == null) {
                logger.d("alip:hostname=" + hostname);
                return null;
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
            return null;
        }
        try {
            InetAddress[] addresses = InetAddress.getAllByName(ip);
            List<InetAddress> inetAddressList = Arrays.asList(addresses);
            List<String> ips = new ArrayList<>();
            for (int i = 0; i < inetAddressList.size(); i++) {
                ips.add(inetAddressList.get(i).getHostAddress());
            }
            logger.d("alip:hostname=" + hostname + ",ips=" + ips);
            return ips;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries sources in order: HttpDns, the system resolver, a second HttpDns try for base hosts,
     * then the backup IP; the first non-empty result wins, and if none gives addresses it logs the
     * device DNS servers and throws UnknownHostException.
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A fresh LooUpType for each call, so fields set by an earlier lookup on this thread are
        // not reused.
        local.set(new LooUpType());
        logger.d(LOGTAG + "lookup hostName:" + hostname);
        List<InetAddress> ips = null;
        int altype = 0;
        if (httpdns != null) {
        	HostAndTime hostAndTime = getHostAndTime(hostname);
            // A null IP falls through to the system resolver and sets altype to 1; a non-null IP
            // returns from here.
            String ip = httpdns.getIpByHostAsync(hostname);
            if (ip != null) {
                // An UnknownHostException from this call propagates out of lookup without the
                // system resolver being tried.
                InetAddress[] addresses = InetAddress.getAllByName(ip);
                ArrayList<InetAddress> addressesList = new ArrayList<>(Arrays.asList(addresses));
                // For hosts ending in one of the three checked suffixes, the backup IP is appended
                // after the resolved addresses, so OkHttp tries it only after them; if backip
                // cannot be parsed the error is printed and the primary list is kept.
                if (backip != null && (hostname.endsWith(".service-c.example") || hostname.endsWith(".service-b.example") || hostname.endsWith(".service-a.example"))) {
                    try {
                        InetAddress[] addresses2 = InetAddress.getAllByName(backip);
                        addressesList.addAll(Arrays.asList(addresses2));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
                logger.d("lookup_al=" + addressesList);
                ips = addressesList;
                // The host's latest HttpDns addresses are stored on its record only when the host
                // is registered.
                if(hostAndTime != null){
                	hostAndTime.setInetAddresses(addressesList);
                }
                Map<String, String> logInfo = new HashMap<String, String>();
                logInfo.put("logtype", "usingAliDns1");
                logInfo.put("hostname", hostname + "");
                logInfo.put("result", addressesList + "");
                UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, logInfo);
                local.get().logtype = 1;
                return ips;
            }
            altype = 1;
            local.get().altype = 1;
            logger.d(LOGTAG + "lookup ip=null");
        }


        try {
            // Dns.SYSTEM throws UnknownHostException on failure, which sends control to the catch
            // below with ips still null.
            ips = Dns.SYSTEM.lookup(hostname);
            ArrayList<InetAddress> addressesList = new ArrayList<>(ips);
            if (backip != null && (hostname.endsWith(".service-c.example") || hostname.endsWith(".service-b.example") || hostname.endsWith(".service-a.example"))) {
                try {
                    InetAddress[] addresses2 = InetAddress.getAllByName(backip);
                    addressesList.addAll(Arrays.asList(addresses2));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
            logger.d("lookup_sys=" + addressesList);
            ips = addressesList;
            Map<String, String> logInfo = new HashMap<String, String>();
            logInfo.put("logtype", "usingSystemDns");
            logInfo.put("hostname", hostname + "");
            logInfo.put("result", addressesList + "");
            logInfo.put("altype", altype + "");
            UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, logInfo);
            local.get().logtype = 2;
        } catch (Exception e) {
            logger.w(e);
            try {
                // The second HttpDns try applies only to the three base hosts and only while
                // baseHostError is below 10; after ten onFailure calls for those hosts, this step
                // is skipped and only the backup IP remains.
                if ((baseHost.equals(hostname) || baseXueHost.equals(hostname)
                        || baseNewAppHost.equals(hostname))
                        && baseHostError < 10) {//对域名进行特殊处理
                    if (httpdns != null) {
                        String ip = httpdns.getIpByHostAsync(hostname);
                        if (ip != null) {
                            InetAddress[] addresses = InetAddress.getAllByName(ip);
                            ips = Arrays.asList(addresses);
                            Map<String, String> logInfo = new HashMap<String, String>();
                            logInfo.put("logtype", "usingAliDns2");
                            logInfo.put("hostname", hostname + "");
                            logInfo.put("result", ips + "");
                            logInfo.put("basehosterror", baseHostError + "");
                            logInfo.put("altype", altype + "");
                            UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, logInfo);
                            local.get().logtype = 3;
                        }
                    }
                }

            } catch (Exception e1) {
                XrsCrashReport.postCatchedException(e1);
            }
            try {
                // The backup IP is used only when nothing has been found so far and the host
                // matches a checked suffix.
                if (XesEmptyUtils.isEmpty(ips) && backip != null && (hostname.endsWith(".service-c.example") || hostname.endsWith(".service-b.example") || hostname.endsWith(".service-a.example"))) {
                    InetAddress[] addresses2 = InetAddress.getAllByName(backip);
                    ips = Arrays.asList(addresses2);
                    Map<String, String> logInfo = new HashMap<String, String>();
                    // usingBackDns1 marks an empty result and usingBackDns2 a non-empty one.
                    if (XesEmptyUtils.isEmpty(ips)) {
                        logInfo.put("logtype", "usingBackDns1");
                    } else {
                        logInfo.put("logtype", "usingBackDns2");
                    }
                    logInfo.put("hostname", hostname + "");
                    logInfo.put("altype", altype + "");
                    UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, logInfo);
                    local.get().logtype = 4;
                }
            } catch (Exception e1) {
                logger.e(LOGTAG + "lookup hostName", e1);
            }
        }
        if (XesEmptyUtils.isEmpty(ips)) {
            try {
                StringBuilder dnsBuilder = new StringBuilder();
                String[] dnsServers = getDnsFromConnectionManager(ContextManager.getContext());
                for (int i = 0; i < dnsServers.length; i++) {
                    if (!dnsServers[i].isEmpty() && !dnsServers[i].startsWith("192")) {
                        if (dnsBuilder.length() > 0) {
                            dnsBuilder.append(",");
                        }
                        dnsBuilder.append(dnsServers[i]);
                    }
                }
                logger.d("dns2 = " + dnsBuilder.toString());

                Map<String, String> logInfo = new HashMap<>();
                logInfo.put("logtype", "unknownHost");
                logInfo.put("network", NetWorkHelper.getNetworkType(ContextManager.getContext()) + "");
                logInfo.put("hostname", hostname + "");
                logInfo.put("dns", dnsBuilder.toString());
                UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, logInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Thrown in every case that reaches here, after the logging step, whose own errors are
            // only printed.
            throw new UnknownHostException("SYS Broken system behaviour for dns lookup of " + hostname);
        }
        return ips;
    }


    /**
     * Collects DNS server addresses from every network whose type matches the active network's
     * type, for example all Wi-Fi networks when Wi-Fi is active; it returns an empty array for a
     * null context, a call on the main looper thread, or no active network.
     */
    private static String[] getDnsFromConnectionManager(Context context) {
        List<String> dnsServerList = new LinkedList<>();

        if (context == null || Looper.myLooper() == Looper.getMainLooper()) {
            return dnsServerList.toArray(new String[dnsServerList.size()]);
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                for (Network network : cm.getAllNetworks()) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == info.getType()) {
                        for (InetAddress inetAddress : cm.getLinkProperties(network).getDnsServers()) {
                            dnsServerList.add(inetAddress.getHostAddress());
                        }
                    }
                }
            }
        }
        return dnsServerList.isEmpty() ? new String[]{} : dnsServerList.toArray(new String[dnsServerList.size()]);
    }

    /**
     * Counts a failed request for host: increments baseHostError for the three base hosts, then
     * increments the failure count of the first matching registered host and returns it, or
     * returns -1 when the host is not registered.
     */
    public int onFailure(String host, long startTime, Exception exc) {
        if (baseHost.equals(host) || baseXueHost.equals(host)
                || baseNewAppHost.equals(host)) {
            baseHostError++;
        }
        for (int i = 0; i < hostAndTimes.size(); i++) {
            HostAndTime hostAndTime = hostAndTimes.get(i);
            
            if (TextUtils.equals(hostAndTime.getHost(), host)) {
            	int time = hostAndTime.getTime()+1;
            	hostAndTime.setTime(time);
                // At counts 10, 20 and 30 a new HttpDns request goes out; counts 11 to 19 send
                // none.
                if (time % 10 == 0 && httpdns != null) {//每请求10次失败，就查询HTTPDNS一次。
                    httpdns.getIpByHostAsync(host);
                }
                return time;
            }
        }
        return -1;
    }
}
