/*
 * While the loading screen is in its running state, each run stops the timers of whichever of the
 * splash, menu and game screens Midlet.Present does not name. Outside that state a run does
 * nothing.
 */
package unnamed;

import java.util.TimerTask;

import com.velviren.essentials.GameCanvas;
import com.velviren.essentials.LoadingScreen;
import com.velviren.essentials.MenuCanvas;
import com.velviren.essentials.Midlet;
import com.velviren.essentials.SplashCanvas;

public final class GameLoopTask extends TimerTask {

    /**
     * run calls stopTimer on these, so each must be non-null whenever the loading screen is
     * running on another page.
     */
    private SplashCanvas splash;
    private MenuCanvas menu;
    private GameCanvas game;

    public GameLoopTask(Midlet midlet, SplashCanvas splash, MenuCanvas menu, GameCanvas game) {
        this.splash = splash;
        this.menu = menu;
        this.game = game;
    }

    // Stops the timers of the screens that are not shown; each screen starts its own again when it is loaded
    public final void run() {
        if (LoadingScreen.state == LoadingScreen.STATE_RUNNING) {
            if (Midlet.Present != Midlet.PREMENU_PAGE) {
                splash.stopTimer();
            }
            if (Midlet.Present != Midlet.MENU_PAGE) {
                menu.stopTimer();
            }
            if (Midlet.Present != Midlet.GAME_PAGE) {
                game.stopTimer();
            }
        }
    }
}
