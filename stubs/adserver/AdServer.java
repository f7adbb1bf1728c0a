package adserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the ad network's ad server, on localhost. It answers the
 * banner request that AdLoader posts with an image ad, serves the banner
 * picture, and takes the trackers' calls; it prints each request it gets.
 *
 * Usage: java stubs/adserver/AdServer.java [action-url]
 * The action url is what a click on the banner opens (http:, tel: or sms:);
 * by default an http url back to this server.
 */
public final class AdServer {

    public static final int PORT = 8642;

    public static void main(String[] args) throws IOException {
        start(PORT, args.length > 0 ? args[0] : null);
        System.out.println("Ad server on http://localhost:" + PORT + "/ad");
    }

    /** Starts the server on the port (0 for any free one); the action defaults to its /click. */
    public static HttpServer start(int port, String action) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        final String base = "http://localhost:" + server.getAddress().getPort();
        final String click = action != null ? action : base + "/click";
        final byte[] banner = banner();
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + (body.length() > 0 ? " " + body : ""));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/ad")) {
                // the lines that AdLoader reads: 0 type, 1 image, 2 action, 4 text, 7 and 8 trackers
                String ad = "image\n" + base + "/banner.png\n" + click + "\n\nAd server stand-in\n\n\n"
                        + base + "/track?impression\n" + base + "/track?click\n";
                reply(exchange, "text/plain", ad.getBytes("UTF-8"));
            } else if (path.equals("/banner.png")) {
                reply(exchange, "image/png", banner);
            } else {
                reply(exchange, "text/plain", new byte[0]);
            }
        });
        server.start();
        return server;
    }

    /** A plain banner about the size of the game's in-house banner on the default phone. */
    private static byte[] banner() throws IOException {
        BufferedImage image = new BufferedImage(176, 22, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0xFF8800));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
