/*
 * The backend stand-in's in-memory state (see StubServer): the seed data file with "{base}"
 * replaced by the server's own address, plus the tokens of signed-in accounts and the uploaded
 * files.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class State {

    public final String baseUrl;
    public final JsonObject db;
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private int nextId = 90000;

    State(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        InputStream in = State.class.getResourceAsStream("seed.json");
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        int read;
        while ((read = reader.read(buffer)) != -1) {
            text.append(buffer, 0, read);
        }
        reader.close();
        db = new JsonParser().parse(text.toString().replace("{base}", baseUrl)).getAsJsonObject();
    }

    /** A list of the seed data by name, created empty when missing. */
    public JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public JsonObject object(String name) {
        return db.getAsJsonObject(name);
    }

    /** The first item of a list whose field has the value, or null. */
    public JsonObject find(String listName, String field, String value) {
        for (JsonElement item : list(listName)) {
            JsonObject object = item.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull()
                    && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** The items of a list whose field has the value. */
    public List<JsonObject> filter(String listName, String field, String value) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonElement item : list(listName)) {
            JsonObject object = item.getAsJsonObject();
            if (value == null || (object.has(field) && object.get(field).getAsString().equals(value))) {
                result.add(object);
            }
        }
        return result;
    }

    public int newId() {
        return nextId++;
    }

    public String imageUrl(String name) {
        return baseUrl + "/img/" + name;
    }

    public String issueToken(String accountId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, accountId);
        return token;
    }

    public JsonObject accountForToken(String token) {
        String accountId = token == null ? null : tokens.get(token);
        return accountId == null ? null : find("accounts", "accountId", accountId);
    }

    /** Ends every session, so each token the app holds is answered with 10006. */
    public void expireTokens() {
        tokens.clear();
    }

    /** Keeps an uploaded file and answers the URL at which the server serves it. */
    public String storeFile(byte[] content) {
        String path = "/files/" + newId() + ".jpg";
        files.put(path, content);
        return baseUrl + path;
    }

    /** An uploaded file by its path, or null. */
    public byte[] file(String path) {
        return files.get(path);
    }

    /**
     * The package of the newest version, served at its update URL. The stand-in has no build of
     * that version: the archive it serves only names the version code and carries no signature,
     * so the app's check of the package's signer refuses it.
     */
    public byte[] appPackage() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("versionCode"));
            zip.write(String.valueOf(num(object("appVersion"), "versionCode")).getBytes(StandardCharsets.UTF_8));
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The number that stands for an account where the shop answers a numeric user id. */
    public int userNo(JsonObject account) {
        if (!account.has("userId")) {
            account.addProperty("userId", newId());
        }
        return num(account, "userId");
    }

    /**
     * Stands for the payment provider's notice that an order has been paid; only tests call it.
     * An unpaid order becomes "买家已付款" (state 1) and its books count as sold. Answers whether
     * the order was waiting for payment.
     */
    public synchronized boolean payOrder(String orderNo) {
        JsonObject order = find("orders", "orderNo", orderNo);
        if (order == null || num(order, "orderState") != 0) {
            return false;
        }
        order.addProperty("orderState", 1);
        order.addProperty("paid", true);
        for (JsonElement item : order.getAsJsonArray("orderGoodsVOList")) {
            JsonObject line = item.getAsJsonObject();
            for (JsonObject book : filter("books", "goodId", str(line, "goodsId"))) {
                book.addProperty("sellCount", num(book, "sellCount") + num(line, "quantity"));
            }
        }
        return true;
    }

    /** One page of a list; pages count from the given first page number. */
    public static <T> List<T> page(List<T> items, int page, int size, int firstPage) {
        int from = Math.max(0, (page - firstPage) * size);
        if (size <= 0 || from >= items.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(items.subList(from, Math.min(items.size(), from + size)));
    }

    public static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static int num(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
