/*
 * Runs the full-screen game: the constructor builds the player, stats, dashboard, road, lanes,
 * goodies and traffic sprite. loadImages scales every asset to the shorter screen side, builds the
 * sprites and then calls startGame. startGame resets each part, reads the saved high scores and
 * starts a Timer that runs GameLoopTask every tickPeriod milliseconds. paint draws the help image
 * until the splash is dismissed, then the scene with ads, pause button and HUD. Key and pointer
 * handlers move a three-slot focus, pause or resume, and pass steering to Player. Static fields
 * such as gameState, running and alive are shared with the other game classes.
 */
package com.velviren.essentials;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.DashboardView;
import unnamed.GameUtils;
import unnamed.Goodie;
import unnamed.Lane;
import unnamed.Player;
import unnamed.PlayerSprite;
import unnamed.RoadScroller;
import unnamed.Stats;
import unnamed.Storage;
import unnamed.TrafficSprite;

/**
 * The Canvas subclass that draws the game and receives its keys and taps, holding every game
 * object the other game classes reach through it.
 */
public final class GameCanvas extends Canvas {

    // reference to the midlet
    public Midlet midlet;
    /**
     * Play state
     */
    public static int STATE_PLAY = 1;
    /**
     * Dashboard state
     */
    private static int STATE_DASHBOARD = 2;
    /**
     * Current game state
     */
    public static int gameState;
    /**
     * splashState starts at SPLASH_SHOWING, and the first key or pointer release during play
     * changes it to SPLASH_DONE; startGame never sets it back, so the help image shows only while
     * it is still SPLASH_SHOWING.
     */
    private static int SPLASH_SHOWING = 1;
    public static int SPLASH_DONE = 2;
    public static int splashState = SPLASH_SHOWING;

    /**
     * The timer to fire game events
     */
    private Timer frameTimer = null;
    private int pressCount = 0;
    /**
     * pauseIndex and lastIndex index buttonFocus, where slot 0 is the top ad, slot 1 the pause
     * button and slot 2 the bottom ad. upIndex and downIndex are only the direction codes passed
     * to moveFocus.
     */
    private int pauseIndex = 1;
    private int lastIndex = 2;
    private int upIndex = 1;
    private int downIndex = 2;
    /**
     * moveFocus and startGame keep exactly one slot true; focus starts on the pause slot, and the
     * game only runs while that slot has it.
     */
    private boolean[] buttonFocus = {false, true, false};
    private static Image helpImage;
    public static Image redScreenImage;
    /**
     * Five shrinking copies of the wave image, filled by loadImages.
     */
    public static Image[] waveImages = new Image[5];
    public static int goodiesCollected = 0;
    private static int points = 0;
    /**
     * Six high scores kept in descending order and saved under the keys highScore0 to highScore5.
     */
    public static int[] highScores = new int[6];
    /**
     * Set by startGame to one fifth of the player sprite height.
     */
    public static int moveStep;
    /**
     * Milliseconds between game loop ticks: 60 at each start, lowered by addPoints down to a floor
     * of 10.
     */
    public static int tickPeriod = 60;
    /**
     * The shorter screen side; loadImages sizes each sprite as a fraction of it.
     */
    public static int unitSize;
    private Sprite pauseSprite;
    /**
     * The player controller (instance)
     */
    public Player playerController;
    public int laneCount = 4;
    public Lane[] lanes = new Lane[laneCount];
    private DashboardView dashboard;
    public Stats stats;
    public PlayerSprite flyingObject;
    public static int goodieCount = 3;
    public static int bonusLimit = 20;
    public Goodie[] goodies = new Goodie[goodieCount];
    public TrafficSprite health;
    public RoadScroller road;
    /**
     * running is false while paused; alive turns false once loseLife takes the last life.
     */
    public static boolean running = true;
    public static boolean alive;
    public int lives;
    public int maxLives;
    public int spawnTimer;
    public static Image goodiesImage;
    public static Image healthImage;
    public Sprite sparkleSprite;

    /**
     * Passes the stored size and the new size to GameUtils.updateMoveGate. When GameUtils.canMove
     * is false, paint only clears the screen to black and the key and tap handlers do nothing.
     */
    protected void sizeChanged(int width, int height) {
        GameUtils.updateMoveGate(GameUtils.screenWidth, GameUtils.screenHeight, width, height);
    }

