/*
 * Holds one collectable's sprites, position, lane and state in public fields. spawn puts it back
 * into the falling state with the goodie's own frames and its sparkle as the effect.
 */
package unnamed;

import com.velviren.essentials.GameCanvas;

import javax.microedition.lcdui.game.Sprite;

public final class Goodie {
    public GameCanvas game;
    public Sprite sprite;
    // the sparkle at the counter; effect plays it while active
    public Sprite sparkle;
    public Sprite effect;
    // one row
    public int frameColumns = 4;
    public int frameRows = 1;
    /**
     * goodieFrames and frameSequence split the sheet's four frames into two pairs, and
     * sparkleFrames uses all four.
     */
    public int[] goodieFrames = new int[]{0, 1};
    public int[] frameSequence = new int[]{2, 3};
    public int[] sparkleFrames = new int[]{0, 1, 2, 3};
    public int x;
    public int y;
    public int lane;
    public int stateFalling = 1;
    public int stateCollected = 2;
    public int state;
    public boolean active;

    public Goodie(GameCanvas game) {
        this.game = game;
    }

    /**
     * sprite must be set before the first spawn. active is left as it was.
     */
    public final void spawn(int x, int y, int lane) {
        this.x = x;
        this.y = y;
        this.lane = lane;
        this.state = this.stateFalling;
        this.sprite.setFrameSequence(this.goodieFrames);
        this.effect = this.sparkle;
    }
}
