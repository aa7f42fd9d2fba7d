/*
 * Rewrites outgoing requests to developer-chosen servers, but only in non-published builds with a
 * debug login and a non-empty address list in shared data. Requests to the gateway host go to the
 * staging gateway, and other hosts are matched against the lines of that list.
 */
package com.evrirex.common.http;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.xesdebug.asprofiler.no.op.AsProfilerManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 初始化开发环境多IP Interceptor
 */
public class DveIpCheckoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!AppConfig.isPulish && AsProfilerManager.getInstance().isDebugLogin()) {//登录用户
            String ip = ShareDataManager.getInstance().getString("debug_env_dev_ip", "", 2);
            if (!ip.isEmpty()) {
                String host = request.url().host();
                // This rewrite ignores the list's contents, which only need to be non-empty.
                if (host.equals("gateway.service-a.example")) {//替换为测试服域名
                    Request.Builder builder = request.newBuilder();
                    HttpUrl httpUrl = request.url().newBuilder().host("gateway-staging.service-a.example").build();
                    builder.url(httpUrl).addHeader("host", "gateway-staging.service-a.example");
                    request = builder.build();
                } else {
                    String[] ips = ip.split("\n");
                    for (String line : ips) {
                        if (line.contains(host)) {
                            String[] lineIps = line.split(" ");
                            if (lineIps.length == 2) {
                                Request.Builder builder = request.newBuilder();
                                HttpUrl httpUrl = request.url().newBuilder().host(lineIps[0]).scheme("http").build();
                                builder.url(httpUrl).addHeader("host", host);
                                request = builder.build();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return chain.proceed(request);
    }
}
