/*
 * Holds the position, state and four-frame animation, on a 2 by 2 sheet, of a sprite that enters
 * from the left.
 */
package unnamed;

import com.velviren.essentials.GameCanvas;

import javax.microedition.lcdui.game.Sprite;

public final class PlayerSprite {
    public int y;
    public int x;
    public boolean active;
    public Sprite sprite;
    public int waitTicks;
    public int frameRows;
    public int frameColumns;
    public int[] frameSequence = new int[]{0, 1, 2, 3};

    public PlayerSprite(GameCanvas game) {
        this.frameColumns = 2;
        this.frameRows = 2;
    }

    public final void reset() {
        // sprite must be assigned before reset; y falls in the upper half of the screen so that
        // the sprite fits there, and x starts one sprite width off the left edge.
        this.y = GameUtils.randomInRange(0, GameUtils.screenHeight / 2 - this.sprite.getHeight());
        this.x = -this.sprite.getWidth();
        this.sprite.setFrameSequence(this.frameSequence);
        this.sprite.setVisible(true);
        this.active = false;
        this.waitTicks = 0;
    }
}
