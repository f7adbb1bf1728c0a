/*
 * Draws and drives the main menu: a column of four text buttons, music and sound toggles cut from
 * one eight-frame sprite, advert banners at the top and bottom, and an InfoPanel sub-screen.
 * Keyboard focus lives in the focused array, indexed by the index fields from the top advert (0)
 * down to the bottom advert (7); key presses move or activate it, while pointer releases hit-test
 * the same layout that paint draws. loadResources must run before painting, since it scales the
 * images and then calls startMenu, which resets focus and starts the repaint timer that calls
 * refresh. screenState, the images and the sprite are static and shared.
 */
package com.velviren.essentials;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.GameUtils;
import unnamed.Settings;

public final class MenuCanvas extends Canvas implements CommandListener {

    public Midlet midlet;
    private Alert exitAlert;
    private Command yesCommand;
    private Command noCommand;
    //Screen IDs
    private static int screenState;
    private static int SCREEN_MAIN = 1;
    /**
     * Vertical distance between button rows, set by startMenu to a tenth of the screen height.
     */
    private static int buttonSpacing;
    private static int SCREEN_INFO = 2;
    private int adTopIndex = 0;
    private int startIndex = 1;
    private int infoIndex = 2;
    private int exitIndex = 3;
    private int facebookIndex = 4;
    private int musicIndex = 5;
    private int soundIndex = 6;
    private int adBottomIndex = 7;
    private int repaintPeriod = 50;
    private int moveUp = 1;
    private int moveDown = 2;
    /**
     * Exactly one entry is true after focusOnly or moveFocus; the initial true at index 1 puts
     * focus on START.
     */
    private boolean[] focused = new boolean[]{false, true, false, false, false, false, false, false};
    private static Image backgroundImage;
    private static Image frameImage;
    /**
     * Highlight frames behind the four buttons, one per entry of buttonLabels, drawn only for the
     * focused button.
     */
    private static Image[] buttonImages = new Image[4];
    private static Sprite profileSprite;
    private String[] buttonLabels = new String[]{"START", "INFO", "EXIT", "FACEBOOK"};
    private final InfoPanel infoPanel;
    private Timer timer;

    /**
     * Hands the stored size and the new size to GameUtils.updateMoveGate; paint shows the
     * orientation image instead of the menu whenever GameUtils.canMove is false.
     */
    protected final void sizeChanged(int w, int h) {
        GameUtils.updateMoveGate(GameUtils.screenWidth, GameUtils.screenHeight, w, h);
    }

    /**
     * Moves the single true entry one step and wraps between the two adverts: up from START (1)
     * gives the top advert (0), and up again gives the bottom advert (7).
     */
    private void moveFocus(int direction) {
        if (direction == moveUp) {
            // Scanning upward works because the new focus at i - 1 has already been passed and is
            // not moved again.
            for (int i = 0; i <= adBottomIndex; i++) {
                if (focused[i] == true) {
                    focused[i] = false;
                    if (i != adTopIndex) {
                        focused[i - 1] = true;
                    } else {
                        // Jumping past the end stops the scan; otherwise it would reach index 7,
                        // find it true and move focus a second time.
                        i = (adBottomIndex + 1);
                        focused[adBottomIndex] = true;
                    }
                } else {
                    focused[i] = false;
                }
            }
        }
        if (direction == moveDown) {
            // Scans downward so the new focus at i + 1 is behind the scan and is not moved again.
            for (int i = adBottomIndex; i >= adTopIndex; i--) {
                if (focused[i] == true) {
                    focused[i] = false;
                    if (i != adBottomIndex) {
                        focused[i + 1] = true;
                    } else {
                        // Setting i to -1 ends the scan before it revisits index 0 and moves focus
                        // twice.
                        i = adTopIndex - 1;
                        focused[adTopIndex] = true;
                    }
                } else {
                    focused[i] = false;
                }
            }
        }
    }

    /**
     * Used by touch handling and startMenu so that exactly one item is focused, whatever the
     * previous state.
     */
    private void focusOnly(int index) {
        for (int i = 0; i < focused.length; i++) {
            if (i == index) {
                focused[i] = true;
            } else {
                focused[i] = false;
            }
        }
    }

