package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad network's session: keeps the MIDlet and the ad
 * server's address for AdLoader. The address is the MIDlet attribute
 * Ad-Server-URL (the query after '?' is posted as the request).
 */
public final class AdSession {

    public static MIDlet midlet;
    public static String adRequestUrl;
    public static String urlParams;

    public AdSession(MIDlet midlet, Hashtable params) {
        AdSession.midlet = midlet;
        adRequestUrl = midlet.getAppProperty("Ad-Server-URL");
        urlParams = "appId=" + params.get("appId");
    }
}
