package com.velviren.essentials;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

import unnamed.SoundManager;

/** The game in MicroEmulator's headless phone, driven through its keys, taps and screens. */
final class Phone {

    /**
     * Key codes the emulator's device uses for these keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /** The urls the game asked the phone to open. */
    static final List<String> opened = new Vector<>();

    /** Starts the MIDlet, with the ad server's address when one is given, and waits for the menu. */
    static Midlet startToMenu(String adServerUrl) throws IOException {
        // Every start adds another listener, so a url can be heard twice; the tests only check
        // that it is contained.
        Message.addListener((level, title, text, error) -> opened.add(text));
        File jad = File.createTempFile("essentials", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            // Without a server url the jad is empty.
            out.write(adServerUrl == null ? "" : "Ad-Server-URL: " + adServerUrl + "\n");
        }
        // The system class loader lets the test and the MIDlet share classes, and so their static
        // fields.
        Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", jad.getPath(),
                Midlet.class.getName()});
        await("the splash picture", () -> current() instanceof SplashCanvas && ((SplashCanvas) current()).splashShown);
        press(SELECT);
        awaitPage("the menu", MenuCanvas.class, Midlet.MENU_PAGE);
        return (Midlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Waits until the page shows and the loading screen's timer, which a tap could still reuse, has stopped. */
    static void awaitPage(String what, Class<?> screen, int page) {
        Midlet midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        await(what, () -> screen.isInstance(current()) && Midlet.Present == page
                && field(LoadingScreen.class, midlet.loadingScreen, "waitTimer") == null);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        // Null while no MIDlet or display is up, as before start or after exit.
        return MIDletBridge.getMIDletAccess() == null || display() == null ? null : display().getCurrent();
    }

    static void press(int key) {
        display().keyPressed(key);
        display().keyReleased(key);
        settle();
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** Waits until the phone has handled the events sent so far. */
    static void settle() {
        final boolean[] done = {false};
        // Runs after the events queued before it, so done marks them handled.
        display().getDisplay().callSerially(() -> done[0] = true);
        await("the events to be handled", () -> done[0]);
    }

    static void await(String what, BooleanSupplier condition) {
        // Each wait fails after 15 seconds, naming what it waited for.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The colour the phone's screen shows at x, y. */
    static int pixel(int x, int y) {
        // Repainted and settled first, so the pixel shows the present state.
        display().repaint();
        settle();
        J2SEDeviceDisplay screen = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        // The mask drops alpha to compare with 0xRRGGBB colours.
        return ((BufferedImage) ((J2SEMutableImage) screen.getDisplayImage()).getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    /** The player of the game's sound id, while it plays. */
    static Object sound(int id) {
        Midlet midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        // Reads SoundManager's private slot array; null when no player is held.
        return ((Object[]) field(SoundManager.class, midlet.sound, "players"))[id];
    }

    /**
     * The owner is null for a static field.
     */
    static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
