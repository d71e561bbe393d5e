// Stand-in for the app's update server (a host, not to be had here); see below.
package updateserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's update server. It serves the update list that UpdateApi asks for
 * (GET /upgrade/updates.json -> {"updates":[{"name","versionCode","versionName","file"}, ...]}),
 * built from a list file read at its start: one update a line, "name versionCode versionName file",
 * separated by blanks; empty lines and lines starting with # are skipped.
 *
 * Run: java -cp CLASSES:GSON_JAR updateserver.UpdateServer LIST_FILE [PORT]   (127.0.0.1, port 8099)
 * and point the app at it: -Dcvideo.update.url=http://127.0.0.1:PORT/upgrade/
 */
public class UpdateServer {

    public static HttpServer start(File listFile, int port) throws IOException {
        List<Map<String, String>> updates = new ArrayList<>();
        for (String line : Files.readAllLines(listFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+", 4);
            if (f.length < 4) throw new IOException("bad line in " + listFile + ": " + line);
            Map<String, String> update = new LinkedHashMap<>();
            update.put("name", f[0]);
            update.put("versionCode", f[1]);
            update.put("versionName", f[2]);
            update.put("file", f[3]);
            updates.add(update);
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("updates", updates);
        byte[] body = new Gson().toJson(list).getBytes(StandardCharsets.UTF_8);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/upgrade/updates.json", exchange -> {
            System.out.println("update server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: UpdateServer LIST_FILE [PORT]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8099;
        HttpServer server = start(new File(args[0]), port);
        System.out.println("update server ready on http://127.0.0.1:" + server.getAddress().getPort() + "/upgrade/");
    }
}
