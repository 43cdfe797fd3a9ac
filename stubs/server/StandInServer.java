/*
 * Stand-in for the maker's two servers, which can't be had here: the ad-id API that IntroActivity
 * reads (api/video_subcategory.php?a=<package>, answered from ad-ids.tsv beside this file) and the
 * filter service that PrizmaActivity uploads to (POST /<filter name> with the multipart field
 * fileToUpload, a base64 PNG; the result, turned to grayscale, is served at /output/<file_link>).
 * The app reaches it through the JVM's proxy setting, http.proxyHost=127.0.0.1 and
 * http.proxyPort=<port>, so requests come in proxy form; HttpServer still gives path and query.
 * Run on its own: java -cp target/classes server.StandInServer <port> [data file].
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class StandInServer {
    public static final String DATA_FILE = "stubs/server/ad-ids.tsv";
    private static final String[] ID_FIELDS = {"admobbanner", "admobint", "admobrewarded", "fbbanner", "fbint", "fbrewarded"};

    private final Map<String, String[]> records = new HashMap<>();
    private final Map<String, byte[]> outputs = new ConcurrentHashMap<>();
    private final AtomicInteger outputCount = new AtomicInteger();
    private final HttpServer http;

    public StandInServer(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] fields = line.split("\t");
                records.put(fields[0], fields);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/api/video_subcategory.php")) {
                send(exchange, 200, "application/json", adIds(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(exchange.getRequestMethod())) {
                filter(exchange);
            } else if (path.startsWith("/output/") && outputs.containsKey(path.substring(8))) {
                send(exchange, 200, "image/png", outputs.get(path.substring(8)));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private String adIds(String query) {
        String packageName = query != null && query.startsWith("a=") ? query.substring(2) : "";
        String[] record = records.get(packageName);
        if (record == null) {
            return "{\"success\":\"0\",\"video\":\"No ads for " + packageName + "\"}";
        }
        StringBuilder body = new StringBuilder("{\"testmode\":\"" + record[1] + "\"");
        for (int i = 0; i < ID_FIELDS.length; i++) {
            body.append(",\"").append(ID_FIELDS[i]).append("\":\"").append(record[i + 2]).append('"');
        }
        return "{\"success\":\"1\",\"body\":[" + body + "}]}";
    }

    private void filter(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int field = body.indexOf("name=\"fileToUpload\"");
        BufferedImage image = null;
        if (field >= 0) {
            int start = body.indexOf("\r\n\r\n", field) + 4;
            String value = body.substring(start, body.indexOf("\r\n" + boundary, start));
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(value)));
        }
        if (image == null) {
            send(exchange, 400, "text/plain", "No image in fileToUpload".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int luma = (299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff)) / 1000;
                gray.setRGB(x, y, luma << 16 | luma << 8 | luma);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(gray, "png", png);
        String name = "result" + outputCount.incrementAndGet() + ".png";
        outputs.put(name, png.toByteArray());
        send(exchange, 200, "application/json", ("{\"file_link\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("Stand-in server on 127.0.0.1:" + server.port());
    }
}
