/*
 * Keeps a fixed-length history of the x that draw was last given, and paints a column of wave
 * images down from y along that history, newest first.
 */
package unnamed;

import com.velviren.essentials.GameCanvas;

import javax.microedition.lcdui.Graphics;

// The wake: wave particles trailing under a point, following where it has been
public final class Stats {
    private int[] trailX = new int[GameCanvas.bonusLimit / 2];
    private int depth;
    private int headX;

    public final void reset() {
        this.depth = 0;
    }

    public final void update() {
        // Shifting before storing headX keeps the newest x in slot 0, one update behind draw.
        // depth grows to the array length and then stays there.
        for (int i = this.trailX.length - 1; i > 0; --i) {
            this.trailX[i] = this.trailX[i - 1];
        }
        this.trailX[0] = this.headX;
        if (this.depth < this.trailX.length) {
            ++this.depth;
        }
    }

    public final void draw(Graphics g, int x, int y) {
        this.headX = x;
        int step = GameCanvas.waveImages[0].getHeight();
        // With 10 slots and 3 images, rows 0 to 3 use image 0, rows 4 to 6 image 1 and rows 7 to 9
        // image 2, each row one image height lower.
        for (int i = 0; i < this.depth; ++i) {
            // the wake widens behind the point
            g.drawImage(GameCanvas.waveImages[i * GameCanvas.waveImages.length / this.trailX.length],
                    this.trailX[i], y + i * step, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
