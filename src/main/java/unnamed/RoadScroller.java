/*
 * Scrolls a vertical road scene: loads the road, wall, bridge and roadside images scaled to the
 * screen, draws the road strip twice so that it loops, moves roadside objects down both edges and,
 * after a fixed run of ticks, sends a bridge down the screen. loadImages must run before reset and
 * any drawing, which read the image sizes; releaseImages drops them. Walls take 10% of the width
 * on each side and the road the remaining 80%.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.velviren.essentials.GameCanvas;

public final class RoadScroller {
    private int roadX;
    private int roadY;
    private int spawnCount;
    private int bridgeY;
    private int bridgeTimer;
    private int wallCount = 2;
    private int objectCount = 3;
    private int[] objectY = new int[this.objectCount];
    private Image roadImage;
    private Image bridgeImage;
    public Image[] wallImages = new Image[this.wallCount];
    private Image[] objectImages = new Image[this.objectCount];
    private boolean bridgeActive;

    public final void loadImages() {
        try {
            // An IOException from any image stops loading and leaves the rest null.
            this.roadImage = GameUtils.resizeImage(Image.createImage("/images/game/road.png"), GameUtils.screenWidth - (int) (0.2 * GameUtils.screenWidth), GameUtils.screenHeight);
            this.bridgeImage = GameUtils.resizeImage(Image.createImage("/images/game/bridge.png"), GameUtils.screenWidth, (int) (0.2 * GameUtils.screenHeight));
            for (int i = 0; i < this.wallCount; ++i) {
                this.wallImages[i] = GameUtils.resizeImage(Image.createImage("/images/game/wall" + i + ".png")
                        , (int) (0.1 * GameUtils.screenWidth), GameUtils.screenHeight);
            }
            for (int j = 0; j < this.objectCount; ++j) {
                this.objectImages[j] = GameUtils.resizeImage(Image.createImage("/images/game/roadobject" + j + ".png")
                        , (int) (0.2 * GameUtils.screenWidth), (int) (0.2 * GameUtils.screenWidth));
            }
        } catch (IOException exc) {
        }
    }

    public final void releaseImages() {
        this.roadImage = null;
        this.bridgeImage = null;
        int i = 0;
        while (i < this.wallCount) {
            this.wallImages[i] = null;
            ++i;
        }
        i = 0;
        while (i < this.objectCount) {
            this.objectImages[i] = null;
            ++i;
        }
    }

    public final void reset() {
        this.roadX = 0;
        this.roadY = 0;
        this.spawnCount = 0;
        this.bridgeY = -this.bridgeImage.getHeight();
        int i = 0;
        while (i < this.objectCount) {
            // Staggers the objects above the screen by four heights each: with height h they start
            // at 0, -4h and -8h.
            this.objectY[i] = -(4 * i * this.objectImages[i].getHeight());
            ++i;
        }
        this.bridgeActive = false;
        this.bridgeTimer = 0;
    }

    public final void drawRoad(Graphics g) {
        int i = 0;
        while (i < 2) {
            // A second copy one screen height higher fills the gap while roadY runs from 0 to
            // screenHeight and wraps.
            g.drawImage(this.wallImages[0], 0, this.roadY - i * GameUtils.screenHeight, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.roadImage, 0 + this.wallImages[0]
                    .getWidth(), this.roadY - i * GameUtils.screenHeight, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.wallImages[1], 0 + this.wallImages[0]
                        .getWidth() + this.roadImage.getWidth(), this.roadY - i * GameUtils.screenHeight,
                    Graphics.TOP | Graphics.LEFT);
            ++i;
        }
    }

    public final void drawBridge(Graphics g) {
        if (this.bridgeActive) {
            g.drawImage(this.bridgeImage, 0, this.bridgeY, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void drawObjects(Graphics g) {
        int i = 0;
        while (i < this.objectCount) {
            g.drawImage(this.objectImages[i], 0, this.objectY[i], Graphics.TOP | Graphics.LEFT);
            // Each object is drawn at both edges, anchored right on the right-hand side.
            g.drawImage(this.objectImages[i], GameUtils.screenWidth, this.objectY[i], Graphics.TOP | Graphics.RIGHT);
            if (GameCanvas.running) {
                // Objects move only while GameCanvas.running; one past the bottom returns to
                // screenHeight minus 12 object heights, so with a height of 40 on a 320 screen it
                // restarts at -160.
                if (this.objectY[i] > GameUtils.screenHeight) {
                    this.objectY[i] = GameUtils.screenHeight - (this.objectCount << 2) * this.objectImages[0]
                            .getHeight();
                } else {
                    this.objectY[i] = this.objectY[i] + GameCanvas.moveStep;
                }
            }
            ++i;
        }
    }

    public final void update() {
        if (this.roadY < GameUtils.screenHeight) {
            this.roadY += GameCanvas.moveStep;
        } else {
            this.roadY = 0;
        }
        // Ticks for 14 seconds, for example 280 at a 50 ms tick; the timer keeps counting while a
        // bridge is crossing.
        int totalBridgeFrames = 14000 / GameCanvas.tickPeriod;
        if (this.bridgeTimer < totalBridgeFrames) {
            ++this.bridgeTimer;
        } else {
            this.bridgeActive = true;
            this.bridgeTimer = 0;
        }
        if (this.bridgeActive) {
            if (this.bridgeY < GameUtils.screenHeight) {
                this.bridgeY += GameCanvas.moveStep;
            } else {
                // When the bridge has passed the bottom it is parked above the top and hidden
                // until the timer fires again.
                this.bridgeY = -this.bridgeImage.getHeight();
                this.bridgeActive = false;
            }
        }
    }
}
