package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the map tile hosts that maptiles/TileDataSource names (the Mapbox v4 tile API, the
 * weather tile hosts, the stitched-image overlay tiles). It answers any ".../{z}/{x}/{y}.png" or
 * ".../{z}/{x}/{y}.jpg" request, whatever the host, with a plain generated 256x256 tile in that format
 * (two alternating fills with a darker edge, so neighbouring tiles tell apart); anything else is 404.
 * The app reaches it as an HTTP proxy: start() sets http.proxyHost=localhost and http.proxyPort=18082
 * (stop() clears them), and the tile URLs the code builds come here unchanged.
 */
public final class TileServer {
	public static final int PORT = 18082;

	private static final Pattern TILE = Pattern.compile("/(\\d+)/(\\d+)/(\\d+)\\.(png|jpg|jpeg)$");
	private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
	private static final AtomicInteger SERVED = new AtomicInteger();

	private static HttpServer _server;
	private static ExecutorService _executor;

	private TileServer() {}

	public static synchronized void start() throws IOException {
		if (_server != null)
			return;
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		_server.createContext("/", TileServer::handle);
		_executor = Executors.newFixedThreadPool(4);
		_server.setExecutor(_executor);
		_server.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(PORT));
	}

	public static synchronized void stop() {
		if (_server == null)
			return;
		_server.stop(0);
		_executor.shutdownNow();
		_server = null;
		_executor = null;
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Number of tiles served since the class loaded. */
	public static int served() {
		return SERVED.get();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			// Through a proxy the request line holds the whole URL; only its path matters here.
			Matcher m = TILE.matcher(exchange.getRequestURI().getPath());
			if (!"GET".equals(exchange.getRequestMethod()) || !m.find()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			int x = Integer.parseInt(m.group(2));
			int y = Integer.parseInt(m.group(3));
			String format = m.group(4).equals("png") ? "png" : "jpeg";
			byte[] body = IMAGES.computeIfAbsent(format + ((x + y) & 1), k -> draw(format, (x + y) & 1));
			exchange.getResponseHeaders().set("Content-Type", "image/" + format);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			SERVED.incrementAndGet();
		} finally {
			exchange.close();
		}
	}

	private static byte[] draw(String format, int parity) {
		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(parity == 0 ? new Color(0xC8D8B0) : new Color(0xB8CCA0));
		g.fillRect(0, 0, 256, 256);
		g.setColor(new Color(0x90A080));
		g.drawRect(0, 0, 255, 255);
		g.dispose();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, format, out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
