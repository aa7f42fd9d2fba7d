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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on 127.0.0.1 for the tests: every request gets an empty successful answer of
 * the app's servers. {@link #pointAppAtIt()} makes it the app's host domain, so no test reaches an
 * outside address.
 */
public final class LocalServer implements AutoCloseable {
    private static final String ANSWER = "{\"stat\":1,\"msg\":\"\",\"data\":{}}";

    private final ServerSocket socket;
    private final List<String> requests = new CopyOnWriteArrayList<>();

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

    /** Request lines received so far ("GET /api/... HTTP/1.1"). */
    public List<String> getRequests() {
        return requests;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                if (line != null) {
                    requests.add(line);
                }
                int length = 0;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                for (int i = 0; i < length; i++) {
                    in.read();
                }
                byte[] body = ANSWER.getBytes(StandardCharsets.UTF_8);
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
