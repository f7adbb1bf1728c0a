/*
 * Splash screen in two stages: the logo until splashShown turns true, then a full-screen splash
 * image, after which select or a touch moves to the menu page through the loading screen.
 * loadImages must run before painting; it scales both images and starts the timer that drives
 * WaitTask every frameDelay ms. The constructor also stores the canvas size in GameUtils, as
 * MenuCanvas does.
 */
package com.velviren.essentials;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtils;

public final class SplashCanvas extends Canvas {

    private Midlet midlet;
    public static int frameDelay = 50;
    private Timer timer;
    public boolean splashShown = false;
    private Image splashImage;
    private Image logoImage;

    protected final void sizeChanged(int w, int h) {
        GameUtils.updateMoveGate(GameUtils.screenWidth, GameUtils.screenHeight, w, h);
    }

    public SplashCanvas(Midlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        GameUtils.screenWidth = getWidth();
        GameUtils.screenHeight = getHeight();
    }

    /**
     * The logo is a square half the screen width, e.g. 120 by 120 on a 240-pixel screen; the timer
     * starts only if both images loaded.
     */
    public final void loadImages() {
        try {
            logoImage = GameUtils.resizeImage(Image.createImage("/images/essentials/logo.png"),
                    (int) (0.5 * GameUtils.screenWidth),
                    (int) (0.5 * GameUtils.screenWidth));
            splashImage = GameUtils.resizeImage(
                    Image.createImage("/images/essentials/splash.png"), GameUtils.screenWidth, GameUtils.screenHeight);

            startTimer();
        } catch (IOException e) {
        }

    }

    /**
     * Called by TransitionTask when the menu page is entered.
     */
    public final void releaseImages() {
        logoImage = null;
        splashImage = null;
    }

    public final void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // Guarded so a repeat call does not start a second WaitTask timer.
            timer.schedule(new WaitTask(this), 50, frameDelay);
        }
    }

    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (!splashShown) {
            g.drawImage(logoImage, GameUtils.screenWidth / 2, GameUtils.screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.drawImage(splashImage, GameUtils.screenWidth / 2, GameUtils.screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (GameUtils.canMove) {
            // Only the select key leaves the splash screen
            switch (keyCode) {
                case -7: {
                    break;
                }
                case -5: {
                    // The menu is requested only after the splash image has replaced the logo.
                    if (splashShown) {
                        midlet.clearCache(Midlet.MENU_PAGE);
                    }
                    break;
                }
                case -4:
                case -3:
                case -2:
                case -1: {
                    break;
                }
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
    }

    /**
     * Unlike keyPressed, this does not check GameUtils.canMove.
     */
    protected final void pointerReleased(int x, int y) {
        if (splashShown) {
            midlet.clearCache(Midlet.MENU_PAGE);
        }
    }

    protected final void hideNotify() {
        super.hideNotify();
    }

    /**
     * serviceRepaints returns only after the pending paint has run, so the repaint is synchronous.
     */
    public final void refresh() {
        repaint();
        serviceRepaints();
    }
}
