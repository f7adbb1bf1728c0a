/*
 * Draws the high-score screen: a black background inside a white frame whose thickness is a
 * quarter of Midlet.V_Advert_H, a title, the first six entries of GameCanvas.highScores with
 * ordinal labels and a key prompt. Both input handlers start a new game.
 */
package unnamed;

import com.velviren.essentials.GameCanvas;
import com.velviren.essentials.Midlet;

import javax.microedition.lcdui.Graphics;

public final class DashboardView {
    private GameCanvas game;
    private int topOffset;
    private String[] labels;

    public DashboardView(GameCanvas game) {
        labels = new String[]{"1st ", "2nd ", "3rd ", "4th ", "5th ", "6th ", "7th ", "8th ", "9th ", "10th "};
        this.game = game;
    }

    public final void paint(Graphics g) {
        // Recomputed on each paint, so the frame follows any change to V_Advert_H.
        topOffset = Midlet.V_Advert_H / 4;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, GameUtils.screenWidth, GameUtils.screenHeight);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameUtils.screenWidth, topOffset);
        g.fillRect(0, 0, topOffset, GameUtils.screenHeight);
        g.fillRect(0, GameUtils.screenHeight - topOffset, GameUtils.screenWidth, topOffset);
        g.fillRect(GameUtils.screenWidth - topOffset, 0, topOffset, GameUtils.screenHeight);
        g.setColor(255, 255, 0);
        g.setFont(this.game.midlet.font);
        int centerX = GameUtils.screenWidth / 2;
        // Starts the six score rows so that the block is centred vertically: half the screen minus
        // three line heights.
        int startY = GameUtils.screenHeight / 2 - this.game.midlet.font.getHeight() * 6 / 2;
        int offsetX = centerX - this.game.midlet.font.stringWidth("DASHBOARD") / 2;
        g.drawString("DASHBOARD", offsetX, this.topOffset, 0);
        g.setColor(255, 255, 255);
        offsetX = centerX - this.game.midlet.font.stringWidth("Top 6 Scores") / 2;
        g.drawString("Top 6 Scores", offsetX, startY - this.game.midlet.font.getHeight(), 0);
        // Only six of the ten labels are used.
        for (int i = 0; i < 6; ++i) {
            String label = this.labels[i];
            g.setColor(255, 255, 0);
            // Labels end at centerX and scores start there with ": ", so each row meets in the
            // middle of the screen.
            offsetX = centerX - this.game.midlet.font.stringWidth(this.labels[i]);
            g.drawString(label, offsetX, startY, 0);
            String scoreText = ": " + GameCanvas.highScores[i];
            g.setColor(255, 255, 255);
            g.drawString(scoreText, centerX, startY, 0);
            startY += this.game.midlet.font.getHeight();
        }
        g.setColor(255, 255, 0);
        offsetX = centerX - this.game.midlet.font.stringWidth("Touch/Press Any Key") / 2;
        // The prompt sits one line height plus the frame thickness above the bottom edge, just
        // inside the frame.
        g.drawString("Touch/Press Any Key", offsetX, GameUtils.screenHeight - this.game.midlet.font.getHeight() - this.topOffset, 0);
    }

    public final void onPrimaryPress() {
        this.game.startGame();
    }

    public final void onSecondaryPress() {
        this.game.startGame();
    }
}
