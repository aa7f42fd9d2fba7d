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
import java.util.function.Function;

/**
 * A small HTTP server on 127.0.0.1 for the tests: every request gets an empty successful answer of
 * the app's servers. {@link #pointAppAtIt()} makes it the app's host domain, so no test reaches an
 * outside address.
 */
public final class LocalServer implements AutoCloseable {
    private static final String ANSWER = "{\"stat\":1,\"msg\":\"\",\"data\":{}}";

    private final ServerSocket socket;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final Map<String, Function<String, String>> fullAnswers = new ConcurrentHashMap<>();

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

    /**
     * Closes the shared server, if open, freeing the run's port (the test plug-in ProcessStateReset
     * does it before each test: the live rooms' LiveRoomServer binds that port too).
     */
    public static synchronized void closeShared() throws IOException {
        if (shared != null) {
            shared.close();
            shared = null;
        }
    }

    /**
     * The port of the run's servers (this one and the live rooms' LiveRoomServer): config classes
     * join it into their URLs once, when loaded.
     */
    public static int port;

    /**
     * A new server on the run's port (the shared one, if open, is closed first: tests run one at a
     * time), so URLs joined by an earlier test still reach it.
     */
    public LocalServer() throws IOException {
        synchronized (LocalServer.class) {
            closeShared();
            socket = bind();
            if (port == 0) {
                port = socket.getLocalPort();
            }
        }
        Thread thread = new Thread(this::serve, "LocalServer");
        thread.setDaemon(true);
        thread.start();
    }

    private static ServerSocket bind() throws IOException {
        for (int attempt = 0; port != 0 && attempt < 20; attempt++) {
            try {
                ServerSocket reused = new ServerSocket();
                reused.setReuseAddress(true);
                reused.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
                return reused;
            } catch (IOException e) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Sets the app's host domain to this server (system property and the running config). */
    public LocalServer pointAppAtIt() {
        String domain = "127.0.0.1:" + socket.getLocalPort();
        System.setProperty(AppConfig.HOST_DOMAIN_PROPERTY, domain);
        AppConfig.applyHostDomain(domain);
        return this;
    }

    /**
     * Answers requests whose path ends with the given one with this "data" (a JSON value) in the
     * app's successful answer, instead of the empty one.
     */
    public LocalServer answer(String pathEnd, String data) {
        answers.put(pathEnd, data);
        return this;
    }

    /**
     * Answers requests whose path ends with the given one with the whole answer text that the
     * function makes of the request body (the form or JSON text sent), e.g. a business error.
     */
    public LocalServer answer(String pathEnd, Function<String, String> bodyToAnswer) {
        fullAnswers.put(pathEnd, bodyToAnswer);
        return this;
    }

    /** Answers requests whose path ends with the given one with this whole answer text. */
    public LocalServer answerWhole(String pathEnd, String answer) {
        return answer(pathEnd, body -> answer);
    }

    /** Forgets the answers set and the requests received (for the shared server between tests). */
    public LocalServer reset() {
        answers.clear();
        fullAnswers.clear();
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

    /** Request lines received so far ("GET /api/... HTTP/1.1"). */
    public List<String> getRequests() {
        return requests;
    }

    /** Request bodies received so far, in the order of {@link #getRequests()}. */
    public List<String> getBodies() {
        return bodies;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The path of a request line ("POST /a/b?x=1 HTTP/1.1" gives "/a/b"), without its query. */
    private static String path(String requestLine) {
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "";
        int query = target.indexOf('?');
        return query < 0 ? target : target.substring(0, query);
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                if (requestLine == null) {
                    continue; // an empty connection: no request, so no body either
                }
                requests.add(requestLine);
                String line;
                int length = 0;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                StringBuilder sent = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    int c = in.read();
                    if (c < 0) {
                        break;
                    }
                    sent.append((char) c);
                    // a multi-byte character counts its bytes in Content-Length
                    if (c >= 0x80) {
                        i += c >= 0x800 ? 2 : 1;
                    }
                }
                bodies.add(sent.toString());
                String answer = ANSWER;
                String path = path(requestLine);
                for (Map.Entry<String, String> entry : answers.entrySet()) {
                    if (path.endsWith(entry.getKey())) {
                        answer = "{\"stat\":1,\"msg\":\"\",\"data\":" + entry.getValue() + "}";
                    }
                }
                for (Map.Entry<String, Function<String, String>> entry : fullAnswers.entrySet()) {
                    if (path.endsWith(entry.getKey())) {
                        answer = entry.getValue().apply(sent.toString());
                    }
                }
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
