package com.dalsaren.pelretia;

import org.junit.runner.notification.RunListener;

import backend.Backend;

/**
 * Named in surefire's configuration: brings the backend stand-in up on loopback and points the
 * JVM's sockets at it (socksProxyHost), before the Application's first request.
 */
public class BackendListener extends RunListener {
    public static final Backend BACKEND = start();

    static Backend start() {
        Backend backend = Backend.start();
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(backend.socksPort()));
        return backend;
    }
}