    /**
     * Stores the canvas size in the shared GameUtils fields after switching to full screen mode,
     * so later layout uses the full-screen size.
     */
    public MenuCanvas(Midlet midlet1) {
        midlet = midlet1;
        setFullScreenMode(true);
        this.infoPanel = new InfoPanel(this);
        GameUtils.screenWidth = getWidth();
        GameUtils.screenHeight = getHeight();
        // constructorMainApp calls initLayout right after this constructor, which replaces this
        // height with a tenth of the screen height.
        if (GameUtils.screenHeight < 240) {
            Midlet.V_Advert_H = 35;
        } else {
            Midlet.V_Advert_H = 50;
        }
    }

    /**
     * Loads and scales all menu images, then enters the main screen; an IOException from any image
     * skips the rest, including startMenu.
     */
    public final void loadResources() {
        try {
            backgroundImage = GameUtils.resizeImage(
                    Image.createImage("/images/essentials/background.png"),
                    GameUtils.screenWidth, GameUtils.screenHeight);
            frameImage = Image.createImage("/images/essentials/frame.png");
            // Each highlight is one font height tall, and its width is one font height per
            // character plus one more, e.g. a 20-pixel font and START (5 letters) give 120 by 20.
            for (int i = 0; i < 4; i++) {
                buttonImages[i] = GameUtils.resizeImage(frameImage,
                        midlet.fontBoldL.getHeight() * (buttonLabels[i].length() + 1),
                        midlet.fontBoldL.getHeight());
            }
            Image inHouseAd = GameUtils.resizeImage(
                    Image.createImage("/images/essentials/inHouseAd.png"),
                    GameUtils.screenWidth, Midlet.V_Advert_H);
            Sprite dummyAd = new Sprite(inHouseAd);
            int toggleWidth = 0;
            int toggleHeight = 0;
            if (GameUtils.screenWidth >= GameUtils.screenHeight) {
                toggleWidth = (int) (0.8 * GameUtils.screenWidth);
                toggleHeight = (int) (0.4 * GameUtils.screenWidth);
            } else {
                toggleWidth = (int) (0.8 * GameUtils.screenWidth);
                toggleHeight = (int) (0.4 * GameUtils.screenWidth);
            }
            // Both toggle sizes are rounded down to even numbers, e.g. a 243-pixel-wide screen
            // gives 194 by 97, which becomes 194 by 96.
            if (toggleWidth % 2 != 0) {
                toggleWidth = toggleWidth - (toggleWidth % 2);
            }
            if (toggleHeight % 2 != 0) {
                toggleHeight = toggleHeight - (toggleHeight % 2);
            }
            Image toggleImage = GameUtils.resizeImage(
                    Image.createImage("/images/dashboard/profile.png"),
                    toggleWidth, toggleHeight);
            // Cuts the image into a 4 by 2 grid of eight frames; paint uses frames 0 to 3 for
            // music and 4 to 7 for sound.
            profileSprite = new Sprite(
                    toggleImage, toggleImage.getWidth() / 4, toggleImage.getHeight() / 2);
            infoPanel.resizeInfoPanelImage();
            startMenu();
        } catch (IOException e) {
        }
    }

    /**
     * Drops the scaled images so the menu holds no large bitmaps while another page runs;
     * loadResources must run again before the next paint.
     */
    public final void releaseResources() {
        profileSprite = null;
        infoPanel.infoImage = null;
        backgroundImage = null;
        for (int i = 0; i < 4; i++) {
            buttonImages[i] = null;
        }
    }

    /**
     * Called on first load and when InfoPanel returns to the menu; focus goes back to START and
     * buttonSpacing is derived, e.g. 32 on a 320-pixel screen.
     */
    public final void startMenu() {
        focusOnly(startIndex);
        screenState = SCREEN_MAIN;
        buttonSpacing = (int) (0.1 * GameUtils.screenHeight);
        infoPanel.resetScroll();
        startTimer();
    }