    /**
     * Moves the focus one slot with wrap-around. Going up, it scans from slot 0, clears the
     * focused slot and marks the one before it, so 1 goes to 0 and 0 goes to 2. Going down, it
     * scans from the last slot, so 1 goes to 2 and 2 goes to 0. Each slot passed before the hit is
     * cleared along the way.
     */
    private void moveFocus(int direction) {
        if (direction == upIndex) {
            for (int i = 0; i <= lastIndex; i++) {
                if (buttonFocus[i]) {
                    buttonFocus[i] = false;
                    if (i != 0) {
                        i--;
                        buttonFocus[i] = true;
                        break;
                    } else {
                        // Setting i past the end makes i - 1 the last slot, so focus wraps from
                        // the top ad to the bottom ad; the break ends the scan.
                        i = lastIndex + 1;
                        buttonFocus[i - 1] = true;
                        break;
                    }
                } else {
                    buttonFocus[i] = false;
                }
            }
        }
        if (direction == downIndex) {
            for (int i = lastIndex; i >= 0; i--) {
                if (buttonFocus[i]) {
                    buttonFocus[i] = false;
                    if (i != lastIndex) {
                        i++;
                        buttonFocus[i] = true;
                        break;
                    } else {
                        // The mirror case: i + 1 is slot 0, so focus wraps from the bottom ad to
                        // the top ad.
                        i = -1;
                        buttonFocus[i + 1] = true;
                        break;
                    }
                } else {
                    buttonFocus[i] = false;
                }
            }
        }
    }

