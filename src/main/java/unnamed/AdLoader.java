/*
 * Fetches one ad over HTTP on a background thread, parses the newline-separated response into
 * fields and reports the result to a listener cast to AdListener. start() sets flags and spawns a
 * thread whose run() polls them while loading is true: it first posts the ad request, then, for
 * image ads, fetches the image URL from field 1. Text ads finish inside handleAd and image ads
 * finish once the image decodes; both ping the tracker URLs in fields 7 and 8 before the listener
 * is notified. A context header value from the response is kept in a static field and sent with
 * later requests from every instance.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class AdLoader implements Runnable {
    /**
     * Set once field 2 holds a non-blank action target, whatever its prefix.
     */
    public boolean adReady = false;
    private Image adImage;
    private Thread loaderThread;
    private boolean loading = false;
    private String adType;
    private String actionType;
    /**
     * Static, so the context value from one response is shared by all loaders and survives between
     * ads.
     */
    private static String contextCookie;
    private String[] adFields;
    private Object listener;
    /**
     * These two flags are polled by run(); each is cleared after its request so the request fires
     * once per start().
     */
    private boolean requestPending = false;
    private boolean imageRequested = false;

    public AdLoader(Object listener) {
        this.listener = listener;
    }

    public final String getAdType() {
        return this.adType;
    }

    /**
     * Field layout used here and below: 0 is the ad kind ("image" or "text"), 1 the image URL (and
     * must be non-blank for text ads too), 2 the action target, 4 the text shown, 7 one tracker
     * URL, 8 a comma-separated tracker list. Too few fields throws inside request's try, which
     * reports a failure.
     */
    private void handleAd() {
        if (this.adFields[2] != null && this.adFields[2].trim().length() != 0) {
            this.adReady = true;
            // An unrecognised prefix leaves actionType as it was, so performAction does nothing
            // for it.
            if (this.adFields[2].startsWith("http://")) {
                this.actionType = "wap";
            } else if (this.adFields[2].startsWith("tel:") || this.adFields[2].startsWith("wtai://wp/mc;")) {
                this.actionType = "voice call";
            } else if (this.adFields[2].startsWith("sms:") || this.adFields[2].startsWith("smsto:")) {
                this.actionType = "sms";
            }
        }
        if (this.adFields[0] != null && this.adFields[0].trim().length() != 0) {
            if (!this.adFields[0].equals("image")) {
                if (this.adFields[0].equals("text")) {
                    if (this.adFields[1] != null && this.adFields[1].trim().length() != 0) {
                        this.adType = "text";
                        this.fireTrackers();
                        ((AdListener) this.listener).vservAdReceived(this);
                        this.loading = false;
                    }
                }
            } else if (this.adFields[1] != null && this.adFields[1].trim().length() != 0) {
                this.adType = "image";
                // Not finished yet: run() sees this flag and fetches the image with operation 1.
                this.imageRequested = true;
            }
        }
    }

    /**
     * run() only acts while loading is true and a flag is set, so the request starts once
     * requestPending becomes true.
     */
    public final void start() {
        this.loading = true;
        this.loaderThread = null;
        this.loaderThread = new Thread(this);
        this.loaderThread.start();
        this.adReady = false;
        this.imageRequested = false;
        this.requestPending = true;
    }

    private void onFailure() {
        ((AdListener) this.listener).vservAdFailed(this);
        // Clearing loading ends the run() loop and so the thread.
        this.loading = false;
    }

    // operation 0 posts the ad request, 1 fetches the ad image, 2 only pings a tracker URL
    private void request(String url, int operation) {
        HttpConnection conn = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        String newUrl = "";
        String outgoingRequest = "";
        if (operation == 0) {
            newUrl = url.substring(0, url.indexOf("?")) + "?" + AdSession.urlParams;
            outgoingRequest = url.substring(url.indexOf("?") + 1);
        }
        try {
            // Loops to follow 301, 302 and 307 redirects, reopening at the Location header until
            // some other status arrives.
            while (true) {
                if (operation == 0) {
                    conn = (HttpConnection) Connector.open(newUrl, Connector.READ_WRITE);
                } else {
                    conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
                }
                if (operation == 0) {
                    if (contextCookie != null && contextCookie.trim().length() != 0) {
                        conn.setRequestProperty("X-VSERV-CONTEXT", contextCookie);
                    }
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Length in bytes of the platform default encoding, matching the bytes written
                    // below.
                    conn.setRequestProperty("Content-length", "" + outgoingRequest.getBytes().length);
                    outputStream = conn.openOutputStream();
                    outputStream.write(outgoingRequest.getBytes());
                }
                int responseCode = conn.getResponseCode();
                if (responseCode != 307 && responseCode != 302 && responseCode != 301) {
                    // Only a 200 answer reads a body, and tracker pings never read theirs.
                    if (responseCode == 200 && operation != 2) {
                        if (operation == 0) {
                            if (conn.getHeaderField("X-VSERV-CONTEXT") != null) {
                                contextCookie = conn.getHeaderField("X-VSERV-CONTEXT");
                            }
                        }
                        inputStream = conn.openInputStream();
                        byte[] temp;
                        if (conn.getLength() < 0) {
                            // no content-length, as in a chunked response: read to the end
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            for (int b = inputStream.read(); b != -1; b = inputStream.read()) {
                                body.write(b);
                            }
                            temp = body.toByteArray();
                        } else {
                            // With a known length, read repeatedly until the buffer is full, since
                            // one read may return fewer bytes.
                            temp = new byte[(int) conn.getLength()];
                            int bytesRead = 0;
                            while (bytesRead != temp.length) {
                                bytesRead += inputStream.read(temp, bytesRead, temp.length - bytesRead);
                            }
                        }
                        if (operation == 0) {
                            String responseStr = new String(temp);
                            if (responseStr.trim().length() == 0) {
                                this.onFailure();
                            } else {
                                this.adFields = null;
                                // Each line is trimmed by split, so trailing carriage returns or
                                // spaces do not reach handleAd.
                                this.adFields = AdLoader.split(responseStr, "\n");
                                this.handleAd();
                            }
                        } else if (operation == 1) {
                            this.adImage = null;
                            // Undecodable image data throws and ends up in the catch below as a
                            // failure.
                            this.adImage = Image.createImage(temp, 0, temp.length);
                            this.fireTrackers();
                            ((AdListener) this.listener).vservAdReceived(this);
                            this.loading = false;
                        }
                    } else if (operation != 2) {
                        // any other answer brings no ad
                        this.onFailure();
                    }
                    break;
                }
                // Both url and newUrl take the redirect target, so a redirected ad request
                // re-posts its body to the new address.
                url = conn.getHeaderField("location");
                newUrl = url;
                conn.close();
            }
        } catch (Exception exc) {
            // a tracker that cannot be reached does not fail the ad
            if (operation != 2) {
                this.onFailure();
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (conn != null) {
                    conn.close();
                }
                // A failure while closing is reported through onFailure as well.
                System.gc();
            } catch (Exception exc) {
                this.onFailure();
            }
        }
    }

    /**
     * Carries out the stored ad's action from field 2; every exception, including a missing
     * actionType, is swallowed.
     */
    public final void performAction() {
        try {
            if (this.actionType.equals("voice call")) {
                if (this.adFields[2] == null || this.adFields[2].trim().length() == 0) {
                    return;
                }
                if (this.adFields[2].startsWith("tel:")) {
                    // The number is the text after the last ':', so "tel:12345" dials "12345"; the
                    // wtai form instead takes the text after the last ';'.
                    AdLoader.callNumber(this.adFields[2].substring(this.adFields[2].lastIndexOf(':') + 1));
                } else {
                    if (!this.adFields[2].startsWith("wtai://wp/mc;")) {
                        return;
                    }
                    AdLoader.callNumber(this.adFields[2].substring(this.adFields[2].lastIndexOf(';') + 1));
                }
            } else if (this.actionType.equals("sms")) {
                if (this.adFields[2] == null || this.adFields[2].trim().length() == 0) {
                    return;
                }
                // For "sms:5551234?body=hi" the message is "hi" (after the last '=') and the
                // destination "5551234" (between the last ':' and the last '?'); a target without
                // '?' throws and is silently ignored.
                String smsMessage = this.adFields[2].substring(this.adFields[2].lastIndexOf('=') + 1);
                String destination = this.adFields[2].substring(this.adFields[2].lastIndexOf(':') + 1, this.adFields[2].lastIndexOf('?'));
                AdLoader.sendSms(smsMessage, destination);
            } else if (this.actionType.equals("wap")) {
                String s = this.adFields[2];
                if (s == null) return;
                if (s.trim().length() == 0) return;
                AdLoader.openUrl(s.trim());
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Splits on every occurrence of the delimiter and trims each piece; split("a\n b\n", "\n")
     * gives "a", "b" and "". The result always has at least one element. The delimiter must be
     * non-empty, because indexOf of an empty string is 0 and the loop would never advance.
     */
    private static String[] split(String text, String delimiter) {
        Vector pieces = new Vector();
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            pieces.addElement(text.substring(0, pos));
            text = text.substring(pos + delimiter.length());
            pos = text.indexOf(delimiter);
        }
        pieces.addElement(text);
        String[] list = new String[pieces.size()];
        if (pieces.size() > 0) {
            int i = 0;
            while (i < pieces.size()) {
                list[i] = ((String) pieces.elementAt(i)).trim();
                ++i;
            }
        }
        return list;
    }

    /**
     * Runs synchronously on the loader thread before the listener hears of the ad, so slow
     * trackers delay the notification; a response with fewer than nine fields throws here and is
     * ignored.
     */
    private void fireTrackers() {
        try {
            if (this.adFields[7] != null && this.adFields[7].trim().length() != 0) {
                String serverideclickurl = this.adFields[7].trim();
                this.request(serverideclickurl, 2);
            }
            if (this.adFields[8] != null && this.adFields[8].trim().length() != 0) {
                String str_clicktracker = this.adFields[8].trim();
                String[] array_clicktrackers = AdLoader.split(str_clicktracker, ",");
                if (array_clicktrackers != null) {
                    String clickurl;
                    int i = 0;
                    while (i < array_clicktrackers.length) {
                        clickurl = array_clicktrackers[i].trim();
                        this.request(clickurl, 2);
                        ++i;
                    }
                }
            }
        } catch (Exception ee) {
        }
    }

    private static void callNumber(String number) {
        try {
            // In MIDP, platformRequest returns true when the MIDlet must exit before the request
            // can be handled, so the display is cleared and the MIDlet ends.
            boolean platformRequest = AdSession.midlet.platformRequest("tel:" + number);
            if (platformRequest) {
                Display.getDisplay(AdSession.midlet).setCurrent(null);
                AdSession.midlet.notifyDestroyed();
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Same exit rule as callNumber, used for web links.
     */
    private static void openUrl(String url) {
        try {
            boolean platformRequest = AdSession.midlet.platformRequest(url);
            if (platformRequest) {
                AdSession.midlet.notifyDestroyed();
            }
        } catch (Exception exc) {
        }
    }

    private static void sendSms(String smsMessage, String destination) {
        // Destination comes from performAction; a failed open or send is ignored and the
        // connection is then left unclosed.
        String to = "sms://" + destination;
        try {
            MessageConnection smsconn = (MessageConnection) Connector.open(to);
            TextMessage msg = (TextMessage) smsconn.newMessage("text");
            msg.setPayloadText(smsMessage);
            smsconn.send(msg);
            if (smsconn != null) {
                smsconn.close();
            }
        } catch (Exception ee) {
        }
    }

    /**
     * Returns an Image for image ads and the trimmed String from field 4 otherwise; callers decide
     * which by getAdType.
     */
    public final Object getContent() {
        if (this.adType.equals("image")) {
            return this.adImage;
        }
        return this.adFields[4].trim();
    }

    /**
     * Busy-polls the flags set by start() and handleAd until a success or failure path clears
     * loading.
     */
    public final void run() {
        try {
            while (this.loading) {
                if (this.requestPending) {
                    this.request(AdSession.adRequestUrl, 0);
                    this.requestPending = false;
                }
                if (this.imageRequested) {
                    this.request(this.adFields[1].trim(), 1);
                    this.imageRequested = false;
                }
            }
        } catch (Exception exc) {
            this.onFailure();
        }
    }
}
