package unnamed;

/**
 * Stand-in for the ad network's banner listener: AdLoader reports to it
 * whether a banner ad arrived.
 */
public interface AdListener {

    void vservAdReceived(Object adObj);

    void vservAdFailed(Object adObj);
}
