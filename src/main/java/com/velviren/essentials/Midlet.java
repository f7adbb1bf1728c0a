/*
 * Application entry point that owns the canvases, the loading screen, sound, shared images and
 * fonts, and the advert calls. startApp only requests the start advert screen; constructorMainApp
 * builds the canvases, and startMainApp loads shared images, enters the page held in Present
 * through clearCache and starts the game loop timer. Each page change goes through clearCache,
 * which shows the loading screen; the Display_Canvas methods then load the page's images, record
 * the page in Present and hide the loading screen. V_Advert_H is static and shared, and it changes
 * at construction, in initLayout and on each ShowAd call, so the banner hit areas follow the last
 * drawn banner.
 */
package com.velviren.essentials;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdEventListener;
import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AdSession;
import unnamed.AdViewScreen;
import unnamed.GameLoopTask;
import unnamed.GameUtils;
import unnamed.SoundManager;

public class Midlet extends MIDlet implements AdListener, AdEventListener {

    //ADs
    public static final int First_AD = 1;
    public static final int Second_AD = 2;
    /**
     * Reset to First_AD by startMainApp.
     */
    public static int AD_STATE = First_AD;
    //----
    private Timer timer;
    //Speed of the midlet in ms
    public static int GAME_SPEED = 50;
    //Height of the advert banner
    public static int V_Advert_H = 35;
    //Height of the focus marker drawn over an advert
    public static int V_ADVERT_SPACE = 5;
    // Vserv Mid Advert
    public Displayable vservDisplayableMidWrapper;
    // Vserv Banner Ad
    public AdLoader vservAdBanner;
    public static boolean logic = true;
    //canvas states
    public static final int PREMENU_PAGE = 1;
    public static final int MENU_PAGE = 2;
    public static final int GAME_PAGE = 3;
    public static final int CACHE_PAGE = 4;
    //Current State
    public static int Present = PREMENU_PAGE;
    //GameLoopTask
    public GameLoopTask gameLoop;
    //All Canvas
    public SplashCanvas splashCanvas;
    public MenuCanvas menuCanvas;
    public GameCanvas gameCanvas;
    public LoadingScreen loadingScreen;
    public SoundManager sound;
    //General Resources
    public Image inHouseAd;
    public Image serverAd;
    public Image image_back_button;
    public Image orientation;
    public Image adOnFocus;
    public String serverAdText;
    /**
     * fontBoldL sets the menu layout: button rows, highlight sizes and touch widths all scale with
     * its height.
     */
    public Font fontBoldL = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public Font fontBoldM = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public Font fontBoldS = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    //INHOUSE / OWNER ID
    private String appId = "YOUR_APP_ID";
    /**
     * zoneId is passed with every advert screen request; appId is passed only to AdSession.
     */
    private String zoneId = "YOUR_ZONE_ID";

    /**
     * Sizes the banners from the stored screen height, e.g. 32 for a 320-pixel screen, and lets
     * input and painting through.
     */
    private static void initLayout() {
        //Setup Advert Size
        V_Advert_H = (int) (0.10 * GameUtils.screenHeight);
        V_ADVERT_SPACE = 5;
        //Free to move from anywhere
        GameUtils.canMove = true;
    }

