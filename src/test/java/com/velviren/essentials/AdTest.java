/*
 * Runs the menu against local ad servers and checks the banner: its colour at the screen's top and
 * bottom, what selecting it opens or sends, the in-house banner when no ad comes, and an ad loader
 * that follows a redirect and reads a chunked reply. The MIDlet starts pointing at a server
 * launched with the class, and later tests point AdSession.adRequestUrl at servers of their own.
 */
package com.velviren.essentials;

import static com.velviren.essentials.Phone.await;
import static com.velviren.essentials.Phone.pixel;
import static com.velviren.essentials.Phone.press;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import adserver.AdServer;
import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AdSession;
import unnamed.GameUtils;

/**
 * Tests run in ascending name order, so the first test still sees the banner of the class's server
 * before later tests swap servers and stop them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdTest {

    static final int BANNER = 0xFF8800, IN_HOUSE = 0x2060C0;
    static HttpServer server;
    static Midlet midlet;

    @BeforeClass
    public static void startWithTheAdServer() throws Exception {
        // Port 0 has the system choose a free port, which address reads back.
        server = AdServer.start(0, null);
        midlet = Phone.startToMenu(address(server));
    }

    @AfterClass
    public static void stopTheAdServer() {
        server.stop(0);
    }

    static String address(HttpServer server) {
        return "http://localhost:" + server.getAddress().getPort() + "/ad?format=banner";
    }

    /** Selects the top banner in the menu. */
    static void clickTheBanner() {
        // startMenu resets the focus, and from there one UP reaches the top ad, as MenuTest shows.
        // Clearing opened leaves only what this click opens.
        midlet.menuCanvas.startMenu();
        Phone.opened.clear();
        press(Phone.UP);
        press(Phone.SELECT);
    }

    /** Starts an ad server whose banner performs the action, and waits for its ad. */
    static HttpServer serve(String action) throws Exception {
        HttpServer server = AdServer.start(0, action);
        AdSession.adRequestUrl = address(server);
        // Keeping the old ad lets the wait tell a new ad from the one already shown.
        Object banner = midlet.serverAd;
        midlet.VadRequest();
        await("the ad", () -> midlet.serverAd != banner && midlet.vservAdBanner.adReady);
        return server;
    }

    @Test
    public void theServersBannerShowsAtTopAndBottomAndSelectOpensItsUrl() {
        await("the banner", () -> midlet.serverAd != null);
        assertEquals(BANNER, pixel(GameUtils.screenWidth / 2, 2));
        assertEquals(BANNER, pixel(GameUtils.screenWidth / 2, GameUtils.screenHeight - 2));
        clickTheBanner();
        String click = "http://localhost:" + server.getAddress().getPort() + "/click";
        await("the ad's url", () -> Phone.opened.toString().contains(click));
    }

    @Test
    public void withATelAdTheBannerCallsAndWithNoServerTheInHouseBannerOpensTheStudioPage() throws Exception {
        HttpServer tel = serve("tel:+15550100");
        clickTheBanner();
        await("the call", () -> Phone.opened.toString().contains("tel:+15550100"));
        tel.stop(0);

        // With the server stopped the request fails, serverAd becomes null and the in-house banner
        // takes its place.
        midlet.VadRequest();
        await("no ad", () -> midlet.serverAd == null);
        assertEquals(IN_HOUSE, pixel(GameUtils.screenWidth / 2, 2));
        clickTheBanner();
        await("the studio page", () -> Phone.opened.toString().contains(MenuTest.STUDIO));
    }

    @Test
    public void withAnSmsAdTheBannerSendsTheTextToTheNumber() throws Exception {
        HttpServer sms = serve("sms:+15550123?body=Hello from the ad");
        // The SMS shows up on standard output. That output is captured here and restored in
        // finally even if the wait fails.
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(console, true));
        try {
            clickTheBanner();
            await("the sms", () -> console.toString().contains("SMS to sms://+15550123: Hello from the ad"));
        } finally {
            System.setOut(out);
            sms.stop(0);
        }
    }

    @Test
    public void withAMovedAdInChunksTheAdArrivesOnceThoughItsTrackerIsDownAndNoAdFails() throws Exception {
        // The moved ad's image and click lead back to the class's server.
        String standIn = "http://localhost:" + server.getAddress().getPort();
        HttpServer moved = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + moved.getAddress().getPort();
        moved.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/ad")) {
                exchange.getResponseHeaders().set("Location", base + "/moved");
                // A 302 with a length of -1 sends only the Location header, so the loader must
                // follow it to /moved.
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/moved")) {
                // in chunks, with no content-length; nothing answers at its tracker
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(("image\n" + standIn + "/banner.png\n" + standIn + "/click\n\n\n\n\n"
                        + "http://localhost:1/track\n").getBytes("UTF-8"));
            } else {
                // Any other path, such as /none below, gets an empty 204, which the loader reports
                // as a failure.
                exchange.sendResponseHeaders(204, -1);
            }
            exchange.close();
        });
        moved.start();
        // A synchronized Vector, since the listener may be called off the test's thread while the
        // test polls it.
        List<String> heard = new Vector<>();
        AdListener listener = new AdListener() {
            public void vservAdReceived(Object ad) {
                heard.add("received");
            }

            public void vservAdFailed(Object ad) {
                heard.add("failed");
            }
        };
        // The static URL is restored in finally, so a failure does not leave other tests pointing
        // at this server.
        String url = AdSession.adRequestUrl;
        try {
            AdSession.adRequestUrl = address(moved);
            new AdLoader(listener).start();
            await("the moved ad", () -> heard.contains("received"));
            // Exactly one event: the dead tracker neither fails the ad nor delivers it twice.
            assertEquals("[received]", heard.toString());
            heard.clear();
            AdSession.adRequestUrl = base + "/none?format=banner";
            new AdLoader(listener).start();
            await("no ad", () -> heard.contains("failed"));
        } finally {
            AdSession.adRequestUrl = url;
            moved.stop(0);
        }
    }
}
