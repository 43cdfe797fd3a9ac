/*
 * Stand-in for the maker's two servers, which can't be had here: the ad-id API that IntroActivity
 * reads (api/video_subcategory.php?a=<package>, answered from ad-ids.tsv beside this file) and the
 * filter service that PrizmaActivity uploads to (POST /<filter name> with the multipart field
 * fileToUpload, a base64 PNG; the result, turned to grayscale, is served at /output/<file_link>).
 * The app reaches it through the JVM's proxy setting, http.proxyHost=127.0.0.1 and
 * http.proxyPort=<port>, so requests come in proxy form; HttpServer still gives path and query.
 * HTTPS comes through https.proxyHost=127.0.0.1 and https.proxyPort=<tunnel port>: each CONNECT is
 * answered over TLS with a certificate that keytool makes for the host asked for, and the requests
 * inside go on to the same handler. A client trusts the certificates that issued() accepts.
 * Run on its own: java -cp target/classes server.StandInServer <port> [data file].
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInServer {
    public static final String DATA_FILE = "stubs/server/ad-ids.tsv";
    private static final String[] ID_FIELDS = {"admobbanner", "admobint", "admobrewarded", "fbbanner", "fbint", "fbrewarded"};

    private final Map<String, String[]> records = new HashMap<>();
    private final Map<String, byte[]> outputs = new ConcurrentHashMap<>();
    private final AtomicInteger outputCount = new AtomicInteger();
    private final HttpServer http;
    private final ServerSocket tunnel;
    private final Map<String, SSLContext> hosts = new ConcurrentHashMap<>();
    private final Set<Certificate> issued = ConcurrentHashMap.newKeySet();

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
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnel.isClosed()) {
                Socket client = tunnel.accept();
                daemon(() -> connect(client));
            }
        });
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /** Whether this server made the certificate, for one of the hosts that a CONNECT asked for. */
    public boolean issued(Certificate certificate) {
        return issued.contains(certificate);
    }

    public void stop() throws IOException {
        http.stop(0);
        tunnel.close();
    }

    private interface Work {
        void run() throws Exception;
    }

    private static void daemon(Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                // A closed socket ends the work.
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers a CONNECT, then speaks TLS as the host asked for and hands the requests on to the handler. */
    private void connect(Socket client) throws Exception {
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") < 0) {
            int b = in.read();
            if (b < 0) {
                client.close();
                return;
            }
            head.append((char) b);
        }
        String[] request = head.toString().split(" ");
        if (!"CONNECT".equals(request[0])) {
            client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            client.close();
            return;
        }
        String host = request[1].substring(0, request[1].lastIndexOf(':'));
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        SSLSocket tls = (SSLSocket) hosts.computeIfAbsent(host, this::context).getSocketFactory()
                .createSocket(client, host, client.getPort(), true);
        tls.setUseClientMode(false);
        Socket handler = new Socket(InetAddress.getLoopbackAddress(), port());
        daemon(() -> {
            tls.getInputStream().transferTo(handler.getOutputStream());
            handler.shutdownOutput();
        });
        try {
            handler.getInputStream().transferTo(tls.getOutputStream());
        } finally {
            tls.close();
            handler.close();
        }
    }

    /** A key and a certificate for the host, made by the JDK's keytool. */
    private SSLContext context(String host) {
        try {
            Path store = Files.createTempFile("stand-in-", ".p12");
            Files.delete(store);
            char[] password = "stand-in".toCharArray();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "stand-in",
                    "-alias", "host", "-keyalg", "EC", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-validity", "2")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed for " + host);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream stored = Files.newInputStream(store)) {
                keys.load(stored, password);
            }
            Files.delete(store);
            issued.add(keys.getCertificate("host"));
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (IOException | InterruptedException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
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
        System.out.println("Stand-in server on 127.0.0.1:" + server.port() + ", HTTPS tunnel on 127.0.0.1:" + server.tunnelPort());
    }
}