    /**
     * Only requests the start advert screen; all parameters are passed as strings.
     */
    public void startApp() {
        Hashtable obj = new Hashtable();
        obj.put("zoneId", zoneId);
        obj.put("showAt", "start");
        obj.put("viewMandatory", "false");
        obj.put("proceedTime", "30");
        new AdViewScreen(this, obj);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * Each Display_Canvas method loads its page's images first, so the canvas is ready before it
     * becomes current, then records Present and passes it to loadingScreen.hide.
     */
    public void Display_Canvas_PreMenu() {
        splashCanvas.loadImages();
        Present = PREMENU_PAGE;
        Display.getDisplay(this).setCurrent(splashCanvas);
        loadingScreen.hide(Present);
    }

    public void Display_Canvas_Menu() {
        menuCanvas.loadResources();
        Present = MENU_PAGE;
        Display.getDisplay(this).setCurrent(menuCanvas);
        loadingScreen.hide(Present);
    }

    public void Display_Canvas_Game() {
        gameCanvas.loadImages();
        Present = GAME_PAGE;
        Display.getDisplay(this).setCurrent(gameCanvas);
        loadingScreen.hide(Present);
    }

    /**
     * The single route for page changes: the loading screen takes the target page, and a
     * TransitionTask later calls the matching Display_Canvas method.
     */
    public void clearCache(int state) {
        loadingScreen.show(state);
    }

    public void ResumeMenu() {
        Display.getDisplay(this).setCurrent(menuCanvas);
    }

    public void ResumeGame() {
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    // Vserv Ad Listener
    public void vservAdReceived(Object adObj) {
        // Image adverts replace serverAd and text adverts replace serverAdText; other types are
        // ignored, and adObj is cast to AdLoader.
        if (((AdLoader) adObj).getAdType().equals("image")) {
            serverAd = (Image) ((AdLoader) adObj).getContent();
        } else if (((AdLoader) adObj).getAdType().equals("text")) {
            serverAdText = (String) ((AdLoader) adObj).getContent();
        }
    }

    /**
     * Replaces the banner loader with a new one and starts it; ClickAd then checks the new
     * loader's adReady.
     */
    public void VadRequest() {
        // Vserv
        vservAdBanner = new AdLoader(this);
        vservAdBanner.start();
    }

    /**
     * Only the image is cleared, so ShowAd falls back to the in-house banner.
     */
    public void vservAdFailed(Object adObj) {
        serverAd = null;
    }

    /**
     * Position 0 draws at the top with its bottom on V_Advert_H, 1 in the centre, and 2 at the
     * bottom with its top at screenHeight - V_Advert_H; other values draw nothing.
     */
    public void ShowAd(Graphics g, int position) {
        if (serverAd != null) {
            if (position == 0) {
                g.drawImage(serverAd, GameUtils.screenWidth / 2, V_Advert_H, Graphics.HCENTER
                        | Graphics.BOTTOM);
            } else if (position == 1) {
                g.drawImage(serverAd, GameUtils.screenWidth / 2, GameUtils.screenHeight / 2, Graphics.HCENTER
                        | Graphics.VCENTER);
            } else if (position == 2) {
                g.drawImage(serverAd, GameUtils.screenWidth / 2, GameUtils.screenHeight - V_Advert_H, Graphics.HCENTER
                        | Graphics.TOP);
            }
            // The banner height becomes the new V_Advert_H, so a later call in the same frame,
            // such as position 2 after 0, already uses it; e.g. a 50-pixel server image moves the
            // bands from 32 to 50.
            V_Advert_H = serverAd.getHeight();
        } else {
            if (position == 0) {
                g.drawImage(inHouseAd, GameUtils.screenWidth / 2, V_Advert_H, Graphics.HCENTER
                        | Graphics.BOTTOM);
            } else if (position == 1) {
                g.drawImage(inHouseAd, GameUtils.screenWidth / 2, GameUtils.screenHeight / 2, Graphics.HCENTER
                        | Graphics.VCENTER);
            } else if (position == 2) {
                g.drawImage(inHouseAd, GameUtils.screenWidth / 2, GameUtils.screenHeight - V_Advert_H, Graphics.HCENTER
                        | Graphics.TOP);
            }
            V_Advert_H = inHouseAd.getHeight();
        }
    }

    /**
     * Uses the loaded banner's action when one is ready; otherwise it requests a fixed page
     * through platformRequest and ignores a ConnectionNotFoundException.
     */
    public void ClickAd() {
        if (vservAdBanner.adReady == true) {
            vservAdBanner.performAction();
        } else {
            try {
                // Fallback for advert - default facebook account
                platformRequest("https://www.facebook.com/pages/Example-Studio/100000000000000");
            } catch (ConnectionNotFoundException ex) {
            }
        }
    }

    /**
     * initLayout runs after SplashCanvas and MenuCanvas have stored the screen size, so the banner
     * height is based on the real height; GameCanvas and SoundManager are built afterwards.
     */
    public void constructorMainApp() {
        loadingScreen = new LoadingScreen(this);
        splashCanvas = new SplashCanvas(this);
        menuCanvas = new MenuCanvas(this);
        //Required methods for whole game.   
        initLayout();
        gameCanvas = new GameCanvas(this);
        sound = new SoundManager(this);
    }

    public void startMainApp() {
        //Initial ad state : First_AD
        AD_STATE = First_AD;
        //Required methods for whole game.   
        initLayout();
        // An IOException stops the remaining image loads and leaves those fields unset.
        try {
            //Static resources
            inHouseAd = GameUtils.resizeImage(Image.createImage("/images/essentials/inHouseAd.png"),
                    GameUtils.screenWidth, V_Advert_H);
            // The back button is a square one banner tall; adOnFocus is a full-width strip
            // V_ADVERT_SPACE high.
            image_back_button = GameUtils.resizeImage(Image.createImage("/images/essentials/back.png"),
                    V_Advert_H, V_Advert_H);
            adOnFocus = GameUtils.resizeImage(Image.createImage("/images/essentials/adSelected.png"),
                    GameUtils.screenWidth, V_ADVERT_SPACE);
            // The orientation image is a square on the shorter side, e.g. 240 by 240 on a 240 by
            // 320 screen.
            if (GameUtils.screenWidth < GameUtils.screenHeight) {
                orientation = GameUtils.resizeImage(
                        Image.createImage("/images/essentials/orientation.png"), GameUtils.screenWidth,
                        GameUtils.screenWidth);
            } else {
                orientation = GameUtils.resizeImage(
                        Image.createImage("/images/essentials/orientation.png"), GameUtils.screenHeight,
                        GameUtils.screenHeight);
            }
        } catch (IOException ex) {
        }
        // Re-enters the current page through the loading screen; CACHE_PAGE matches no branch.
        if (Present == PREMENU_PAGE) {
            clearCache(PREMENU_PAGE);
        } else if (Present == MENU_PAGE) {
            clearCache(MENU_PAGE);
        } else if (Present == GAME_PAGE) {
            clearCache(GAME_PAGE);
        }
        //Initialize Timer runner
        if (timer == null) {
            // Created only once, starting 10 ms after this call and then running every GAME_SPEED
            // ms.
            timer = new Timer();
            timer.schedule(new GameLoopTask(this, splashCanvas, menuCanvas, gameCanvas), 10, GAME_SPEED);
        }

        //inhouse Initialization
        Hashtable obj = new Hashtable();
        obj.put("appId", appId);
        new AdSession(this, obj);
        // Vserv Banner Ad
        vservAdBanner = new AdLoader(this);
        vservAdBanner.start();
    }

    /**
     * Stores the canvas for the current page so resumeMainApp can show it again after the mid
     * advert; any other Present value keeps the previous one.
     */
    public void showMidBillboard() {
        if (Present == MENU_PAGE) {
            vservDisplayableMidWrapper = menuCanvas;
        } else if (Present == GAME_PAGE) {
            vservDisplayableMidWrapper = gameCanvas;
        } else if (Present == PREMENU_PAGE) {
            vservDisplayableMidWrapper = splashCanvas;
        }
        Hashtable obj = new Hashtable();
        obj.put("zoneId", zoneId);
        obj.put("showAt", "mid");
        obj.put("viewMandatory", "false");
        obj.put("proceedTime", "15");
        new AdViewScreen(this, obj);
    }

    /**
     * Does not end the MIDlet itself; it only requests the end advert screen.
     */
    public void exitApp() {
        Hashtable obj = new Hashtable();
        obj.put("zoneId", zoneId);
        obj.put("showAt", "end");
        obj.put("viewMandatory", "false");
        obj.put("proceedTime", "30");
        new AdViewScreen(this, obj);
    }

    /**
     * Shows the canvas stored by showMidBillboard.
     */
    public void resumeMainApp() {
        Display.getDisplay(this).setCurrent(vservDisplayableMidWrapper);
    }
}
