package com.evrirex.parentsmeeting.modules.xesmall;

import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;

import java.io.IOException;

/**
 * The local server of the shop's tests. XesMallConfig builds its URLs once, from the host domain
 * set when it is first used, so all shop tests of a run share one server and point the app at it.
 */
public final class MallServer {
    private MallServer() {
    }

    /** The run's shared server, with the app's hosts pointed at it. */
    public static LocalServer get() throws IOException {
        LocalServer server = LocalServer.shared();
        server.pointAppAtIt();
        if (!XesMallConfig.URL_POST_DROP_PRODUCTS.startsWith("http://127.0.0.1:" + server.getPort() + "/")) {
            throw new IllegalStateException("the shop's URLs were built for another host: " + XesMallConfig.URL_POST_DROP_PRODUCTS);
        }
        return server;
    }
}
