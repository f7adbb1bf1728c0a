package unnamed;

import com.velviren.essentials.GameCanvas;

import javax.microedition.lcdui.game.Sprite;

public final class PlayerSprite {
    public int y;
    public int x;
    public boolean active;
    public Sprite sprite;
    public int frameIndex;
    public int speed;
    public int maxLane;
    public int[] frameSequence = new int[]{0, 1, 2, 3};

    public PlayerSprite(GameCanvas game) {
        this.maxLane = 2;
        this.speed = 2;
    }

    public final void reset() {
        this.y = GameUtils.randomInRange(0, GameUtils.screenHeight / 2 - this.sprite.getHeight());
        this.x = -this.sprite.getWidth();
        this.sprite.setFrameSequence(this.frameSequence);
        this.sprite.setVisible(true);
        this.active = false;
        this.frameIndex = 0;
    }
}
