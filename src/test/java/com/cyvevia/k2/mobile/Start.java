package com.cyvevia.k2.mobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import k2server.K2Server;

/**
 * The app's start under Robolectric, its host: starts the stand-in server, puts the settings file
 * pointing at it on the app's storage, launches MainView, logs on as the seeded user given by
 * -Duser and -Dpassword (anna, anna123), through SignalR when -Dpath gives the Path setting, and
 * saves what the screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        try (K2Server server = AppHost.startServer(System.getProperty("path", ""))) {
            MainView mainView = AppHost.logOn(System.getProperty("user", "anna"), System.getProperty("password", "anna123"));
            System.out.println("Screen saved to " + AppHost.screenshot(mainView, "start"));
        }
    }
}