    public final void startTimer() {
        // The null check keeps repeated startMenu calls from creating a second timer;
        // MenuRepaintTask then runs every 50 ms after a 50 ms delay.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new MenuRepaintTask(this), 50, repaintPeriod);
        }
    }

    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field lets startTimer create a fresh timer, since a cancelled Timer
            // cannot be scheduled again.
            timer = null;
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (GameUtils.canMove) {
            g.drawImage(
                    backgroundImage, GameUtils.screenWidth / 2, GameUtils.screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
            if (screenState == SCREEN_MAIN) {
                // Centres the four rows: with height 320, spacing 32 and a 20-pixel font, the rows
                // start at 160 - 32 - 40 = 88 and step to 120, 152 and 184.
                int y = (GameUtils.screenHeight / 2) - buttonSpacing - (2 * midlet.fontBoldL.getHeight());
                int x = GameUtils.screenWidth / 2;
                // Label i maps to focus index i + 1, so START to FACEBOOK use indices 1 to 4.
                for (int i = 0; i < facebookIndex; i++) {
                    g.setColor(0x000000);
                    g.setFont(midlet.fontBoldL);
                    if (focused[i + 1]) {
                        g.drawImage(buttonImages[i], x, y, Graphics.TOP
                                | Graphics.HCENTER);
                    }
                    g.drawString(buttonLabels[i], x, y, Graphics.TOP
                            | Graphics.HCENTER);
                    y += buttonSpacing;
                }
                //music button paint         
                if (focused[musicIndex]) {
                    if (Settings.musicOn) {
                        profileSprite.setFrame(2);
                    } else {
                        profileSprite.setFrame(3);
                    }
                } else if (!focused[musicIndex]) {
                    if (Settings.musicOn) {
                        profileSprite.setFrame(0);
                    } else {
                        profileSprite.setFrame(1);
                    }
                }
                // The music toggle sits at the left edge with its bottom on the vertical centre;
                // the sound toggle below starts at the centre, matching the hit boxes in
                // pointerReleased.
                profileSprite.setPosition(0, GameUtils.screenHeight / 2 - profileSprite.getHeight());
                profileSprite.paint(g);
                // Sound frames follow the music ones offset by four: 6 or 7 when focused and 4 or
                // 5 otherwise, the lower number meaning on.
                if (focused[soundIndex]) {
                    if (Settings.soundOn) {
                        profileSprite.setFrame(6);
                    } else {
                        profileSprite.setFrame(7);
                    }
                } else if (!focused[soundIndex]) {
                    if (Settings.soundOn) {
                        profileSprite.setFrame(4);
                    } else {
                        profileSprite.setFrame(5);
                    }
                }
                profileSprite.setPosition(0, GameUtils.screenHeight / 2);
                profileSprite.paint(g);
            }
            if (screenState == SCREEN_INFO) {
                infoPanel.paintInfoPanel(g);
            }
            // Banners are drawn after the page content so they cover it; ShowAd also resets
            // V_Advert_H to the drawn banner's height.
            midlet.ShowAd(g, 0);
            midlet.ShowAd(g, 2);
            // The focus marker is anchored at the banner's inner edge: its bottom on the top
            // banner's lower edge, or its top on the bottom banner's upper edge.
            if (focused[adTopIndex]) {
                g.drawImage(
                        midlet.adOnFocus, GameUtils.screenWidth / 2, Midlet.V_Advert_H,
                        Graphics.HCENTER | Graphics.BOTTOM);
            }
            if (focused[adBottomIndex]) {
                g.drawImage(
                        midlet.adOnFocus, GameUtils.screenWidth / 2, GameUtils.screenHeight - Midlet.V_Advert_H,
                        Graphics.HCENTER | Graphics.TOP);
            }
            // Drawn in the bottom-right corner, where InfoPanel.performPress tests for a back
            // press.
            if (screenState == SCREEN_INFO) {
                g.drawImage(
                        midlet.image_back_button, GameUtils.screenWidth, GameUtils.screenHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else {
            // Without canMove only the orientation image is shown, and keyPressed and
            // pointerReleased ignore input.
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(midlet.orientation, GameUtils.screenWidth / 2, GameUtils.screenHeight / 2, Graphics.HCENTER
                    | Graphics.VCENTER);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (GameUtils.canMove) {
            // On the main screen -5 activates the focused item, -2 and -1 move focus down and up,
            // and the other codes do nothing.
            if (screenState == SCREEN_MAIN) {
                switch (keyCode) {
                    case -7:
                    case -4:
                    case -3: {
                        break;
                    }
                    case -5: {
                        activateFocused();
                        break;
                    }
                    case -2: {
                        moveFocus(moveDown);
                        break;
                    }
                    case -1: {
                        moveFocus(moveUp);
                        break;
                    }
                }
            } else if (screenState == SCREEN_INFO) {
                // InfoPanel returns to the menu on -7 and treats any other key as an advert click.
                infoPanel.pressKey(keyCode);
            }
        }
    }

    /**
     * Acts on the first focused index in order; with one true entry, that is the current item.
     */
    private void activateFocused() {
        if (focused[adTopIndex]) {
            midlet.ClickAd();
        } else if (focused[startIndex]) {
            midlet.clearCache(Midlet.GAME_PAGE);
        } else if (focused[infoIndex]) {
            infoPanel.resetScroll();
            // The state is set before showMidBillboard, which records this canvas as the screen to
            // return to while on the menu page.
            screenState = SCREEN_INFO;
            midlet.showMidBillboard();
        } else if (focused[exitIndex]) {
            exitAlert = new Alert("Leave Game?", "Are you sure you want to exit?", null, AlertType.WARNING);
            yesCommand = new Command("Yes", Command.EXIT, 1);
            exitAlert.addCommand(yesCommand);
            noCommand = new Command("No", Command.SCREEN, 2);
            exitAlert.addCommand(noCommand);
            // Shows the alert and names this canvas as the screen to follow it; the listener
            // attached next routes Yes and No to commandAction.
            Display.getDisplay(midlet).setCurrent(exitAlert, this);
            exitAlert.setCommandListener(this);
        } else if (focused[facebookIndex]) {
            try {
                // Fallback for advert - default facebook account
                midlet.platformRequest("https://www.facebook.com/pages/Example-Studio/100000000000000");
            } catch (ConnectionNotFoundException ex) {
            }
        } else if (focused[musicIndex]) {
            Settings.toggleMusic();
        } else if (focused[soundIndex]) {
            Settings.toggleSound();
        } else if (focused[adBottomIndex]) {
            midlet.ClickAd();
        }
    }

    protected final void pointerPressed(int x, int y) {
    }

    /**
     * Touch is handled only on release; the advert strips are checked first, and the hit tests
     * below still run for the same point.
     */
    protected final void pointerReleased(int x, int y) {
        if (GameUtils.canMove) {
            if (screenState == SCREEN_MAIN) {
                if (y < Midlet.V_Advert_H) {
                    midlet.ClickAd();
                } else if (y > GameUtils.screenHeight - Midlet.V_Advert_H) {
                    midlet.ClickAd();
                }
                int buttonY = (GameUtils.screenHeight / 2) - buttonSpacing - (2 * midlet.fontBoldL.getHeight());
                int buttonX = GameUtils.screenWidth / 2;           //=======Music============//
                // The music hit box lies left of the sprite's width and up to one sprite height
                // above the centre, with the centre line included.
                if ((x < profileSprite.getWidth())
                        && (y > GameUtils.screenHeight / 2 - profileSprite.getHeight())
                        && (y <= GameUtils.screenHeight / 2)) {
                    focusOnly(musicIndex);
                    activateFocused();
                } //=======Sound===========//
                else if ((x < profileSprite.getWidth())
                        && (y <= GameUtils.screenHeight / 2 + profileSprite.getHeight())
                        && (y > GameUtils.screenHeight / 2)) {
                    focusOnly(soundIndex);
                    activateFocused();
                } else {
                    for (int i = 0; i < 4; i++) {
                        // Every row uses the width of the longest label, FACEBOOK (8 letters),
                        // centred on the screen; a 20-pixel font gives 160 pixels, so x must lie
                        // between 40 and 200 on a 240-pixel screen.
                        if (x > (buttonX - (buttonLabels[3].length() * midlet.fontBoldL.getHeight() / 2))
                                && x < (buttonX + (buttonLabels[3].length() * midlet.fontBoldL.getHeight() / 2))) {
                            // Rows are tested between buttonY and buttonY + buttonSpacing, both
                            // excluded, and buttonY advances after each row as it does in paint.
                            if (y > buttonY
                                    && y < buttonY + buttonSpacing) {
                                focusOnly(i + 1);
                                activateFocused();
                            }
                        }
                        buttonY += buttonSpacing;
                    }
                }
            } else if (screenState == SCREEN_INFO) {
                infoPanel.performPress(x, y);
            }
        }
    }

    protected final void hideNotify() {
        super.hideNotify();
    }

    /**
     * Called from MenuRepaintTask; serviceRepaints makes the paint finish before the timer tick
     * returns.
     */
    public final void refresh() {
        repaint();
        serviceRepaints();
    }

    //CommandAction for Exit ALert
    public final void commandAction(Command c, Displayable s) {
        // No brings this canvas back; Yes goes through exitApp, which requests the end advert
        // screen rather than closing directly.
        exitAlert.setCommandListener(this);
        if (c == noCommand) {
            Display.getDisplay(midlet).setCurrent(this);
        } else if (c == yesCommand) {
            midlet.exitApp();
        }
    }
}
