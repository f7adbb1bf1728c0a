/*
 * Static helpers shared by the game: the screen size, a movement flag gated on elapsed frames, a
 * random integer in a range and an image scaler. The scaler samples with bilinear weights in
 * sixteenths of a pixel and weights colours by alpha.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

import com.velviren.essentials.SplashCanvas;

public final class GameUtils {
    public static int screenWidth;
    public static int screenHeight;
    public static int frameCounter = 0;
    public static boolean canMove = true;

    /**
     * Does nothing until frameCounter exceeds one second of frames (1000 /
     * SplashCanvas.frameDelay, so 20 frames at a 50 ms delay); after that movement is allowed only
     * when the width or the height is unchanged.
     */
    public static void updateMoveGate(int width, int height, int newWidth, int newHeight) {
        int framesPerSecond = 1000 / SplashCanvas.frameDelay;
        if (frameCounter > framesPerSecond) {
            if (width == newWidth || height == newHeight) {
                canMove = true;
            } else {
                canMove = false;
            }
        }
    }

    /**
     * Returns a value in [min, max): the remainder of nextInt by (max - min) lies strictly between
     * -(max - min) and max - min and is made non-negative. For min 10, max 15 and nextInt -7, -7 %
     * 5 is -2, giving 12. max must exceed min, since an equal pair divides by zero.
     */
    public static int randomInRange(int min, int max) {
        Random rng = new Random();
        int value = rng.nextInt() % (max - min);
        if (value < 0) {
            value = -value;
        }
        return min + value;
    }

    // Bilinear scaling with 4-bit fixed-point sample positions, weighted by alpha
    public static Image resizeImage(Image source, int newWidth, int newHeight) {
        int[] imagePixels = new int[source.getHeight() * source.getWidth()];
        source.getRGB(imagePixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        int[] outputPixels = new int[newWidth * newHeight];
        int srcWidth = source.getWidth();
        int[] xScaleValues = new int[newWidth];
        // Last source column in sixteenths; the subtraction binds before the shift.
        int xMax = srcWidth - 1 << 4;
        int i = 0;
        while (i < newWidth) {
            // Maps the centre of output column i back into source coordinates in sixteenths and
            // subtracts half a pixel (8). With srcWidth 4 and newWidth 2, i = 0 gives 8 (column 0,
            // halfway to 1) and i = 1 gives 40 (column 2, halfway to 3). Results are clamped to
            // the image.
            xScaleValues[i] = 8 * ((i << 1) + 1) * srcWidth / newWidth - 8;
            if (xScaleValues[i] < 0) {
                xScaleValues[i] = 0;
            } else if (xScaleValues[i] > xMax) {
                xScaleValues[i] = xMax;
            }
            ++i;
        }
        int srcHeight = source.getHeight();
        int[] yScaleValues = new int[newHeight];
        int yMax = srcHeight - 1 << 4;
        i = 0;
        while (i < newHeight) {
            yScaleValues[i] = 8 * ((i << 1) + 1) * srcHeight / newHeight - 8;
            if (yScaleValues[i] < 0) {
                yScaleValues[i] = 0;
            } else if (yScaleValues[i] > yMax) {
                yScaleValues[i] = yMax;
            }
            ++i;
        }
        int[] neighborX = new int[2];
        int[] neighborY = new int[2];
        int[] xFrac = new int[2];
        int[] yFrac = new int[2];
        int newY = 0;
        while (newY < newHeight) {
            // The integer part selects the upper neighbour and the low four bits weight the lower
            // one; a zero fraction reuses the same row, so the last row never reads past the
            // image.
            neighborY[0] = yScaleValues[newY] >>> 4;
            yFrac[1] = yScaleValues[newY] & 0xF;
            yFrac[0] = 16 - yFrac[1];
            neighborY[1] = yFrac[1] == 0 ? neighborY[0] : neighborY[0] + 1;
            int newX = 0;
            while (newX < newWidth) {
                neighborX[0] = xScaleValues[newX] >>> 4;
                xFrac[1] = xScaleValues[newX] & 0xF;
                xFrac[0] = 0x10 - xFrac[1];
                neighborX[1] = xFrac[1] == 0 ? neighborX[0] : neighborX[0] + 1;
                int totalWeight = 0;
                int alphaSum = 0;
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int ny = 0;
                while (ny < 2) {
                    int nx = 0;
                    while (nx < 2) {
                        // The four weights always sum to 256; zero weights are skipped.
                        if (yFrac[ny] != 0 && xFrac[nx] != 0) {
                            int weight = xFrac[nx] * yFrac[ny];
                            totalWeight += weight;
                            int texel = imagePixels[neighborX[nx] + neighborY[ny] * source.getWidth()];
                            int alpha = texel >>> 24;
                            // Transparent texels still count towards totalWeight but not towards
                            // colour, so they thin the alpha without darkening the colour.
                            if (alpha != 0) {
                                int alphaWeight = alpha * weight;
                                alphaSum += alphaWeight;
                                r += alphaWeight * (texel >>> 16 & 0xFF);
                                g += alphaWeight * (texel >>> 8 & 0xFF);
                                b += alphaWeight * (texel & 0xFF);
                            }
                        }
                        ++nx;
                    }
                    ++ny;
                }
                if (alphaSum > 0) {
                    // Alpha is the average over all weights, while colours are divided by the
                    // alpha-weighted sum; if every sample is transparent the pixel stays 0.
                    a = alphaSum / totalWeight;
                    r /= alphaSum;
                    g /= alphaSum;
                    b /= alphaSum;
                }
                outputPixels[newX + newY * newWidth] = a << 24 | r << 16 | g << 8 | b;
                ++newX;
            }
            ++newY;
        }
        // The true flag keeps the computed alpha channel.
        return Image.createRGBImage(outputPixels, newWidth, newHeight, true);
    }
}
