package com.evrirex.parentsmeeting;

import com.evrirex.common.config.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on 127.0.0.1 for the tests: every request gets an empty successful answer of
 * the app's servers, or the answer set for its path with {@link #answer(String, String)}. {@link #pointAppAtIt()} makes it the app's host domain, so no test reaches an
 * outside address.
 */
public final class LocalServer implements AutoCloseable {
    private static final String ANSWER = "{\"stat\":1,\"msg\":\"\",\"data\":{}}";

    private final ServerSocket socket;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private static LocalServer shared;

    /**
     * One server for the whole test run, never closed: for screens whose config classes join their
     * URLs once, when first loaded (PersonalsConfig...), so that every test reaches the same port.
     * Tests set their answers with {@link #answer} and call {@link #pointAppAtIt()} first.
     */
    public static synchronized LocalServer shared() throws IOException {
        if (shared == null) {
            shared = new LocalServer();
        }
        return shared;
    }

    public LocalServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "LocalServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Sets the app's host domain to this server (system property and the running config). */
    public LocalServer pointAppAtIt() {
        String domain = "127.0.0.1:" + socket.getLocalPort();
        System.setProperty(AppConfig.HOST_DOMAIN_PROPERTY, domain);
        AppConfig.applyHostDomain(domain);
        return this;
    }

    /** Answers requests whose path (without the query) ends with the suffix with the given JSON. */
    public LocalServer answer(String pathSuffix, String json) {
        answers.put(pathSuffix, json);
        return this;
    }

    /** Forgets the answers set and the requests received (for the shared server between tests). */
    public LocalServer reset() {
        answers.clear();
        requests.clear();
        bodies.clear();
        return this;
    }

    /** The bodies of the requests received so far whose path ends with the suffix, in order. */
    public List<String> bodiesTo(String pathSuffix) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < requests.size() && i < bodies.size(); i++) {
            if (path(requests.get(i)).endsWith(pathSuffix)) {
                out.add(bodies.get(i));
            }
        }
        return out;
    }

    private static String path(String requestLine) {
        String[] parts = requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "";
        int q = target.indexOf('?');
        return q < 0 ? target : target.substring(0, q);
    }

    /** Request lines received so far ("GET /api/... HTTP/1.1"). */
    public List<String> getRequests() {
        return requests;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                String requestLine = line == null ? "" : line;
                int length = 0;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                StringBuilder received = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    int c = in.read();
                    if (c < 0) {
                        break;
                    }
                    received.append((char) c);
                }
                String answer = ANSWER;
                for (Map.Entry<String, String> e : answers.entrySet()) {
                    if (path(requestLine).endsWith(e.getKey())) {
                        answer = e.getValue();
                        break;
                    }
                }
                bodies.add(received.toString());
                requests.add(requestLine);
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // closed, or a client went away
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
