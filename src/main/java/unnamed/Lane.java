/*
 * Each lane owns one hazard sprite that falls by GameCanvas.moveStep per update. It starts again
 * above the screen once it is wholly below the bottom or has hit the living player. A hit costs
 * one life and lays the red screen over the frame for the next three updates.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.velviren.essentials.GameCanvas;

public final class Lane {
    private GameCanvas game;
    private Sprite hazard;
    private int flashTicks;

    public Lane(GameCanvas game) {
        this.game = game;
    }

    // Loads the hazard and places it in lane i of the road between the walls
    public final void init(int i) {
        try {
            // The hazard is a square of 15% of unitSize, so a unitSize of 200 gives 30 pixels.
            int size = (int) (GameCanvas.unitSize * 0.15);
            this.hazard = new Sprite(GameUtils.resizeImage(Image.createImage("/images/game/hazard.png"), size, size));
            // The lanes share the 80% of the width left after the walls. A 240-pixel screen gives
            // 192 pixels, or 64 per lane with three lanes, and a 30-pixel hazard then sits (64 -
            // 30) / 2 = 17 pixels into its lane.
            int laneWidth = (GameUtils.screenWidth - (int) (0.2 * GameUtils.screenWidth)) / this.game.laneCount;
            this.hazard.setPosition(this.game.road.wallImages[0].getWidth() + i * laneWidth + (laneWidth - size) / 2, 0);
            this.flashTicks = 0;
        } catch (IOException e) {
        }
    }

    public final void releaseImages() {
        this.hazard = null;
    }

    // Starts the hazard above the top, at a random distance so that the lanes do not arrive together
    public final void spawn(int top) {
        this.hazard.setPosition(this.hazard.getX(), top - this.hazard.getHeight()
                - GameUtils.randomInRange(0, 2 * GameUtils.screenHeight));
    }

    public final void draw(Graphics g) {
        this.hazard.paint(g);
        if (this.flashTicks > 0) {
            g.drawImage(GameCanvas.redScreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void update(int index) {
        if (this.flashTicks > 0) {
            --this.flashTicks;
        }
        this.hazard.move(0, GameCanvas.moveStep);
        if (this.hazard.getY() > GameUtils.screenHeight) {
            this.spawn(0);
        }
    }

    public final void checkCollision(Sprite player) {
        if (GameCanvas.alive && this.hazard.collidesWith(player, false)) {
            this.game.loseLife(1);
            this.flashTicks = 3;
            // Respawning at once keeps the same overlap from costing a second life on the next
            // update.
            this.spawn(0);
        }
    }
}
