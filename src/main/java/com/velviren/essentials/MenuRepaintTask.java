/*
 * Timer task that, while the loading screen reports the running state, counts a frame and
 * synchronously repaints the menu on each tick.
 */
package com.velviren.essentials;

import java.util.TimerTask;

import unnamed.GameUtils;

final class MenuRepaintTask extends TimerTask {

    private MenuCanvas menu;

    MenuRepaintTask(MenuCanvas menu) {
        this.menu = menu;
    }

    public final void run() {
        if (LoadingScreen.state == LoadingScreen.STATE_RUNNING) {
            GameUtils.frameCounter += 1;
            menu.refresh();
        }
    }
}
