/*
 * Keeps one ContentServer for the whole test run, created on the first start and named by the
 * ServiceGenerator base-URL property. serve and stop replace or drop it but keep its port, so URLs
 * handed out earlier stay valid.
 */
package testing;

import contentserver.ContentServer;

import java.io.IOException;

import net.syvonix.loolookids.data.remote.api.ServiceGenerator;

/** One content server stand-in for the whole test run, on a free port; the app is pointed at it. */
public final class TestServer {
    private static ContentServer server;
    private static int port;

    private TestServer() {
    }

    public static synchronized String start() {
        try {
            if (server == null) {
                // Port is 0 the first time, so the OS picks a free one; later starts reuse that
                // port.
                server = new ContentServer(ContentServer.defaultRoot(), port);
                port = server.port();
                System.setProperty(ServiceGenerator.BASE_URL_SETTING, server.baseUrl());
            }
            return server.baseUrl();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized java.util.List<String> requests() {
        return server.requests();
    }

    /** Serves the data folder on the same port instead, until the next stop. */
    public static synchronized void serve(java.nio.file.Path root) throws IOException {
        stop();
        server = new ContentServer(root, port);
    }

    /** Takes the server down until the next start, which brings it back on the same port. */
    public static synchronized void stop() {
        // start first makes sure a server exists, so stop never dereferences null.
        start();
        server.stop();
        server = null;
    }
}
