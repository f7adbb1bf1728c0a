/*
 * Handles the player character: it scales and slices a 6×3 sprite sheet, places the sprite above
 * the waves, and on each tick picks an animation from the direction state and the lives left. It
 * also moves the sprite sideways until it meets a wall, and makes it fall once the game is no
 * longer alive. loadSprite must run before reset, draw, update or onPointerReleased, because these
 * read the sprite. releaseSprite clears the sprite, so those calls must stop after it. The
 * direction is held in the static state, which pointer presses and the static face/idle methods
 * set.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.velviren.essentials.GameCanvas;

public final class Player {
    private GameCanvas game;
    public Sprite sprite;
    private int frameCols = 6;
    private int frameRows = 3;

    /**
     * Static, so it is shared by every Player and can be set without an instance; it holds
     * STATE_LEFT, STATE_IDLE or STATE_RIGHT.
     */
    public static int state;
    public static int STATE_LEFT = 0;
    private static int STATE_IDLE = 1;
    public static int STATE_RIGHT = 2;

    /**
     * Every frame sequence has a distinct length (1, 2, 3, 4, 6, 8, 10, 12, 14, 24), and update
     * tells which one is active by length alone, so keep the lengths unique. Indices run from 0 to
     * 17, matching the 18 cells of the sheet.
     */
    private int[] idleFrames = {0};
    private int[] leftFrames = {1, 1};
    private int[] rightFrames = {2, 2, 2};

    private int[] idleMidFrames = {3, 4, 3, 4};
    private int[] leftMidFrames = {5, 6, 5, 6, 5, 6};
    private int[] rightMidFrames = {7, 8, 7, 8, 7, 8, 7, 8};

    private int[] idleLowFrames = {9,10,9,10,9,10,9,10,9,10};
    private int[] leftLowFrames = {11, 12, 11, 12, 11, 12, 11, 12, 11, 12, 11, 12};
    private int[] rightLowFrames = {13, 14, 13, 14, 13, 14, 13, 14, 13, 14, 13, 14, 13, 14};

    private int[] fallFrames = {
        15, 16, 17, 15, 16, 17, 15, 16, 17, 15, 16, 17, 15, 16, 17,
        15, 16, 17, 15, 16, 17, 15, 16, 17
    };

    private int x;
    private int y;
    private int fallSpeed;
    private int touchX;

    private Stats wake;

    public Player(GameCanvas linkedGameCanvas) {
        this.game = linkedGameCanvas;
        wake = new Stats();
    }

    public final void loadSprite() {
        try {
            // Each cell is a quarter unit, truncated to whole pixels; for example, a unitSize of
            // 40 gives 10-pixel cells in a 60×30 sheet. If loading fails, the exception is
            // swallowed and sprite stays null.
            Image spriteImage = GameUtils.resizeImage(
                Image.createImage("/images/game/player.png"),
                (int)(GameCanvas.unitSize * 0.25) * frameCols,
                (int)(GameCanvas.unitSize * 0.25) * frameRows
            );
            sprite = new Sprite(spriteImage, spriteImage.getWidth() / frameCols, spriteImage.getHeight() / frameRows);
            sprite.setFrameSequence(idleFrames);
        } catch (IOException e) {}
    }

    public final void releaseSprite() {
        this.sprite = null;
    }

    public final void reset() {
        x = (GameUtils.screenWidth - sprite.getWidth()) / 2;
        // Lifts the sprite's bottom edge by bonusLimit/2 wave heights; for example, a bonusLimit
        // of 4 with 10-pixel waves gives 20 pixels.
        y  = GameUtils.screenHeight - sprite.getHeight() - (GameCanvas.bonusLimit / 2) * GameCanvas.waveImages[0].getHeight();
        state = STATE_IDLE;
        // While falling, y then grows by twice moveStep per tick.
        this.fallSpeed = GameCanvas.moveStep;
        sprite.setFrameSequence(idleFrames);
    }

    public final void draw(Graphics g) {
        // The wake is painted first, at the sprite's bottom edge, so the sprite covers it.
        wake.draw(g, x, y + sprite.getHeight());
        sprite.setPosition(x - (sprite.getWidth() / 2), y);
        sprite.paint(g);
    }

    public static void faceRight() {
        state = STATE_RIGHT;
    }

    public static void faceLeft() {
        state = STATE_LEFT;
    }

    public static void setIdle() {
        state = STATE_IDLE;
    }

    public static void resetState() {
        state = STATE_IDLE;
    }

    public final void onPointerPressed(int px, int py) {
        touchX = px;
        // Splits the screen by halves; with a width of 240, px 119 faces left and px 120 faces
        // right.
        if (touchX < GameUtils.screenWidth / 2) {
            state = STATE_LEFT;
        } else {
            state = STATE_RIGHT;
        }
    }

    public final void onPointerReleased(int px, int py) {
        state = STATE_IDLE;
        sprite.setFrameSequence(idleFrames);
    }

    public final void setTouchX(int touchX) {
        this.touchX = touchX;
    }

    public final void update() {
        this.wake.update();
        // The frame advances before any sequence swap, and setFrameSequence restarts at the first
        // frame of the new sequence.
        sprite.nextFrame();

        if (GameCanvas.alive) {
            if (state == STATE_LEFT) {
                // The tier comes from integer division. With maxLives 6, lives 3–6 use the full
                // frames, 2 the mid frames and 1 the low frames. With maxLives 5, no lives value
                // reaches the mid tier. At 0 lives the sequence is left unchanged.
                if(game.lives >= game.maxLives / 2) { // at least half of the lives left
                    if (sprite.getFrameSequenceLength() != leftFrames.length) {
                        sprite.setFrameSequence(leftFrames);
                    }
                } else if(game.lives < game.maxLives / 2 && game.lives > 1) { // below half, more than one life
                    if (sprite.getFrameSequenceLength() != leftMidFrames.length) {
                        sprite.setFrameSequence(leftMidFrames);
                    }
                } else if(game.lives == 1) { // last life
                    if (sprite.getFrameSequenceLength() != leftLowFrames.length) {
                        sprite.setFrameSequence(leftLowFrames);
                    }
                }
            } else if (state == STATE_RIGHT) {
                if(game.lives >= game.maxLives / 2) {
                    if (sprite.getFrameSequenceLength() != rightFrames.length) {
                        sprite.setFrameSequence(rightFrames);
                    }
                } else if(game.lives < game.maxLives / 2 && game.lives > 1) {
                    if (sprite.getFrameSequenceLength() != rightMidFrames.length) {
                        sprite.setFrameSequence(rightMidFrames);
                    }
                } else if(game.lives == 1) {
                    if (sprite.getFrameSequenceLength() != rightLowFrames.length) {
                        sprite.setFrameSequence(rightLowFrames);
                    }
                }
            } else {
                if(game.lives >= game.maxLives / 2) {
                    if (sprite.getFrameSequenceLength() != idleFrames.length) {
                        sprite.setFrameSequence(idleFrames);
                    }
                } else if(game.lives < game.maxLives / 2 && game.lives > 1) {
                    if (sprite.getFrameSequenceLength() != idleMidFrames.length) {
                        sprite.setFrameSequence(idleMidFrames);
                    }
                } else if(game.lives == 1) {
                    if (sprite.getFrameSequenceLength() != idleLowFrames.length) {
                        sprite.setFrameSequence(idleLowFrames);
                    }
                }
            }

            if (state == STATE_LEFT) {
                // Moves only when the sprite's bounding box misses the left wall image placed at x
                // 0; the false argument turns off pixel-level checks.
                if (!sprite.collidesWith(game.road.wallImages[0], 0, 0, false))
                    x -= GameCanvas.moveStep;
            }
            if (state == STATE_RIGHT) {
                // The right wall is tested at the screen's right edge, offset by the wall image's
                // width.
                if (!sprite.collidesWith(game.road.wallImages[0], GameUtils.screenWidth - game.road.wallImages[0].getWidth(), 0, false))
                    x += GameCanvas.moveStep;
            }

        } else {
            // Once not alive, the fall sequence replaces the others and sideways movement stops.
            if (sprite.getFrameSequenceLength() != fallFrames.length) {
                sprite.setFrameSequence(fallFrames);
            }
            y += GameCanvas.moveStep + fallSpeed;
        }
    }
}
