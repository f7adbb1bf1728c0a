/*
 * On each tick, while the loading screen reports running, counts up to two seconds' worth of
 * splash frames, then marks the splash as shown; it also advances the frame counter and refreshes
 * the splash.
 */
package com.velviren.essentials;

import java.util.TimerTask;

import unnamed.GameUtils;

final class WaitTask extends TimerTask {

    private int ticks = 0;
    private int maxTicks = 2;
    private SplashCanvas owner;

    WaitTask(SplashCanvas splashCanvas) {
        this.owner = splashCanvas;
        // Number of ticks in two seconds; a frameDelay of 100 gives 20.
        maxTicks = 2000 / SplashCanvas.frameDelay;
    }

    public void run() {
        if (LoadingScreen.state == LoadingScreen.STATE_RUNNING) {
            if (ticks < maxTicks) {
                ticks++;
            } else {
                owner.splashShown = true;
            }
            GameUtils.frameCounter++;
            owner.refresh();
        }
    }
}
