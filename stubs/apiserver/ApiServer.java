// Stand-in for the app's API server, which can't be had here: a small HTTP server on 127.0.0.1
// that keeps its state in files under a data folder. accounts/<token>.json holds an account (the
// fields of getMy's data), version holds the newest version code, secret the upload key,
// uploads.txt one line an upload (device, day, stored name) and files/ the uploaded files.
// Converting a file is a plain pass-through: the stored file is what is fetched back.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer extends NanoHTTPD {
    private final File dataDir;

    public ApiServer(int port, File dataDir) {
        super("127.0.0.1", port);
        this.dataDir = dataDir;
        new File(dataDir, "accounts").mkdirs();
        new File(dataDir, "files").mkdirs();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(Integer.parseInt(args[0]), new File(args[1])).start(SOCKET_READ_TIMEOUT, false);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
            Map<String, List<String>> p = session.getParameters();
            String uri = session.getUri();
            switch (uri) {
                case "/api/file/count":
                    return ok(countUploads(param(p, "imei"), "1".equals(param(p, "today"))));
                case "/api/user/my":
                    JsonObject account = readAccount(param(p, "token"));
                    return account == null ? reply(Response.Status.UNAUTHORIZED, 401, "请重新登录", null)
                            : ok(account);
                case "/api/service/address":
                    JsonObject address = new JsonObject();
                    address.addProperty("AppSecret", secret());
                    address.addProperty("serverid", String.valueOf(getListeningPort()));
                    address.addProperty("domain", "http://" + session.getHeaders().get("host"));
                    return ok(address);
                case "/api/version":
                    JsonObject version = new JsonObject();
                    File versionFile = new File(dataDir, "version");
                    version.addProperty("version_code", versionFile.exists()
                            ? Integer.parseInt(read(versionFile).trim()) : 0);
                    return ok(version);
                case "/api/user/login":
                    return login(param(p, "mobile"));
                default:
                    if (uri.startsWith("/files/")) {
                        File file = new File(new File(dataDir, "files"), new File(uri).getName());
                        return file.isFile() ? newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                                new FileInputStream(file), file.length())
                                : reply(Response.Status.NOT_FOUND, 404, "no such file", null);
                    }
                    if (session.getMethod() == Method.POST && files.containsKey("file")) {
                        return upload(session, p, files.get("file"));
                    }
                    return reply(Response.Status.NOT_FOUND, 404, "no such route", null);
            }
        } catch (Exception e) {
            return reply(Response.Status.INTERNAL_ERROR, 500, String.valueOf(e), null);
        }
    }

    private Response login(String mobile) throws IOException {
        if (mobile == null || mobile.trim().isEmpty()) {
            return reply(Response.Status.OK, 0, "请输入手机号", null);
        }
        File[] accounts = new File(dataDir, "accounts").listFiles();
        for (File f : accounts) {
            JsonObject account = new JsonParser().parse(read(f)).getAsJsonObject();
            if (mobile.equals(account.get("mobile").getAsString())) {
                return ok(account);
            }
        }
        JsonObject account = new JsonObject();
        String token = UUID.randomUUID().toString().replace("-", "");
        account.addProperty("token", token);
        account.addProperty("user_id", String.valueOf(accounts.length + 1));
        account.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        account.addProperty("avatar", "");
        account.addProperty("mobile", mobile);
        account.addProperty("isvip", "0");
        account.addProperty("vip_type", "");
        account.addProperty("vip_times", "0");
        account.addProperty("free_times", "0");
        account.addProperty("have_singleday_package", "0");
        Files.write(new File(dataDir, "accounts/" + token + ".json").toPath(),
                new Gson().toJson(account).getBytes(StandardCharsets.UTF_8));
        return ok(account);
    }

    private Response upload(IHTTPSession session, Map<String, List<String>> p, String tmpFile) throws IOException {
        if (!secret().equals(param(p, "AppSecret"))) {
            return reply(Response.Status.FORBIDDEN, 403, "AppSecret不正确", null);
        }
        String name = UUID.randomUUID().toString().substring(0, 8) + "_" + new File(param(p, "file")).getName();
        Files.copy(new File(tmpFile).toPath(), new File(dataDir, "files/" + name).toPath());
        Files.write(new File(dataDir, "uploads.txt").toPath(),
                (param(p, "userid") + "\t" + today() + "\t" + name + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + session.getHeaders().get("host") + "/files/" + name);
        return ok(data);
    }

    private int countUploads(String imei, boolean todayOnly) throws IOException {
        File records = new File(dataDir, "uploads.txt");
        int count = 0;
        if (records.exists()) {
            for (String line : read(records).split("\n")) {
                String[] fields = line.split("\t");
                if (fields.length == 3 && fields[0].equals(imei) && (!todayOnly || fields[1].equals(today()))) {
                    count++;
                }
            }
        }
        return count;
    }

    private JsonObject readAccount(String token) throws IOException {
        File file = new File(dataDir, "accounts/" + new File(String.valueOf(token)).getName() + ".json");
        return token != null && file.isFile() ? new JsonParser().parse(read(file)).getAsJsonObject() : null;
    }

    private String secret() throws IOException {
        File file = new File(dataDir, "secret");
        if (!file.exists()) {
            Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(file);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String param(Map<String, List<String>> p, String name) {
        List<String> values = p.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Response ok(Object data) {
        return reply(Response.Status.OK, 1, "ok", data);
    }

    private static Response reply(Response.Status status, int code, String msg, Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", new Gson().toJsonTree(data));
        return newFixedLengthResponse(status, "application/json; charset=utf-8", body.toString());
    }
}
