package com.dalsaren.pelretia;

import android.app.Activity;

import org.junit.Test;

/** The README's start command: the launcher screen, as a user starts the app, then what it shows. */
public class StartApp extends AppTestCase {
    @Test
    public void start() {
        launch(SplashActivity.class);
        Activity reached = next(LanguageActivity.class);
        System.out.println("Backend stand-in: SOCKS5 on 127.0.0.1:" + backend.socksPort()
                + ", served " + backend.requests);
        System.out.println("Reached " + reached.getClass().getSimpleName() + ":\n" + texts(reached));
    }
}
