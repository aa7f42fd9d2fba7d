package com.evrirex.common.http;

import com.evrirex.common.config.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Test helper: a small HTTP server on 127.0.0.1 standing in for the app's hosts. The hosts are set
 * to a test domain (AppConfig.applyHostDomain) and the app's shared OkHttp client sends every
 * request of that domain (and of the default domain, for URLs built before) to this server, path
 * and query unchanged.
 */
public class LocalAppServer implements AutoCloseable {

    public static final String TEST_DOMAIN = "app.test";

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Path and body of each request received, in order. */
    public final List<String[]> requests = new CopyOnWriteArrayList<>();
    private final OkHttpClient savedClient;

    public LocalAppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        final int port = server.getAddress().getPort();
        AppConfig.applyHostDomain(TEST_DOMAIN);
        savedClient = BaseHttp.getDefaultOkHttpClient();
        OkHttpClient local = savedClient.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url();
            if (url.host().endsWith(TEST_DOMAIN) || url.host().endsWith(AppConfig.DEFAULT_HOST_DOMAIN)) {
                url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }).build();
        setClient(local);
    }

    /** Answers requests whose path ends with the suffix with the given JSON body. */
    public LocalAppServer answer(String pathSuffix, String json) {
        answers.put(pathSuffix, json);
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(new String[]{path, read(exchange.getRequestBody())});
        String body = "{\"stat\":0,\"msg\":\"unknown path\"}";
        for (Map.Entry<String, String> e : answers.entrySet()) {
            if (path.endsWith(e.getKey())) {
                body = e.getValue();
                break;
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The requests whose path ends with the suffix. */
    public List<String[]> requestsTo(String pathSuffix) {
        List<String[]> out = new CopyOnWriteArrayList<>();
        for (String[] r : requests) {
            if (r[0].endsWith(pathSuffix)) {
                out.add(r);
            }
        }
        return out;
    }

    @Override
    public void close() {
        setClient(savedClient);
        AppConfig.applyHostDomain(null);
        server.stop(0);
    }

    private static void setClient(OkHttpClient client) {
        try {
            Field f = BaseHttp.class.getDeclaredField("sOkHttpClient");
            f.setAccessible(true);
            f.set(null, client);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
