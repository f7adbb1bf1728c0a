package unnamed;

/**
 * Stand-in for the ad network's full-screen ad callbacks: the app's part that
 * runs around the start, mid and end ads.
 */
public interface AdEventListener {

    void constructorMainApp();

    void startMainApp();

    void resumeMainApp();
}
