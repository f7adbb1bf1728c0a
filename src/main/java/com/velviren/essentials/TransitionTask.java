/*
 * Timer task for the loading screen that waits about 500 ms, then switches to the target page.
 * Each tick adds one to elapsed until it reaches 500 / period, e.g. 10 ticks at 50 ms, then it
 * calls the Display_Canvas method for targetScreen after releasing the images of the pages being
 * left.
 */
package com.velviren.essentials;

import java.util.TimerTask;

final class TransitionTask extends TimerTask {

    private LoadingScreen loadingScreen;

    TransitionTask(LoadingScreen loadingScreen) {
        this.loadingScreen = loadingScreen;
        // Paints the loading screen at once instead of waiting for the first tick.
        loadingScreen.repaint();
        loadingScreen.serviceRepaints();
    }

    public final void run() {

        int transitionLength = 500 / loadingScreen.period;
        if (loadingScreen.elapsed < transitionLength) {
            loadingScreen.elapsed += 1;
        } else {
            if (loadingScreen.targetScreen == Midlet.PREMENU_PAGE) {
                loadingScreen.midlet.Display_Canvas_PreMenu();
            } else if (loadingScreen.targetScreen == Midlet.MENU_PAGE) {
                loadingScreen.midlet.splashCanvas.releaseImages();
                loadingScreen.midlet.gameCanvas.unloadImages();
                loadingScreen.midlet.Display_Canvas_Menu();
            } else if (loadingScreen.targetScreen == Midlet.GAME_PAGE) {
                loadingScreen.midlet.menuCanvas.releaseResources();
                // If the game page throws, targetScreen becomes MENU_PAGE, so the next tick, with
                // elapsed still past the limit, loads the menu instead.
                try {
                    loadingScreen.midlet.Display_Canvas_Game();
                } catch (RuntimeException e) {
                    // the game could not load its images
                    loadingScreen.targetScreen = Midlet.MENU_PAGE;
                }
            }
        }
    }
}
