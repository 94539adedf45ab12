package backend;

import org.junit.runner.notification.RunListener;

/**
 * Named in surefire's configuration: brings the backend stand-in up on loopback and points the
 * JVM's sockets at it (socksProxyHost), before the Application's first request. Robolectric's
 * sandbox shares this package with the JVM (AppTestRunner), so there is one backend.
 */
public class BackendListener extends RunListener {
    public static final Backend BACKEND = start();

    static Backend start() {
        try {
            Backend backend = Backend.start();
            System.setProperty("socksProxyHost", "127.0.0.1");
            System.setProperty("socksProxyPort", String.valueOf(backend.socksPort()));
            return backend;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
