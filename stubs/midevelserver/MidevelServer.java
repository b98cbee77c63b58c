// Stand-in for the app's server (MidevelService), written from the app's request and response classes in data/remote.
package midevelserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.midevel.scan.data.remote.model.RemoteResult;
import com.midevel.scan.data.remote.response.LoginWithCodeResponse;
import com.midevel.scan.data.remote.response.StealthCodeResponse;
import com.midevel.scan.data.remote.request.Constant;
import com.midevel.scan.util.MidevelServiceToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Serves the six POST endpoints of MidevelService on 127.0.0.1, keeping codes, users, passwords
 * and cooperation requests in memory. Replies are the app's own RemoteResult and response classes:
 * code 1 is success, any other code is a failure with a message.
 */
public final class MidevelServer {
    static final int LOG_IN = Constant.AcessCode.LOG_IN, COOPERATION = Constant.AcessCode.COOPERATION;
    static final int BAD_REQUEST = 0, BAD_TOKEN = 2, BAD_CODE = 3, BAD_LOGIN = 4, UNKNOWN_CODE = 5;

    /** Union of the app's request bodies; the naming policy maps verifyCode to verify_code. */
    static final class Request {
        String token, mobile, verifyCode, password, name, purpose, code;
        int scene;
    }

    static final class Failure extends Exception {
        final int code;
        Failure(int code, String msg) { super(msg); this.code = code; }
    }

    // Same naming as MidevelServiceFactory's Gson, so field names match the app's.
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();      // "mobile/scene" -> unused code
    private final Map<String, String> users = new HashMap<>();      // mobile -> password (null until set)
    private final List<Request> cooperations = new ArrayList<>();
    private final Properties quantumCodes = new Properties();       // tpid -> url
    private final HttpServer server;

    private MidevelServer(int port) throws IOException {
        try (InputStream in = MidevelServer.class.getResourceAsStream("quantum_codes.properties")) {
            if (in == null) throw new IOException("quantum_codes.properties is not on the class path");
            quantumCodes.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    public static MidevelServer start(int port) throws IOException { return new MidevelServer(port); }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { server.stop(0); }

    /** The unused code last sent to this mobile for this scene, or null; for tests. */
    public synchronized String lastCode(String mobile, int scene) { return codes.get(mobile + "/" + scene); }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        RemoteResult<Object> result;
        if (!"POST".equals(ex.getRequestMethod())) {
            status = 405;
            result = new RemoteResult<>(BAD_REQUEST, "POST only", null);
        } else {
            try (InputStreamReader body = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                Request req = gson.fromJson(body, Request.class);
                if (req == null) throw new Failure(BAD_REQUEST, "empty body");
                result = new RemoteResult<>(1, "ok", handle(ex.getRequestURI().getPath(), req));
            } catch (Failure f) {
                if (f.code == BAD_REQUEST) status = 400;
                result = new RemoteResult<>(f.code, f.getMessage(), null);
            } catch (JsonParseException e) {
                status = 400;
                result = new RemoteResult<>(BAD_REQUEST, "malformed JSON body", null);
            }
        }
        byte[] out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private synchronized Object handle(String path, Request req) throws Failure {
        if (!MidevelServiceToken.INSTANCE.getToken().equals(req.token)) throw new Failure(BAD_TOKEN, "invalid token");
        switch (path) {
            case "/sendVerifyCode": {
                require(req.mobile, "mobile");
                if (req.scene != LOG_IN && req.scene != COOPERATION) throw new Failure(BAD_REQUEST, "unknown scene " + req.scene);
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(req.mobile + "/" + req.scene, code);
                System.out.println("SMS to " + req.mobile + " (scene " + req.scene + "): " + code);
                return null;
            }
            case "/login": {
                consumeCode(req.mobile, LOG_IN, req.verifyCode);
                boolean isNew = !users.containsKey(req.mobile);
                if (isNew) users.put(req.mobile, null);
                return new LoginWithCodeResponse(isNew);
            }
            case "/setPassword": {
                require(req.password, "password");
                if (!users.containsKey(req.mobile)) throw new Failure(BAD_LOGIN, "unknown user");
                users.put(req.mobile, req.password);
                return null;
            }
            case "/loginByPassword": {
                String password = users.get(req.mobile);
                if (password == null || !password.equals(req.password)) throw new Failure(BAD_LOGIN, "wrong account or password");
                return null;
            }
            case "/saveContact": {
                require(req.name, "name");
                consumeCode(req.mobile, COOPERATION, req.verifyCode);
                cooperations.add(req);
                System.out.println("Cooperation request #" + cooperations.size() + ": name=" + req.name
                        + ", mobile=" + req.mobile + ", purpose=" + req.purpose);
                return null;
            }
            case "/checkQuantumCode": {
                String url = req.code == null ? null : quantumCodes.getProperty(req.code);
                if (url == null) throw new Failure(UNKNOWN_CODE, "unknown code");
                return new StealthCodeResponse(url);
            }
            default:
                throw new Failure(BAD_REQUEST, "no such endpoint " + path);
        }
    }

    private static void require(String value, String field) throws Failure {
        if (value == null || value.isEmpty()) throw new Failure(BAD_REQUEST, field + " is required");
    }

    /** Checks the code sent to this mobile for this scene and uses it up. */
    private void consumeCode(String mobile, int scene, String code) throws Failure {
        require(mobile, "mobile");
        String key = mobile + "/" + scene;
        if (code == null || !code.equals(codes.get(key))) throw new Failure(BAD_CODE, "wrong verification code");
        codes.remove(key);
    }

    public static void main(String[] args) throws IOException {
        MidevelServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Midevel stand-in server at " + server.baseUrl());
    }
}
