// Stand-in for the app's server at http://host.example/cash/, which the app reaches through the JVM's proxy
// setting (http.proxyHost/http.proxyPort = this server's local port). It answers from its own data files
// beside this one: value.txt (a point's value in DH), products.txt (id;product;price in DH) and <id>.png (the
// product pictures), and prints one line for each profile and order it keeps.
package cash;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CashServer {

    static final File DIR = new File("stubs/cash");

    public final Map<String, String> profiles = new ConcurrentHashMap<>();
    public final List<String> orders = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public CashServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cash/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring("/cash/".length());
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] body = page.endsWith(".png") ? Files.readAllBytes(new File(DIR, page).toPath())
                : answer(page, form).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(String page, Map<String, String> form) throws IOException {
        double value = Double.parseDouble(read("value.txt")[0]);
        switch (page) {
            case "checkchange.php":
                return String.valueOf(value);
            case "changeslist.php":
                StringBuilder xml = new StringBuilder("<changes>");
                for (String line : read("products.txt")) {
                    String[] p = line.split(";");
                    xml.append("<item id=\"").append(p[0]).append("\" product=\"").append(p[1])
                            .append("\" price=\"").append(p[2])
                            .append("\" pict=\"http://host.example/cash/").append(p[0]).append(".png\"/>");
                }
                return xml.append("</changes>").toString();
            case "updateuser.php":
                String profile = form.get("name") + ", " + form.get("city") + ", " + form.get("email");
                profiles.put(form.get("code"), profile);
                System.out.println("cash: profile " + form.get("code") + ": " + profile);
                return "ok";
            case "transfer.php":
                String client = form.get("client");
                int points = Integer.parseInt(form.get("points"));
                String label = null;
                if (form.get("productid").equals("0")) {
                    label = String.format(Locale.ROOT, "%.2f DH", points * value);
                } else {
                    for (String line : read("products.txt")) {
                        String[] p = line.split(";");
                        if (p[0].equals(form.get("productid")) && points * value >= Integer.parseInt(p[2])) {
                            label = p[1];
                        }
                    }
                }
                if (client == null || client.isEmpty() || points <= 0 || label == null) {
                    return "invalid";
                }
                String order = client + ": " + points + " points for " + label;
                orders.add(order);
                System.out.println("cash: order " + order);
                return "ok#" + label;
            default:
                return "error";
        }
    }

    private static String[] read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DIR, name).toPath()), StandardCharsets.UTF_8).trim().split("\n");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
