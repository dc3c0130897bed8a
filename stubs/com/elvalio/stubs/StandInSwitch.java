package com.elvalio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the VoIP switch that DialerService talks to; no real switch can be had here. An HTTP
 * server on 127.0.0.1 that answers GET requests with key=value lines, computed from its operators,
 * accounts and rates in switch.properties beside it and from the registrations and calls it keeps.
 * Run alone with: java com.elvalio.stubs.StandInSwitch [port]
 */
public final class StandInSwitch {
    private final Properties data = new Properties();
    private final Map<String, String> registered = new HashMap<>(); // username -> balance
    private final Map<String, StringBuilder> calls = new HashMap<>(); // username -> digits sent
    private final HttpServer server;

    public StandInSwitch(int port) throws IOException {
        try (InputStream in = StandInSwitch.class.getResourceAsStream("switch.properties")) {
            data.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInSwitch sw = new StandInSwitch(args.length > 0 ? Integer.parseInt(args[0]) : 5080);
        System.out.println("stand-in switch on 127.0.0.1:" + sw.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String[] answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath(), q);
        }
        byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String[] field(String key, String name) {
        String value = data.getProperty(key + "." + name);
        return value == null ? null : value.split("\\s*,\\s*");
    }

    // {status, body}
    private String[] answer(String path, Map<String, String> q) {
        String user = q.getOrDefault("username", "");
        switch (path) {
        case "/operator": {
            String[] op = field("operator", q.getOrDefault("code", ""));
            if (op == null) {
                return new String[] {"404", "error=unknown operator\n"};
            }
            return new String[] {"200", "name=" + op[0] + "\nwebsite=" + op[1] + "\nauto_provision=" + op[2]
                    + "\ncallthrough=" + op[3] + "\ndid_authentication_type=" + op[4] + "\n"};
        }
        case "/register": {
            String code = q.getOrDefault("op_code", "");
            String[] op = field("operator", code);
            String[] account = field("account", user);
            if (op != null && Boolean.parseBoolean(op[2]) && user.isEmpty()) {
                registered.put(user, "0.00");
            } else if (account != null && account[0].equals(q.get("password")) && account[1].equals(code)) {
                registered.put(user, account[2]);
            } else {
                return new String[] {"403", "error=wrong username or password\n"};
            }
            return new String[] {"200", "balance=" + registered.get(user) + "\n"};
        }
        case "/unregister":
            registered.remove(user);
            calls.remove(user);
            return new String[] {"200", ""};
        case "/rate": {
            String rate = rate(q.getOrDefault("number", ""));
            if (rate == null) {
                return new String[] {"404", "error=no route\n"};
            }
            BigDecimal balance = new BigDecimal(registered.getOrDefault(user, "0"));
            return new String[] {"200", "rate=" + rate + "\nminutes="
                    + balance.divide(new BigDecimal(rate), 0, RoundingMode.DOWN) + "\n"};
        }
        case "/call":
            if (!registered.containsKey(user)) {
                return new String[] {"403", "error=not registered\n"};
            }
            if (rate(q.getOrDefault("number", "")) == null) {
                return new String[] {"404", "error=no route\n"};
            }
            calls.put(user, new StringBuilder());
            return new String[] {"200", "connected=" + q.get("number") + "\ncaller_id=" + q.get("caller_id") + "\n"};
        case "/digits": {
            StringBuilder digits = calls.get(user);
            if (digits == null) {
                return new String[] {"404", "error=no call\n"};
            }
            return new String[] {"200", "digits=" + digits.append(q.getOrDefault("digits", "")) + "\n"};
        }
        case "/hangup":
            return calls.remove(user) == null ? new String[] {"404", "error=no call\n"} : new String[] {"200", ""};
        default:
            return new String[] {"404", "error=unknown request\n"};
        }
    }

    // Price of the longest matching prefix of the rate table, or null: no route
    private String rate(String number) {
        for (int end = number.length(); end > 0; end--) {
            String rate = data.getProperty("rate." + number.substring(0, end));
            if (rate != null) {
                return rate;
            }
        }
        return null;
    }
}
