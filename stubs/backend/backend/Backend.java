// Stand-in for the app's own backend and for the VK API's likes.add, neither of which can be had
// here: one small in-memory server on 127.0.0.1 at a free port, run beside the app by the tests
// and the start. It holds users (added by its starter, as the missing sign-in would have issued
// them), each user's avatar photo, tasks, likes, complaints and bonuses, and computes every answer
// from them. It is not part of the app.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {

    /** The salt the app adds to its token when it signs a bonus request. */
    public static final String SALT = "SIGNATURE_SALT_PLACEHOLDER";
    public static final int BONUS = 5;
    public static final int DAILY_BONUSES = 3;
    /** Every user's avatar is photo<vk id>_AVATAR. */
    public static final String AVATAR = "1";
    private static final List<String> TYPES = Arrays.asList("like", "repost", "friend", "group", "comment");
    private static final Pattern LINK = Pattern.compile("vk\\.com/(?:photo(\\d+)_(\\d+)|id(\\d+))/?$");

    private static class User {
        String token, vkToken, name;
        long vkId;
        int balance;
        Map<LocalDate, Integer> bonuses = new HashMap<>();
    }

    private static class Task {
        long id;
        User owner;
        String type, objectOwner, objectId;
        int reward, left;
        Set<User> done = new HashSet<>();
    }

    private final List<User> users = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    /** "<vk id of who liked>:<photo owner>_<photo id>" */
    private final Set<String> likes = new HashSet<>();
    /** "<app token>:<task id>" */
    private final Set<String> claims = new HashSet<>();
    private HttpServer server;
    public String url;

    public Backend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addUser(String token, String vkToken, long vkId, String name, int balance) {
        User user = new User();
        user.token = token;
        user.vkToken = vkToken;
        user.vkId = vkId;
        user.name = name;
        user.balance = balance;
        users.add(user);
    }

    /** Calls one of the app's endpoints with form params given as name, value, name, value... */
    public JSONObject call(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        try {
            if (path.startsWith("/img/")) {
                body = image(path);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                String raw = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                        : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> params = contentType != null && contentType.contains("json") ? json(raw) : form(raw);
                body = answer(path, params).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        if (path.equals("/method/likes.add")) {
            return likesAdd(p);
        }
        if (path.equals("/api/mobile/v2/tasks/getinfo")) {
            User target = target(p.get("url"));
            if (target == null) {
                return error("Объект по ссылке не найден");
            }
            return ok("", new JSONObject().put("status", true).put("photo_75", imageUrl(target.vkId, AVATAR))
                    .put("text", target.name).put("likes", likesOf(target.vkId, AVATAR)));
        }
        User user = null;
        for (User u : users) {
            if (u.token.equals(p.get("token"))) {
                user = u;
            }
        }
        if (user == null) {
            return error("Неизвестный токен. Войдите снова.");
        }
        Task task = null;
        for (Task t : tasks) {
            if (String.valueOf(t.id).equals(p.get("task_id"))) {
                task = t;
            }
        }
        boolean open = task != null && task.left > 0 && task.owner != user && !task.done.contains(user);
        switch (path) {
            case "/api/mobile/v2/account/info":
                return ok("", new JSONObject().put("balance", user.balance).put("vk_url", "id" + user.vkId));
            case "/api/mobile/v2/account/vkAvatarUrl":
                return ok("", new JSONObject().put("url", "photo" + user.vkId + "_" + AVATAR));
            case "/api/mobile/v3/tasks/list":
                JSONArray list = new JSONArray();
                for (Task t : tasks) {
                    if (t.type.equals(p.get("type")) && t.left > 0 && t.owner != user && !t.done.contains(user)) {
                        list.put(new JSONObject().put("id", t.id).put("img", imageUrl(Long.parseLong(t.objectOwner), AVATAR))
                                .put("name", t.owner.name).put("reward", t.reward).put("reward_text", "+" + t.reward)
                                .put("type", t.type).put("object_id", t.objectId).put("object_owner", t.objectOwner));
                    }
                }
                return new JSONObject().put("is_error", false).put("message", "").put("data", list);
            case "/api/mobile/v3/tasks/get":
                return open ? ok("", new JSONObject()) : error("Задание уже недоступно");
            case "/api/mobile/v3/tasks/check":
                if (!open || !likes.contains(user.vkId + ":" + task.objectOwner + "_" + task.objectId)) {
                    return ok("Задание не выполнено", new JSONObject().put("status", false));
                }
                task.done.add(user);
                task.left--;
                user.balance += task.reward;
                return ok("", new JSONObject().put("status", true).put("reward", task.reward).put("balance", user.balance));
            case "/api/mobile/v3/tasks/claim":
                if (task == null || !claims.add(user.token + ":" + task.id)) {
                    return error("Вы уже пожаловались на это задание");
                }
                return ok("Жалоба принята", new JSONObject());
            case "/api/mobile/v2/tasks/add":
                return addTask(user, p);
            case "/api/mobile/v2/tasks/admobreward":
                if (!md5(user.token + SALT).equals(p.get("s"))) {
                    return error("Неверная подпись");
                }
                int given = user.bonuses.getOrDefault(LocalDate.now(), 0);
                if (given >= DAILY_BONUSES) {
                    return ok("", new JSONObject().put("status", false));
                }
                user.bonuses.put(LocalDate.now(), given + 1);
                user.balance += BONUS;
                return ok("", new JSONObject().put("status", true).put("reward", BONUS).put("balance", user.balance));
            default:
                return error("Неизвестный метод " + path);
        }
    }

    private JSONObject addTask(User user, Map<String, String> p) throws Exception {
        if (!TYPES.contains(p.get("type"))) {
            return error("Неизвестный тип задания");
        }
        int reward;
        int count;
        try {
            reward = Integer.parseInt(p.get("reward"));
            count = Integer.parseInt(p.get("all_count"));
        } catch (NumberFormatException e) {
            return error("Укажите количество и награду");
        }
        if (reward < 1 || reward > 51 || count < 1 || count > 999) {
            return error("Награда от 1 до 51, количество от 1 до 999");
        }
        Matcher m = LINK.matcher(String.valueOf(p.get("object")));
        if (target(p.get("object")) == null || !m.find()) {
            return error("Объект по ссылке не найден");
        }
        if (user.balance < reward * count) {
            return error("Недостаточно монет: нужно " + reward * count + ", у вас " + user.balance);
        }
        Task task = new Task();
        task.id = tasks.size() + 1;
        task.owner = user;
        task.type = p.get("type");
        task.reward = reward;
        task.left = count;
        task.objectOwner = m.group(1) != null ? m.group(1) : m.group(3);
        task.objectId = m.group(1) != null ? m.group(2) : m.group(3);
        tasks.add(task);
        user.balance -= reward * count;
        return ok("Задание создано", new JSONObject().put("balance", user.balance));
    }

    /** The user whose photo or page the link names, or null. */
    private User target(String link) {
        Matcher m = LINK.matcher(String.valueOf(link));
        if (!m.find() || (m.group(1) != null && !m.group(2).equals(AVATAR))) {
            return null;
        }
        String vkId = m.group(1) != null ? m.group(1) : m.group(3);
        for (User u : users) {
            if (String.valueOf(u.vkId).equals(vkId)) {
                return u;
            }
        }
        return null;
    }

    /**
     * Unlike the VK API's likes.add, which also takes posts, comments, videos and other objects,
     * this stub accepts only type photo, and of photos only the AVATAR one of a user added by
     * addUser; everything else gets error 100.
     */
    private JSONObject likesAdd(Map<String, String> p) throws Exception {
        User liker = null;
        for (User u : users) {
            if (u.vkToken.equals(p.get("access_token"))) {
                liker = u;
            }
        }
        if (liker == null) {
            return vkError(5, "User authorization failed: invalid access_token");
        }
        User owner = target("vk.com/photo" + p.get("owner_id") + "_" + p.get("item_id"));
        if (!"photo".equals(p.get("type")) || owner == null) {
            return vkError(100, "One of the parameters specified was missing or invalid: photo not found");
        }
        // The like is always stored under AVATAR and a repeat adds nothing, so the count returned
        // is only the likes this server has recorded since it started, not the photo's count on
        // VK.
        likes.add(liker.vkId + ":" + owner.vkId + "_" + AVATAR);
        return new JSONObject().put("response", new JSONObject().put("likes", likesOf(owner.vkId, AVATAR)));
    }

    private int likesOf(long owner, String photo) {
        int n = 0;
        for (String like : likes) {
            n += like.endsWith(":" + owner + "_" + photo) ? 1 : 0;
        }
        return n;
    }

    private String imageUrl(long owner, String photo) {
        return url + "/img/photo" + owner + "_" + photo + ".png";
    }

    /** A plain square in a colour of its own for each photo. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(75, 75, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 75; x++) {
            for (int y = 0; y < 75; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static JSONObject ok(String message, JSONObject data) throws Exception {
        return new JSONObject().put("is_error", false).put("message", message).put("data", data);
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("is_error", true).put("message", message);
    }

    private static JSONObject vkError(int code, String message) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static Map<String, String> form(String raw) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    private static Map<String, String> json(String raw) throws Exception {
        JSONObject object = new JSONObject(raw);
        Map<String, String> params = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, object.getString(key));
        }
        return params;
    }
}
