/*
 * STAND-IN, not the real services: a plain local replacement for the two outside services that the
 * app calls, both answered on one port (see README.md).
 * - The photo API, in reality an online service that cuts the person out of a photo and lays new
 *   backgrounds: /preview and /export compute each image from the upload, and /images/ serves them.
 * - The WeChat pay server, a billing service: /wxpay/prepay and /wxpay/sign answer prepay ids and
 *   signatures computed from what they are sent. Nothing is ever marked paid.
 * Start by hand, after mvn compile: java -cp target/classes standin.StandInServer [port] [spec asset]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {
    /** The eight named backgrounds: plain ones, and gradual ones running from their colour to white. */
    private static final Map<String, Color> BACKGROUNDS = new HashMap<>();

    static {
        BACKGROUNDS.put("blue", new Color(0x438EDB));
        BACKGROUNDS.put("white", Color.WHITE);
        BACKGROUNDS.put("red", new Color(0xD9001B));
        BACKGROUNDS.put("blue_grey", new Color(0x6F8AA6));
        BACKGROUNDS.put("blue_gradual", new Color(0x438EDB));
        BACKGROUNDS.put("white_gradual", new Color(0xDCDCDC));
        BACKGROUNDS.put("red_gradual", new Color(0xD9001B));
        BACKGROUNDS.put("gray_gradual", new Color(0x8C8C8C));
    }

    private final Map<String, BufferedImage> photos = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, int[]> specSizes = new HashMap<>();
    private final HttpServer server;

    /**
     * Starts on 127.0.0.1 (port 0 picks a free one), sizing specs by the app's own spec asset.
     */
    public StandInServer(int port, File specAsset) throws IOException {
        String json = new String(Files.readAllBytes(specAsset.toPath()), StandardCharsets.UTF_8);
        Matcher entry = Pattern.compile("\\{[^{}]*\\}").matcher(json);
        while (entry.find()) {
            Matcher id = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"").matcher(entry.group());
            Matcher size = Pattern.compile("\"size\"\\s*:\\s*\\[\\s*(\\d+)\\s*,\\s*(\\d+)").matcher(entry.group());
            if (id.find() && size.find()) {
                specSizes.put(id.group(1), new int[]{Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2))});
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "src/main/assets/idphoto_specs_calvitec.json"));
        System.out.println("Stand-in photo API and pay server on http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] image = path.startsWith("/images/") ? images.get(path.substring("/images/".length())) : null;
            if (image != null) {
                send(exchange, 200, "image/jpeg", image);
            } else if (path.equals("/preview") || path.equals("/export")) {
                send(exchange, 200, "application/json", photo(exchange, path.equals("/export")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/wxpay/prepay") || path.equals("/wxpay/sign")) {
                pay(exchange, path.equals("/wxpay/sign"));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * /preview keeps an uploaded photo under a new photo_key (or takes the photo of a known key) and
     * makes one image per background of bk_list; /export answers the URL of the first one.
     */
    private String photo(HttpExchange exchange, boolean export) throws IOException {
        Map<String, List<byte[]>> fields = multipart(exchange);
        String key = text(fields, "photo_key");
        BufferedImage photo;
        if (fields.containsKey("photo")) {
            photo = ImageIO.read(new ByteArrayInputStream(fields.get("photo").get(0)));
            if (photo == null) {
                return "{\"status\":-2}";
            }
            key = UUID.randomUUID().toString();
            photos.put(key, photo);
        } else {
            photo = key == null ? null : photos.get(key);
        }
        if (photo == null) {
            return "{\"status\":-1}";
        }
        int[] size = size(text(fields, "spec"), text(fields, "size"));
        if (size == null) {
            return "{\"status\":-3}";
        }
        String level = text(fields, "beauty_level");
        String ratio = text(fields, "face_ratio");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        StringBuilder urls = new StringBuilder();
        String first = null;
        for (byte[] value : fields.getOrDefault("bk_list", Collections.<byte[]>emptyList())) {
            String name = new String(value, StandardCharsets.UTF_8);
            Color colour = name.matches("#[0-9A-Fa-f]{6}") ? Color.decode(name) : BACKGROUNDS.get(name);
            if (colour == null) {
                continue;
            }
            Color bottom = name.endsWith("_gradual") ? Color.WHITE : colour;
            BufferedImage out = render(photo, size, colour, bottom, level == null ? 0 : Integer.parseInt(level),
                    ratio == null ? 0.5f : Float.parseFloat(ratio));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", jpeg);
            String file = UUID.randomUUID() + ".jpg";
            images.put(file, jpeg.toByteArray());
            first = first == null ? base + file : first;
            urls.append(urls.length() == 0 ? "" : ",").append('"').append(name).append("\":\"").append(base).append(file).append('"');
        }
        if (export) {
            return "{\"status\":0,\"data\":{" + (first == null ? "" : "\"url\":\"" + first + "\"") + "}}";
        }
        return "{\"status\":0,\"data\":{\"photo_key\":\"" + key + "\",\"preview_urls\":{" + urls + "}}}";
    }

    /**
     * Spec "12" is sized by its "WxH" head; any other spec by the size the spec asset gives its id.
     */
    private int[] size(String spec, String sizeHead) {
        int[] size = null;
        if ("12".equals(spec) && sizeHead != null && sizeHead.matches("\\d+x\\d+")) {
            String[] sides = sizeHead.split("x");
            size = new int[]{Integer.parseInt(sides[0]), Integer.parseInt(sides[1])};
        } else if (!"12".equals(spec)) {
            size = specSizes.get(spec);
        }
        return size == null || size[0] <= 0 || size[1] <= 0 ? null : size;
    }

    /**
     * The background (top colour to bottom colour) at the spec's size, with the photo scaled to the
     * face ratio of its width, standing at the bottom centre, lightened a step per beauty level.
     */
    private static BufferedImage render(BufferedImage photo, int[] size, Color top, Color bottom, int level, float ratio) {
        BufferedImage out = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setPaint(new GradientPaint(0, 0, top, 0, size[1], bottom));
        g.fillRect(0, 0, size[0], size[1]);
        int width = Math.max(1, Math.round(size[0] * ratio));
        int height = Math.max(1, photo.getHeight() * width / photo.getWidth());
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D s = scaled.createGraphics();
        s.drawImage(photo, 0, 0, width, height, null);
        s.dispose();
        float step = 0.08f * level;
        g.drawImage(new RescaleOp(1 - step, 255 * step, null).filter(scaled, null), (size[0] - width) / 2, size[1] - height, null);
        g.dispose();
        return out;
    }

    /**
     * /wxpay/prepay answers a prepay id for a price and a trade number; /wxpay/sign answers the
     * signature (SHA-256 of the sorted fields, Base64) of a pay request. A request without its
     * fields gets 400.
     */
    private void pay(HttpExchange exchange, boolean sign) throws IOException {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (sign ? !fields.containsKey("prepayid") : !fields.containsKey("total_fee") || !fields.containsKey("out_trade_no")) {
            send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        byte[] digest = sha256(fields.toString());
        if (sign) {
            send(exchange, 200, "text/plain", Base64.getEncoder().encode(digest));
        } else {
            StringBuilder id = new StringBuilder("wx");
            for (int i = 0; i < 15; i++) {
                id.append(String.format("%02x", digest[i]));
            }
            send(exchange, 200, "application/json", ("{\"prepay_id\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The fields of a multipart/form-data body; a repeated field keeps each value.
     */
    private static Map<String, List<byte[]>> multipart(HttpExchange exchange) throws IOException {
        Map<String, List<byte[]>> fields = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || !type.contains("boundary=")) {
            return fields;
        }
        byte[] delimiter = ("\r\n--" + type.substring(type.indexOf("boundary=") + "boundary=".length())).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int at = indexOf(data, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= data.length && data[at + delimiter.length] != '-') {
            int part = at + delimiter.length + 2;
            int next = indexOf(data, delimiter, part);
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), part);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            Matcher field = name.matcher(new String(data, part, headersEnd - part, StandardCharsets.ISO_8859_1));
            if (field.find()) {
                fields.computeIfAbsent(field.group(1), k -> new ArrayList<>()).add(Arrays.copyOfRange(data, headersEnd + 4, next));
            }
            at = next;
        }
        return fields;
    }

    private static String text(Map<String, List<byte[]>> fields, String name) {
        return fields.containsKey(name) ? new String(fields.get(name).get(0), StandardCharsets.UTF_8) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
