package com.dradatro.android.pedometer;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches StartUpActivity as the launcher would, with Robolectric as host and the local
 * servers behind the app (LocalHostApplication), then prints what the screen shows and writes
 * target/start.png. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Activity shown = new Host().start();
        File picture = new File("target/start.png");
        Host.picture(shown, picture);
        System.out.println("== " + shown.getClass().getSimpleName() + " ==");
        System.out.println(Host.screenText(shown));
        System.out.println("== picture: " + picture.getAbsolutePath());
    }
}
