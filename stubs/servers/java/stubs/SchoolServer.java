/*
 * Stand-in for the school's bus-tracking server (act.php), which can't be had here. It answers
 * the app's requests c=1..7 from an editable data file (stubs/servers/data.json, or the file
 * named by -Dstub.data). OTPs are made and checked for real and printed where an SMS would go;
 * each notification is handed to a user once; the notification on/off status is kept.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SchoolServer {
    private static SchoolServer running;

    private final JsonObject data;
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> notificationStatus = new HashMap<>();
    private final Set<String> delivered = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    /** Starts the server on port 80 of this machine once; later calls return the running one. */
    public static synchronized SchoolServer start() throws IOException {
        if (running == null) {
            String file = System.getProperty("stub.data", "stubs/servers/data.json");
            running = new SchoolServer(JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject(), 80);
        }
        return running;
    }

    SchoolServer(JsonObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sims/act.php", this::handle);
        server.start();
    }

    /** The last OTP sent to the user, as the SMS would carry it. */
    public synchronized String otpFor(String userId) {
        return otps.get(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String json = body.startsWith("data=") ? body.substring(5) : body;
        if (!json.startsWith("{")) {
            json = URLDecoder.decode(json, StandardCharsets.UTF_8);
        }
        JsonObject reply;
        try {
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            reply = answer(request.get("c").getAsString(), request.getAsJsonObject("p"),
                    "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath());
        } catch (RuntimeException e) {
            reply = reply("0", "1", "1", message("Bad request: " + e.getMessage()));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized JsonObject answer(String c, JsonObject p, String url) {
        String userId = text(p, "user_id");
        JsonObject user = data.getAsJsonObject("users").getAsJsonObject(userId);
        if (user == null) {
            return reply(c, "1", "1", message("User ID " + userId + " is not registered with the school"));
        }
        switch (c) {
            case "1":
                return activate(c, userId, p, url);
            case "2":
                return students(c, user);
            case "3":
                return trips(c, user, text(p, "stud_id"), text(p, "date"));
            case "4":
                return notifications(c, userId, text(p, "stud_id"));
            case "5":
                return location(c, user, text(p, "stud_id"));
            case "6":
                return reply(c, "0", "0", data.getAsJsonObject("poll"));
            case "7":
                notificationStatus.put(userId, text(p, "status"));
                System.out.println("[school] notifications of " + userId + " turned " + ("1".equals(text(p, "status")) ? "on" : "off"));
                return reply(c, "0", "0", new JsonObject());
            default:
                return reply(c, "1", "1", message("Unknown request " + c));
        }
    }

    private JsonObject activate(String c, String userId, JsonObject p, String url) {
        if ("0".equals(text(p, "action"))) {
            String otp = String.format("%06d", random.nextInt(1000000));
            otps.put(userId, otp);
            System.out.println("[school] SMS to " + userId + ": your OTP is " + otp);
            return reply(c, "0", "0", message("OTP has been sent to your registered mobile number"));
        }
        String otp = otps.get(userId);
        if (otp == null || !otp.equals(text(p, "otp"))) {
            return reply(c, "1", "2", message("Invalid OTP. Please try again"));
        }
        otps.remove(userId);
        JsonObject params = message("Your app has been activated");
        params.addProperty("url", url);
        return reply(c, "0", "0", params);
    }

    private JsonObject students(String c, JsonObject user) {
        JsonArray students = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("students")) {
            JsonObject student = data.getAsJsonObject("students").getAsJsonObject(id.getAsString());
            JsonObject entry = new JsonObject();
            entry.addProperty("student_id", id.getAsString());
            entry.addProperty("student_name", student.get("name").getAsString());
            entry.add("mob_detail", student.get("drivers"));
            students.add(entry);
        }
        if (students.size() == 0) {
            return reply(c, "1", "3", message("No students are registered for this user"));
        }
        JsonObject params = message("");
        params.add("students", students);
        return reply(c, "0", "0", params);
    }

    /** The student's trips of the day asked, or those given for any other day ("*"). */
    private JsonObject trips(String c, JsonObject user, String studId, String date) {
        JsonObject student = ownStudent(user, studId);
        if (student == null) {
            return reply(c, "1", "1", message("Unknown student " + studId));
        }
        JsonObject trips = student.getAsJsonObject("trips");
        JsonObject params = new JsonObject();
        params.add("tab_list", trips.has(date) ? trips.get(date) : trips.get("*"));
        return reply(c, "0", "0", params);
    }

    /** The student's notifications for this user that it has not been handed yet, newest first. */
    private JsonObject notifications(String c, String userId, String studId) {
        JsonArray list = new JsonArray();
        JsonArray all = data.getAsJsonArray("notifications");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject n = all.get(i).getAsJsonObject();
            if (text(n, "stud_id").equals(studId) && delivered.add(userId + "/" + text(n, "rec_id"))) {
                list.add(n);
            }
        }
        JsonObject params = new JsonObject();
        params.add("notification", list);
        return reply(c, "0", "0", params);
    }

    private JsonObject location(String c, JsonObject user, String studId) {
        JsonObject student = ownStudent(user, studId);
        if (student == null) {
            return reply(c, "1", "1", message("Unknown student " + studId));
        }
        JsonObject bus = student.getAsJsonObject("bus");
        if (!bus.get("running").getAsBoolean()) {
            return reply(c, "0", "4", message(text(bus, "busno") + " is not running now"));
        }
        JsonObject params = bus.deepCopy();
        params.remove("running");
        params.add("bus_cod", position(bus));
        params.add("home_cod", student.get("home"));
        params.add("school_cod", student.get("school"));
        return reply(c, "0", "0", params);
    }

    private static JsonObject position(JsonObject bus) {
        JsonObject cod = new JsonObject();
        cod.add("lat", bus.get("lat"));
        cod.add("lon", bus.get("lon"));
        return cod;
    }

    private JsonObject ownStudent(JsonObject user, String studId) {
        for (JsonElement id : user.getAsJsonArray("students")) {
            if (id.getAsString().equals(studId)) {
                return data.getAsJsonObject("students").getAsJsonObject(studId);
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject message(String message) {
        JsonObject params = new JsonObject();
        params.addProperty("message", message);
        return params;
    }

    private static JsonObject reply(String c, String s, String r, JsonObject p) {
        JsonObject reply = new JsonObject();
        reply.addProperty("c", c);
        reply.addProperty("s", s);
        reply.addProperty("r", r);
        reply.add("p", p);
        return reply;
    }
}
