/*
 * Holds the position, state and animation of a sprite on a six-frame, single-row sheet, playing
 * frames 5 down to 0 for four ticks each.
 */
package unnamed;

import com.velviren.essentials.GameCanvas;

import javax.microedition.lcdui.game.Sprite;

public final class TrafficSprite {
    public int frameRows;
    public int y;
    public int waitTicks;
    public int x;
    public int frameColumns;
    public boolean active;
    public Sprite sprite;
    public int[] frameSequence = new int[]{5, 5, 5, 5, 4, 4, 4, 4, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0};
    public GameCanvas game;

    public TrafficSprite(GameCanvas game) {
        this.frameColumns = 6;
        this.frameRows = 1;
        this.game = game;
    }

    public final void spawn(int x, int y) {
        // The given y is where the sprite's bottom edge goes; sprite must be assigned before
        // spawn.
        this.y = y - this.sprite.getHeight();
        this.x = x;
        this.sprite.setFrameSequence(this.frameSequence);
        this.sprite.setVisible(true);
        this.active = false;
        this.waitTicks = 0;
    }
}
