/*
 * Boots the MIDlet in a headless emulator and drives it from the loading screen through the splash
 * to the menu. It polls the current screen with await and taps the screen centre. The test checks
 * that the logo ignores a tap and lasts about two seconds, and that a tap on the splash picture
 * then opens the menu.
 */
package com.velviren.essentials;

import static com.velviren.essentials.Phone.await;
import static com.velviren.essentials.Phone.current;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.Headless;

import unnamed.GameUtils;

public class StartTest {

    @Test
    public void startGoesThroughPleaseWaitAndTheLogoToTheSplashThenATapOpensTheMenu() {
        Headless.main(new String[]{"--usesystemclassloader", Midlet.class.getName()});
        await("Please Wait..", () -> current() instanceof LoadingScreen);
        await("the splash", () -> current() instanceof SplashCanvas);
        SplashCanvas splash = (SplashCanvas) current();
        // Timing starts once the splash screen is current.
        long logo = System.currentTimeMillis();
        assertFalse("the logo comes first", splash.splashShown);
        Phone.tap(GameUtils.screenWidth / 2, GameUtils.screenHeight / 2);
        assertSame("a tap on the logo stays", splash, current());
        await("the splash picture", () -> splash.splashShown);
        // Allows 200 ms under the 2 s logo time.
        assertTrue("the logo shows for 2 s", System.currentTimeMillis() - logo > 1800);
        Phone.tap(GameUtils.screenWidth / 2, GameUtils.screenHeight / 2);
        await("the menu", () -> current() instanceof MenuCanvas && Midlet.Present == Midlet.MENU_PAGE);
    }
}
