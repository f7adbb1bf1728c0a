/*
 * Global sound and music switches; the toggles are synchronized on the class so that two
 * concurrent flips cannot lose one.
 */
package unnamed;

public final class Settings {
    public static boolean soundOn = true;
    public static boolean musicOn = true;

    public static synchronized void toggleSound() {
        soundOn = !soundOn;
    }

    public static synchronized void toggleMusic() {
        musicOn = !musicOn;
    }
}
