/*
 * Shows a scrolling information screen for the menu and passes its input back to the owning
 * MenuCanvas. MenuCanvas calls resizeInfoPanelImage while loading and resetScroll before showing
 * the panel, then calls paintInfoPanel on each timer repaint, which moves the picture up one pixel
 * per frame. pressKey and performPress either return to the main menu through startMenu or forward
 * the press as an advert click.
 */
package com.velviren.essentials;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtils;

public final class InfoPanel {

    MenuCanvas owner;
    Image infoImage;
    int scrollY = 0;

    public InfoPanel(MenuCanvas owner) {
        this.owner = owner;
    }

    /**
     * Starts the picture half a screen down, e.g. 160 on a 320-pixel screen, so it scrolls up from
     * the middle.
     */
    public final void resetScroll() {
        scrollY = GameUtils.screenHeight / 2;
    }

    public final void pressKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                owner.startMenu();
                break;
            }
            default: {
                owner.midlet.ClickAd();
                break;
            }
        }
    }

    public final void performPress(int x, int y) {
        if (y < Midlet.V_Advert_H) {
            owner.midlet.ClickAd();
        } else if ((x > (GameUtils.screenWidth - owner.midlet.image_back_button.getWidth())
                && (y >= GameUtils.screenHeight - Midlet.V_Advert_H))) {
            owner.startMenu();
        } else if (y >= GameUtils.screenHeight - Midlet.V_Advert_H) {
            owner.midlet.ClickAd();
        }
    }

    public final void resizeInfoPanelImage() {
        try {
            int width;
            int height;
            width = GameUtils.screenWidth;
            height = GameUtils.screenHeight;
            infoImage = GameUtils.resizeImage(
                    Image.createImage("/images/dashboard/info.png"), width, height);
        } catch (Exception e) {
        }
    }

    public final void paintInfoPanel(Graphics g) {
        g.setColor(38, 177, 221);
        g.fillRect(0, 0, GameUtils.screenWidth, GameUtils.screenHeight);
        g.drawImage(infoImage, 0, scrollY, Graphics.TOP | Graphics.LEFT);
        // A second copy stacked directly below the first fills the gap as the first scrolls off;
        // once scrollY reaches -height the second copy sits at 0, so jumping back to 0 shows the
        // same frame.
        g.drawImage(infoImage, 0, scrollY + infoImage.getHeight(), Graphics.TOP
                | Graphics.LEFT);
        if (scrollY > -infoImage.getHeight()) {
            scrollY--;
        } else {
            scrollY = 0;
        }
    }
}