    /**
     * Creates the game objects, each given this canvas, without any images. loadImages must run
     * before startGame, because startGame reads sprite sizes from the goodies and the player.
     */
    public GameCanvas(Midlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        playerController = new Player(this);
        stats = new Stats();
        dashboard = new DashboardView(this);
        flyingObject = new PlayerSprite(this);
        health = new TrafficSprite(this);
        road = new RoadScroller();
        for (int i = 0; i < goodieCount; i++) {
            goodies[i] = new Goodie(this);
        }
        for (int i = 0; i < laneCount; i++) {
            lanes[i] = new Lane(this);
        }
        GameUtils.screenWidth = getWidth();
        GameUtils.screenHeight = getHeight();
        // unitSize becomes the smaller of the two sides; on a 240x320 screen it is 240.
        if (GameUtils.screenHeight < GameUtils.screenWidth) {
            unitSize = GameUtils.screenHeight;
        } else {
            unitSize = GameUtils.screenWidth;
        }
    }

   
    /**
     * Loads and scales every image, then builds the sprites that use them. goodiesImage and
     * sparkleSprite must exist before the goodie loop, and the lanes are initialised only after
     * that. It ends by starting a game, so a successful load goes straight into play.
     */
    public void loadImages() {
        try {
            redScreenImage = GameUtils.resizeImage(Image.createImage("/images/game/redscreen.png"), GameUtils.screenWidth, GameUtils.screenHeight);
            // The pause sheet is twice V_Advert_H wide and V_Advert_H high, and is cut into two
            // square frames: frame 0 is drawn while running and frame 1 while paused.
            Image pausePreTile = GameUtils.resizeImage(Image.createImage("/images/game/pause.png"), Midlet.V_Advert_H << 1, Midlet.V_Advert_H);
            pauseSprite = new Sprite(pausePreTile, pausePreTile.getWidth() / 2, pausePreTile.getHeight());
            helpImage = GameUtils.resizeImage(Image.createImage("/images/game/help.png"), GameUtils.screenWidth, GameUtils.screenHeight);
            // The base wave is a tenth of unitSize wide and half that high; with unitSize 240 it
            // is 24x12.
            Image waveImage = GameUtils.resizeImage(Image.createImage("/images/game/wave_partical.png"), (int) (unitSize * 0.1), (int) (unitSize * 0.1) / 2);
            for (int i = 0; i < waveImages.length; i++) {
                // Copy i is narrower by (5 - i) steps of 5% of the base width, each truncated, and
                // its height is half its width. With a base width of 24 the step is 1.2, so copy 0
                // is 24 - 6 = 18 wide and 9 high, and copy 4 is 24 - 1 = 23 wide and 11 high.
                waveImages[i] = GameUtils.resizeImage(waveImage, waveImage.getWidth() - (int) ((waveImages.length - i) * (waveImage.getWidth() * 0.05)), (waveImage.getWidth() - (int) ((waveImages.length - i) * (waveImage.getWidth() * 0.05))) / 2);
            }
            playerController.loadSprite();
            road.loadImages();
            // Each goodie frame is a tenth of unitSize square, and the sheet is scaled to
            // frameColumns by frameRows of those frames.
            goodiesImage = GameUtils.resizeImage(Image.createImage("/images/game/goodies.png"), (int) (unitSize * 0.1) * goodies[0].frameColumns, (int) (unitSize * 0.1) * goodies[0].frameRows);
            healthImage = GameUtils.resizeImage(Image.createImage("/images/game/health.png"), (int) (unitSize * 0.1) * health.frameColumns, (int) (unitSize * 0.1) * health.frameRows);
            // Sparkle frames are twice the goodie frame size and use the goodie sheet's grid. One
            // sprite is created and shared by every goodie at the loop's last line.
            Image sparkles = GameUtils.resizeImage(Image.createImage("/images/game/sparkle.png"), (int) (unitSize * 0.2) * goodies[0].frameColumns, (int) (unitSize * 0.2) * goodies[0].frameRows);
            sparkleSprite = new Sprite(sparkles, sparkles.getWidth() / goodies[0].frameColumns, sparkles.getHeight() / goodies[0].frameRows);
            sparkleSprite.setFrameSequence(goodies[0].sparkleFrames);
            for (int i = 0; i < goodieCount; i++) {
                Goodie o = goodies[i];
                o.sprite = new Sprite(goodiesImage, goodiesImage.getWidth() / o.frameColumns, goodiesImage.getHeight() / o.frameRows);
                o.sprite.setFrameSequence(o.goodieFrames);
                o.sparkle = sparkleSprite;
            }
            for (int i = 0; i < laneCount; i++) {
                lanes[i].init(i);
            }
            Image in = null;
            try {
                in = GameUtils.resizeImage(Image.createImage("/images/game/flyingObject.png"), (int) (unitSize * 0.3) * flyingObject.frameColumns, (int) (unitSize * 0.3) * flyingObject.frameRows);
            } catch (IOException ex) {
            }
            // Flying object frames are three tenths of unitSize square.
            flyingObject.sprite = new Sprite(in, in.getWidth() / flyingObject.frameColumns, in.getHeight() / flyingObject.frameRows);
            flyingObject.sprite.setFrameSequence(flyingObject.frameSequence);
            health.sprite = new Sprite(healthImage, healthImage.getWidth() / health.frameColumns, healthImage.getHeight() / health.frameRows);
            health.sprite.setFrameSequence(health.frameSequence);
            startGame();
        } catch (Exception e) {
            // the game cannot run half loaded: the loading screen goes back to the menu
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Drops the references to images and sprites so they can be collected. paint and startGame
     * need sprites, so loadImages must run again before the game is shown or restarted.
     */
    public void unloadImages() {
        goodiesImage = null;
        healthImage = null;
        redScreenImage = null;
        road.releaseImages();
        helpImage = null;
        pauseSprite = null;
        playerController.releaseSprite();
        for (int i = 0; i < waveImages.length; i++) {
            waveImages[i] = null;
        }
        for (int i = 0; i < goodieCount; i++) {
            Goodie o = goodies[i];
            o.sprite = null;
            o.sparkle = null;
            sparkleSprite = null;
        }
        for (int i = 0; i < laneCount; i++) {
            lanes[i].releaseImages();
        }
        sparkleSprite = null;
        flyingObject.sprite = null;
        health.sprite = null;
        healthImage = null;
    }

    /**
     * Resets one game: focus on pause, speed, counters, each component, spawn positions, score,
     * lives and high scores. It then starts the timer.
     */
    public void startGame() {
        for (int i = 0; i < buttonFocus.length; i++) {
            if (i == pauseIndex) {
                buttonFocus[i] = true;
            } else {
                buttonFocus[i] = false;
            }
        }
        // Resets the speed that addPoints lowered in the last game.
        tickPeriod = 60;
        goodiesCollected = 0;
        GameUtils.screenHeight = getHeight();
        GameUtils.screenWidth = getWidth();
        gameState = STATE_PLAY;
        running = true;
        // Music starts here only if the help splash was already dismissed; otherwise the dismissal
        // starts it.
        if (splashState == SPLASH_DONE) {
            midlet.sound.play(1);
        }
        stats.reset();
        playerController.reset();
        road.reset();
        flyingObject.reset();
        // start at a random point on top of the screen:
        int randX = GameUtils.randomInRange(goodies[0].sprite.getWidth(), GameUtils.screenWidth - 2 * goodies[0].sprite.getWidth());
        // randX lies between one goodie width and the screen width minus two goodie widths. randY
        // is more than a full screen height above the top, so items scroll in later. All goodies
        // get this same point and are told apart only by their index.
        int randY = -GameUtils.screenHeight - GameUtils.randomInRange(goodies[0].sprite.getHeight(), GameUtils.screenHeight);
        for (int i = 0; i < goodieCount; i++) {
            goodies[i].spawn(randX, randY, i);
        }
        for (int i = 0; i < laneCount; i++) {
            lanes[i].spawn(0);
        }
        randX = GameUtils.randomInRange(goodies[0].sprite.getWidth(), GameUtils.screenWidth - 2 * goodies[0].sprite.getWidth());
        // The traffic sprite draws its own random point in the same ranges.
        randY = -GameUtils.screenHeight - GameUtils.randomInRange(goodies[0].sprite.getHeight(), GameUtils.screenHeight);
        health.spawn(randX, randY);
        // set the score to 0
        points = 0;
        // set the state to alive:
        alive = true;
        moveStep = playerController.sprite.getHeight() / 5;
        String p = null;
        for (int i = 0; i < 6; i++) {
            p = Storage.read("highScore" + i).trim();
            // An empty or missing entry counts as 0, and a non-numeric one makes Integer.parseInt
            // throw.
            if (p != null && !"".equals(p)) {
                highScores[i] = Integer.parseInt(p);
            } else {
                highScores[i] = 0;
            }
        }
        // Has no effect if a timer is already running, which then keeps its old period.
        startTimer();
        maxLives = 8;
        lives = maxLives;
        spawnTimer = 0;
    }

    /**
     * The period is read only when the timer is created, so a new tickPeriod takes effect only
     * through stopTimer followed by startTimer.
     */
    public void startTimer() {
        if (frameTimer == null) {
            frameTimer = new Timer();
            frameTimer.schedule(new GameLoopTask(this), tickPeriod, tickPeriod);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared to let startTimer
     * create a new one.
     */
    public void stopTimer() {
        if (frameTimer != null) {
            frameTimer.cancel();
            frameTimer = null;
        }
    }

    /**
     * Draws back to front: road, lanes, goodies, traffic sprite, player, road objects and bridge,
     * then the flying object. After that come the ads, back button, pause button, HUD, and the
     * dashboard or game-over text.
     */
    protected void paint(Graphics canvas) {
        canvas.setColor(0, 0, 0);
        canvas.fillRect(0, 0, GameUtils.screenWidth, GameUtils.screenHeight);
        if (GameUtils.canMove) {
            if (gameState == STATE_PLAY || gameState == STATE_DASHBOARD) {
                if (splashState == SPLASH_SHOWING) {
                    canvas.drawImage(helpImage, GameUtils.screenWidth / 2, GameUtils.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    road.drawRoad(canvas);
                    for (int i = 0; i < laneCount; i++) {
                        lanes[i].draw(canvas);
                    }
                    for (int i = 0; i < goodieCount; i++) {
                        Goodie o = goodies[i];
                        // Each goodie sprite is drawn twice. First it is drawn just below the top
                        // ad band at the left edge, as a counter icon with the sparkle centred on
                        // it and goodiesCollected printed beside it on a black rounded box. Then
                        // it is moved to its real position and drawn again.
                        o.sprite.setPosition(0, Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE);
                        o.sprite.paint(canvas);
                        o.sparkle.setPosition(o.sprite.getWidth() / 2 - o.sparkle.getWidth() / 2, Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE + o.sprite.getHeight() / 2 - o.sparkle.getHeight() / 2);
                        o.sparkle.paint(canvas);
                        canvas.setColor(0, 0, 0);
                        int cornerRadius = 5;
                        canvas.setFont(midlet.fontBoldS);
                        String word = goodiesCollected + "";
                        canvas.fillRoundRect((o.sprite.getWidth()), Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE + o.sprite.getHeight() / 2 - midlet.fontBoldS.getHeight() / 2, midlet.fontBoldS.stringWidth(word), midlet.fontBoldS.getHeight(), cornerRadius, cornerRadius);
                        canvas.setColor(255, 255, 255);
                        canvas.drawString(word, (o.sprite.getWidth()), Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE + o.sprite.getHeight() / 2 - midlet.fontBoldS.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                        o.sprite.setPosition(o.x, o.y);
                        o.sprite.paint(canvas);
                    }
                    health.sprite.setPosition(health.x, health.y);
                    health.sprite.paint(canvas);
                    playerController.draw(canvas);
                    road.drawObjects(canvas);
                    road.drawBridge(canvas);
                    flyingObject.sprite.setPosition(flyingObject.x, flyingObject.y);
                    flyingObject.sprite.paint(canvas);
                    if (gameState == STATE_PLAY) {
                        midlet.ShowAd(canvas, 0);
                        midlet.ShowAd(canvas, 2);
                        // The highlight frame marks the top or bottom ad when it has focus;
                        // nothing is highlighted while pause has focus.
                        if (buttonFocus[0]) {
                            canvas.drawImage(midlet.adOnFocus, GameUtils.screenWidth / 2, Midlet.V_Advert_H, Graphics.HCENTER | Graphics.TOP);
                        } else if (buttonFocus[lastIndex]) {
                            canvas.drawImage(midlet.adOnFocus, GameUtils.screenWidth / 2, GameUtils.screenHeight - Midlet.V_Advert_H, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                        canvas.drawImage(midlet.image_back_button, GameUtils.screenWidth, GameUtils.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                        if (!running) {
                            canvas.setFont(midlet.fontBoldL);
                            canvas.setColor(0, 0, 0);
                            // Anchoring GAME at the bottom and PAUSED at the top puts the two
                            // words just above and below the vertical middle.
                            canvas.drawString("GAME", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                            canvas.drawString("PAUSED", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                        }
                        if (!running) {
                            pauseSprite.setFrame(1);
                            pauseSprite.setPosition(0, GameUtils.screenHeight - pauseSprite.getHeight());
                            pauseSprite.paint(canvas);
                        } else {
                            pauseSprite.setFrame(0);
                            pauseSprite.setPosition(0, GameUtils.screenHeight - pauseSprite.getHeight());
                            pauseSprite.paint(canvas);
                        }
                        drawHud(canvas);
                    }
                    // The dashboard is drawn over the finished scene, and the game-over text
                    // appears only outside dashboard state.
                    if (gameState == STATE_DASHBOARD) {
                        dashboard.paint(canvas);
                    } else if (!alive) {
                        canvas.setFont(midlet.fontBoldL);
                        canvas.setColor(0, 0, 0);
                        canvas.drawString("GAME", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                        canvas.drawString("OVER", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                    }
                }
            } else {
                // Reached when canMove is true but gameState is neither play nor dashboard.
                canvas.setColor(0, 0, 0);
                canvas.fillRect(0, 0, getWidth(), getHeight());
                canvas.drawImage(midlet.orientation, GameUtils.screenWidth / 2, GameUtils.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /**
     * Draw HUD
     */
    private void drawHud(Graphics canvas) {
        // Draws the score flush to the right edge, just below the top ad band, on a black rounded
        // box exactly as wide as the text.
        canvas.setColor(0, 0, 0);
        canvas.setFont(midlet.fontBoldS);
        String text = points + "";
        canvas.fillRoundRect((GameUtils.screenWidth) - midlet.fontBoldS.stringWidth(points + ""), Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE, midlet.fontBoldS.stringWidth(points + ""), midlet.fontBoldS.getHeight(), 5, 5);
        canvas.setColor(255, 255, 255);
        canvas.drawString(points + "", (GameUtils.screenWidth) - midlet.fontBoldS.stringWidth(points + ""), Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE, Graphics.LEFT | Graphics.TOP);
        // The life bar outline is half the screen wide and centred, starting a quarter of the
        // width from the left.
        int x = GameUtils.screenWidth / 2 - GameUtils.screenWidth / 4;
        int y = Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE;
        canvas.drawRect(x, y, GameUtils.screenWidth / 2, midlet.fontBoldS.getHeight());
        for (int i = 0; i < lives; i++) {
            int maxWidth = GameUtils.screenWidth / 2 - midlet.fontBoldS.getHeight() / 2;
            // The fill shrinks by one equal share per lost life, and the division happens before
            // the multiply. With width 240 and font height 16, maxWidth is 112 and each share is
            // 112 / 8 = 14, so 5 lives leave 112 - 14 * 3 = 70 pixels. The loop draws the same
            // rectangle once per remaining life, so at 0 lives nothing is filled.
            int width = maxWidth / maxLives * (maxLives - lives);
            canvas.setColor(255, 0, 0);
            canvas.fillRect(x + midlet.fontBoldS.getHeight() / 4, y + (midlet.fontBoldS.getHeight() / 4), maxWidth - width, midlet.fontBoldS.getHeight() - (midlet.fontBoldS.getHeight() / 2));
        }
    }

    /**
     * Handles keys only during play after the splash is gone.
     */
    protected void keyPressed(int keyCode) {
        if (GameUtils.canMove) {
            if (gameState == STATE_PLAY && splashState == SPLASH_DONE) {
                // negative values are device-specific key codes
                switch (keyCode) {
                    case KEY_NUM5:
                        selectFocused();
                        break;
                    case -5:
                        selectFocused();
                        break;
                    case -1:
                        // After focus moves, the game runs with music while pause has focus and
                        // pauses silently while an ad has focus.
                        moveFocus(upIndex);
                        if (!buttonFocus[0] && !buttonFocus[lastIndex]) {
                            running = true;
                            midlet.sound.play(1);
                        } else {
                            running = false;
                            midlet.sound.stop(1);
                        }
                        break;
                    case -2:
                        moveFocus(downIndex);
                        if (!buttonFocus[0] && !buttonFocus[lastIndex]) {
                            running = true;
                            midlet.sound.play(1);
                        } else {
                            running = false;
                            midlet.sound.stop(1);
                        }
                        break;
                    // Pauses and shows the mid billboard.
                    case -6:
                        running = false;
                        midlet.sound.stop(1);
                        midlet.showMidBillboard();
                        break;
                    // Stops the music and returns to the menu page through clearCache.
                    case -7:
                        midlet.sound.stop(1);
                        midlet.clearCache(Midlet.MENU_PAGE);
                        break;
                    case -3:
                        // Steering is ignored while paused.
                        if (running) {
                            playerController.faceLeft();
                        }
                        break;
                    case -4:
                        if (running) {
                            playerController.faceRight();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Releasing the right-turn key calls resetState and releasing the left-turn key calls setIdle,
     * but only while running. During the splash, any key release dismisses the help and starts the
     * music. In dashboard state, any release goes to the dashboard's primary action.
     */
    protected void keyReleased(int keyCode) {
        if (GameUtils.canMove) {
            if (gameState == STATE_PLAY) {
                if (splashState == SPLASH_DONE) {
                    if (running) {
                        switch (keyCode) {
                            case -4:
                                if (running) {
                                    playerController.resetState();
                                }
                                break;
                            case -3:
                                if (running) {
                                    playerController.setIdle();
                                }
                                break;
                        }
                    }
                } else if (splashState == SPLASH_SHOWING) {
                    splashState = SPLASH_DONE;
                    midlet.sound.play(1);
                }
            } else if (gameState == STATE_DASHBOARD) {
                dashboard.onPrimaryPress();
            }
        }
    }

    /**
     * With an ad focused it opens that ad; with the pause slot focused nothing happens, whether
     * running or paused.
     */
    private void selectFocused() {
        if (buttonFocus[0]) {
            midlet.ClickAd();
        } else if (buttonFocus[pauseIndex]) {
            if (running) {
                return;
            }
        } else if (buttonFocus[lastIndex]) {
            midlet.ClickAd();
        }
    }

    /**
     * Both branches take one life whenever lives is at most maxLives; the argument is not read. At
     * zero or below, the score goes into the table, alive turns false and sound 4 plays.
     */
    public void loseLife(int lifeLost) {
        if (lives < maxLives) {
            lives--;
        } else if (lives == maxLives) {
            lives--;
        }
        if (lives <= 0) {
            // check highscore
            int index = 0;
            // Scans from the lowest score upward for the first entry at least as big as points,
            // and inserts just below it. If points beats every entry, index stays 0. A tie leaves
            // the older entry above, and a score of 0 against a full table of zeros gives index 6,
            // so nothing is inserted.
            for (int i = 5; i >= 0; i--) {
                if (points <= highScores[i]) {
                    index = i + 1;
                    i = -1;
                }
            }
            // Shifts each entry from index down one place and saves both slots, dropping the old
            // last entry. With scores 50,40,30,20,10,0 and 25 points, index is 3 and the table
            // becomes 50,40,30,25,20,10.
            for (int i = 5; i >= index; i--) {
                if (i != 5) {
                    highScores[i + 1] = highScores[i];
                }
                highScores[i] = points;
                if (i != 5) {
                    Storage.write("highScore" + (i + 1), highScores[i + 1] + "");
                }
                Storage.write("highScore" + i, highScores[i] + "");
            }
            alive = false;
            midlet.sound.play(4);
        }
    }

    /**
     * Passes a press to the player only when it falls between the top and bottom ad bands, after
     * the splash, and while running.
     */
    protected void pointerPressed(int x, int y) {
        if (GameUtils.canMove) {
            if (gameState == STATE_PLAY && splashState == SPLASH_DONE) {
                if (y >= Midlet.V_Advert_H && (x <= (GameUtils.screenWidth - midlet.image_back_button.getWidth()) || y <= (GameUtils.screenHeight - Midlet.V_Advert_H))) {
                    if (y <= GameUtils.screenHeight - Midlet.V_Advert_H) {
                        if (running) {
                            this.playerController.onPointerPressed(x, y);
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits the screen into zones. The top band opens the top ad; the bottom-right back button
     * returns to the menu; the bottom-left pause button toggles pausing; the rest of the bottom
     * band opens the bottom ad; everything else goes to the player.
     */
    protected void pointerReleased(int x, int y) {
        if (GameUtils.canMove) {
            if (gameState == STATE_PLAY) {
                if (splashState == SPLASH_DONE) {
                    if (y < Midlet.V_Advert_H) {
                        midlet.ClickAd();
                        midlet.sound.stop(1);
                    } else if (x > (GameUtils.screenWidth - midlet.image_back_button.getWidth()) && y > GameUtils.screenHeight - Midlet.V_Advert_H) {
                        midlet.clearCache(Midlet.MENU_PAGE);
                        midlet.sound.stop(1);
                    } else if (x < pauseSprite.getWidth() && y > GameUtils.screenHeight - Midlet.V_Advert_H) {
                        // The pause button only works while the pause slot has focus. Pausing also
                        // shows the mid billboard, and resuming restarts the music.
                        if (buttonFocus[pauseIndex]) {
                            if (running) {
                                running = false;
                                midlet.sound.stop(1);
                                midlet.showMidBillboard();
                            } else {
                                running = true;
                                midlet.sound.play(1);
                            }
                        }
                    } else if (y > GameUtils.screenHeight - Midlet.V_Advert_H) {
                        midlet.ClickAd();
                        midlet.sound.stop(1);
                    } else {
                        if (running) {
                            playerController.onPointerReleased(x, y);
                        }
                    }
                } else if (splashState == SPLASH_SHOWING) {
                    // During the splash, any release dismisses the help and starts the music.
                    splashState = SPLASH_DONE;
                    midlet.sound.play(1);
                }
            } else if (gameState == STATE_DASHBOARD) {
                dashboard.onSecondaryPress();
            }
        }
    }

    /**
     * Unlike the other handlers, dragging checks neither canMove, gameState nor the splash; it
     * only needs running.
     */
    protected void pointerDragged(int x, int y) {
        if (running) {
            playerController.setTouchX(x);
        }
    }

    /**
     * Pauses whenever the canvas is hidden. showNotify does not resume, so play continues only
     * through the pause button or the focus keys.
     */
    protected void hideNotify() {
        super.hideNotify();
        running = false;
        midlet.sound.stop(1);
    }

    protected void showNotify() {
        super.showNotify();
    }

    /**
     * The speed-up fires only when the running total lands exactly on a multiple of 500. Going
     * from 490 to 500 lowers tickPeriod from 60 to 58 and restarts the timer so the new period
     * applies. Jumping from 495 to 505 changes nothing. Steps of 2 from 60 stop at 10.
     */
    public void addPoints(int pointsGained) {
        points += pointsGained;
        if (points % 500 == 0) {
            if (tickPeriod > 10) {
                tickPeriod -= 2;
            }
            //stop timer and start new
            stopTimer();
            startTimer();
        }
    }

    /**
     * Switches to dashboard state: paint then draws the dashboard over the scene, and releases go
     * to the dashboard instead of the game.
     */
    public void showBillboard() {
        gameState = STATE_DASHBOARD;
        midlet.showMidBillboard();
    }

    /**
     * Repaints the canvas and waits for the repaint to finish.
     */
    public void refresh() {
        repaint();
        serviceRepaints();
    }
}
