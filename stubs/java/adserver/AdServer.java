// A small working replacement of the ad server, which can't be had here: it answers
// /advertisement/getByProduct from its data file, records /advertisement/click, and serves the
// files under /files/ from the files folder beside the data file.
// Run: AdServer PORT DATA_FILE
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {
    private final long startTime = System.currentTimeMillis();
    private final HttpServer http;
    private final File data;
    // each click as "productId,advId"
    public final List<String> clicks = new CopyOnWriteArrayList<>();

    public AdServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/advertisement/getByProduct", e -> answer(e, this::getByProduct));
        http.createContext("/advertisement/click", e -> answer(e, this::click));
        http.createContext("/files/", this::file);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new AdServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ad server on port " + args[0]);
    }

    public void stop() {
        http.stop(0);
    }

    private JSONObject getByProduct(HttpExchange e, JSONObject body) throws IOException, JSONException {
        if (!body.has("productId")) {
            return code("参数错误");
        }
        JSONObject product = new JSONObject(Files.readString(data.toPath()))
                .optJSONObject(String.valueOf(body.getInt("productId")));
        JSONArray advs = product == null ? null : product.optJSONArray("advs");
        if (advs == null || advs.length() == 0) {
            return code("此产品没有广告数据");
        }
        if (!product.has("planId")) {
            return code("此产品没有广告计划数据");
        }
        String base = "http://" + e.getRequestHeaders().getFirst("Host") + "/files/";
        for (int i = 0; i < advs.length(); i++) {
            JSONObject adv = advs.getJSONObject(i);
            for (String key : new String[]{"icon", "bigIcon", "url"}) {
                adv.put(key, base + adv.getString(key));
            }
            if (!adv.has("time")) {
                adv.put("time", String.valueOf(startTime));
            }
        }
        JSONObject result = new JSONObject()
                .put("planId", product.getString("planId"))
                .put("duration", product.getInt("duration"))
                .put("advs", advs);
        return code("操作成功").put("data", result);
    }

    private JSONObject click(HttpExchange e, JSONObject body) throws JSONException {
        if (!body.has("productId") || !body.has("advId")) {
            return code("参数错误");
        }
        String click = body.getInt("productId") + "," + body.getInt("advId");
        clicks.add(click);
        System.out.println("click: " + click);
        return code("操作成功");
    }

    private static JSONObject code(String code) {
        return new JSONObject(Map.of("code", code));
    }

    private interface Handler {
        JSONObject handle(HttpExchange e, JSONObject body) throws IOException, JSONException;
    }

    // A body that is not JSON is 参数错误; a fault in the data file is 操作失败.
    private static void answer(HttpExchange e, Handler handler) throws IOException {
        JSONObject body;
        JSONObject result;
        try {
            body = new JSONObject(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException ex) {
            body = null;
        }
        try {
            result = body == null ? code("参数错误") : handler.handle(e, body);
        } catch (JSONException ex) {
            result = code("操作失败");
        }
        send(e, 200, result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange e) throws IOException {
        File file = new File(new File(data.getParentFile(), "files"), new File(e.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(e, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(e, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange e, int status, byte[] bytes) throws IOException {
        e.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }
}
