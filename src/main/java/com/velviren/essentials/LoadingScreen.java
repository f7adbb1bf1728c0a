package com.velviren.essentials;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.GameUtils;

/**
 * Presents a loading screen.
 *
 */
public final class LoadingScreen extends Canvas {

    /**
     * The timer to transit through screens
     */
    private Timer waitTimer = null;
    /**
     * The main application instance
     */
    public Midlet midlet;
    /**
     * Screen state
     */
    public static int state = 0;
    /**
     * WaitTask counts only in STATE_RUNNING. The initial value 0 is neither state.
     */
    public static int STATE_RUNNING = 1;
    private static int STATE_LOADING = 2;
    /**
     * Delay between each frame, in milliseconds.
     */
    public int period = 100;
    /**
     * Elapsed counter, reset when the screen is shown or hidden.
     */
    public int elapsed = 0;
    /**
     * The next menu screen to show after loading this screen.
     */
    public int targetScreen;

    /**
     * Passes the stored size and the new size; the stored size is not updated here.
     */
    protected void sizeChanged(int width, int height) {
        GameUtils.updateMoveGate(GameUtils.screenWidth, GameUtils.screenHeight, width, height);
    }

    /**
     * Creates a new loading screen, associating it with the application.
     *
     * @param midlet the application to associate this
     */
    public LoadingScreen(Midlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        GameUtils.screenWidth = getWidth();
        GameUtils.screenHeight = getHeight();
        // Screens under 240 px tall get a 35 px ad band, others 50 px. The game canvas sizes its
        // top and bottom bands and pause button from this.
        if (GameUtils.screenHeight < 240) {
            Midlet.V_Advert_H = 35;
        } else {
            Midlet.V_Advert_H = 50;
        }
    }

    /**
     * Presents the application with this loading screen. Also starts timer to
     * transit through screens. The target screen indicates which menu screen
     * will appear after the loading screen.
     *
     * @param targetScreen the target menu screen to appear after loading this.
     */
    public void show(int targetScreen) {
        this.targetScreen = targetScreen;
        // STATE_LOADING stops WaitTask from counting while this screen is up.
        LoadingScreen.state = STATE_LOADING;
        elapsed = 0;
        Display.getDisplay(midlet).setCurrent(this);
        // Only one transition timer runs; hide cancels it and drops it so the next show can create
        // a new one.
        if (waitTimer == null) {
            waitTimer = new Timer();
            waitTimer.schedule(new TransitionTask(this), period, period);
        }
        Midlet.Present = Midlet.CACHE_PAGE;
    }

    /**
     * Hides the loading screen, and kills the timer.
     *
     * @param present the next menu screen to show.
     */
    public void hide(int present) {
        LoadingScreen.state = STATE_RUNNING;
        elapsed = 0;
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        Midlet.Present = present;
    }

    /**
     * Paints the loading screen.
     *
     * @param canvas the display canvas/graphics.
     *
     */
    protected void paint(Graphics canvas) {
        canvas.setColor(255, 255, 255);
        canvas.fillRect(0, 0, getWidth(), getHeight());
        if (GameUtils.canMove) {
            canvas.setColor(0, 0, 0);
            canvas.fillRect(0, 0, getWidth(), getHeight());
            canvas.setColor(255, 255, 255);
            canvas.setFont(midlet.fontBoldS);
            String msg = "Please Wait..";
            // The text is centred by hand from the font metrics and anchored at TOP|LEFT.
            canvas.drawString(msg, GameUtils.screenWidth / 2 - midlet.fontBoldS.stringWidth(msg) / 2, GameUtils.screenHeight / 2 - midlet.fontBoldS.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            canvas.setColor(0, 0, 0);
            canvas.fillRect(0, 0, getWidth(), getHeight());
            canvas.drawImage(midlet.orientation, GameUtils.screenWidth / 2, GameUtils.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
