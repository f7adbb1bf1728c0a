/*
 * Drives the menu screen through keys, taps and reflected state. It covers the focus order and its
 * wrap over the two ads, the music and sound toggles and how SoundManager obeys them, the
 * scrolling info page, and the picture shown while the screen is turned.
 */
package com.velviren.essentials;

import static com.velviren.essentials.Phone.DOWN;
import static com.velviren.essentials.Phone.RIGHT_SOFT;
import static com.velviren.essentials.Phone.SELECT;
import static com.velviren.essentials.Phone.UP;
import static com.velviren.essentials.Phone.await;
import static com.velviren.essentials.Phone.pixel;
import static com.velviren.essentials.Phone.press;
import static com.velviren.essentials.Phone.sound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameUtils;
import unnamed.Settings;

public class MenuTest {

    /**
     * The page that the in-house ad and the Facebook item open. Tests check that opened contains
     * it.
     */
    static final String STUDIO = "https://www.facebook.com/pages/Example-Studio/100000000000000";
    static final int BACKGROUND = 0x96D2F0, INFO = 0xDC00DC, ORIENTATION = 0x8000A0;
    static Midlet midlet;
    static MenuCanvas menu;
    static int width, height;

    @BeforeClass
    public static void startToMenu() throws Exception {
        midlet = Phone.startToMenu(null);
        menu = (MenuCanvas) Phone.current();
        width = GameUtils.screenWidth;
        height = GameUtils.screenHeight;
    }

    @Before
    public void onStart() {
        menu.startMenu();
        Phone.opened.clear();
    }

    /**
     * Reads the private focus flags and fails if more than one is set. Returns the set index, or
     * -1 when none is set.
     */
    static int focused() {
        boolean[] focused = (boolean[]) Phone.field(MenuCanvas.class, menu, "focused");
        int index = -1;
        for (int i = 0; i < focused.length; i++) {
            if (focused[i]) {
                assertEquals("one focus", -1, index);
                index = i;
            }
        }
        return index;
    }

    @Test
    public void upAndDownWrapTheFocusOverTheAdsAndSelectOnTheInHouseAdOpensTheStudioPage() {
        // From START at index 1, UP reaches the top ad at 0, wraps to the bottom ad at 7, then
        // reaches the sound toggle at 6. Two DOWNs go from 6 to 7 and wrap to 0.
        press(UP);
        assertEquals("top ad", 0, focused());
        press(UP);
        assertEquals("bottom ad", 7, focused());
        press(UP);
        assertEquals("sound", 6, focused());
        press(DOWN);
        press(DOWN);
        assertEquals("top ad", 0, focused());
        press(SELECT);
        await("the studio page", () -> Phone.opened.toString().contains(STUDIO));
        press(DOWN);
        assertEquals("START", 1, focused());
    }

    @Test
    public void aTapOnFacebookOpensTheStudioPage() {
        int fontHeight = midlet.fontBoldL.getHeight();
        int spacing = (int) (0.1 * height);
        // This works out to height/2 - 2·fontHeight + 2.5·spacing. With a height of 320 and a
        // 20-pixel font, spacing is 32 and y = 160 - 32 - 40 + 96 + 16 = 200.
        Phone.tap(width / 2, height / 2 - spacing - 2 * fontHeight + 3 * spacing + spacing / 2);
        await("the studio page", () -> Phone.opened.toString().contains(STUDIO));
    }

    @Test
    public void theTogglesFlipTheSettingsShowTheirStateAndTheSoundsObeyThem() {
        // The toggles sit at x = half, above and below the middle. A width of 240 gives 192 / 8 =
        // 24.
        int half = (int) (0.8 * width) / 8, music = height / 2 - half, sound = height / 2 + half;
        // Four DOWNs from START reach the music toggle, index 5.
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        assertEquals("music on, focused", 0x50FF50, pixel(half, music));
        press(SELECT);
        assertFalse(Settings.musicOn);
        assertEquals("music off, focused", 0xFF5050, pixel(half, music));
        // A tap on the sound toggle flips it and moves the focus there, leaving the music toggle
        // unfocused in dark red.
        Phone.tap(half, sound);
        assertFalse(Settings.soundOn);
        assertEquals("sound off, focused", 0xFFA03C, pixel(half, sound));
        assertEquals("music off", 0xA00000, pixel(half, music));
        midlet.sound.play(1);
        midlet.sound.play(3);
        midlet.sound.play(4);
        assertNull("no music while off", sound(1));
        assertNull("no sounds while off", sound(3));
        assertNull(sound(4));

        press(SELECT);
        assertTrue(Settings.soundOn);
        midlet.sound.play(1);
        // Turning sound on does not bring back the music, because each setting is checked on its
        // own.
        assertNull("no music while off", sound(1));
        midlet.sound.play(3);
        assertNotNull("the pickup sound", sound(3));
        press(UP);
        press(SELECT);
        assertTrue(Settings.musicOn);
        midlet.sound.play(1);
        // A second play of the music returns early because a player already exists, so the object
        // stays the same.
        Object player = sound(1);
        midlet.sound.play(1);
        assertSame("one music player", player, sound(1));
        midlet.sound.stop(1);
        assertNull(sound(1));
    }

    @Test
    public void infoScrollsItsPictureAndTheRightSoftKeyOrBackButtonReturns() {
        press(DOWN);
        press(SELECT);
        // INFO at three quarters of the height, but not yet just above the middle, shows the
        // picture starting low and scrolling up.
        assertEquals(INFO, pixel(width / 2, height * 3 / 4));
        assertTrue("below the picture at first", pixel(width / 2, height / 2 - 10) != INFO);
        await("the picture scrolls up", () -> pixel(width / 2, height / 2 - 10) == INFO);
        press(RIGHT_SOFT);
        assertEquals(BACKGROUND, pixel(width / 2, height * 3 / 4));
        press(DOWN);
        press(SELECT);
        assertEquals(INFO, pixel(width / 2, height * 3 / 4));
        Phone.tap(width - 1, height - 1);
        assertEquals(BACKGROUND, pixel(width / 2, height * 3 / 4));
    }

    @Test
    public void aTurnedScreenShowsTheOrientationPictureUntilItIsBack() {
        await("a second in the menu", () -> GameUtils.frameCounter > 20);
        menu.sizeChanged(height, width);
        assertEquals(ORIENTATION, pixel(width / 2, height / 2));
        press(DOWN);
        // The DOWN is ignored while the screen is turned, so the focus stays on START.
        assertEquals("keys wait", 1, focused());
        menu.sizeChanged(width, height);
        assertEquals(BACKGROUND, pixel(width / 2, height * 3 / 4));
        press(DOWN);
        assertEquals(2, focused());
    }
}
