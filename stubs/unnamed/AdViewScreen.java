package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad network's full-screen ad. It shows no ad: it goes
 * straight on to what follows the ad named by "showAt".
 */
public final class AdViewScreen {

    public AdViewScreen(MIDlet midlet, Hashtable params) {
        AdEventListener app = (AdEventListener) midlet;
        String showAt = (String) params.get("showAt");
        if ("start".equals(showAt)) {
            app.constructorMainApp();
            app.startMainApp();
        } else if ("mid".equals(showAt)) {
            app.resumeMainApp();
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        }
    }
}
