// Replacement server for the services that the app calls and that can't be reached from here: the
// weather proxy (/currentWeather, /autocomplete), Google's geocoding (/maps/api/geocode/json) and
// Google's custom image search (/customsearch/v1), with the images that its results link to
// (/image). Every answer is worked out from the request, the date and the cities in cities.csv.
// Run alone: java -cp target/test-classes weatherserver.WeatherServer PORT [CITIES_FILE]
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class WeatherServer {
    private final List<String[]> cities = new ArrayList<>();

    public WeatherServer(Path citiesFile) throws IOException {
        for (String line : Files.readAllLines(citiesFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                cities.add(line.split(";"));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/cities.csv"));
        System.out.println("serving on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) and returns it running. */
    public static HttpServer start(int port, Path citiesFile) throws IOException {
        WeatherServer app = new WeatherServer(citiesFile);
        // The real services are reached over HTTPS; this server listens for plain HTTP on the
        // loopback address only.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", app::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = params(query);
        if (path.equals("/image")) {
            reply(exchange, 200, "image/png", image(params.getOrDefault("q", ""), Integer.parseInt(params.getOrDefault("i", "0"))));
            return;
        }
        String json;
        if (path.equals("/currentWeather")) {
            String[] latLng = query.substring(query.lastIndexOf('/') + 1).split(",");
            json = weather(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]), ZonedDateTime.now(ZoneOffset.UTC));
        } else if (path.equals("/autocomplete")) {
            json = autocomplete(params.getOrDefault("input", ""));
        } else if (path.equals("/maps/api/geocode/json")) {
            json = geocode(params.getOrDefault("address", ""));
        } else if (path.equals("/customsearch/v1")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            // Google's Custom Search API requires key and cx parameters and accepts num only from
            // 1 to 10. Here key and cx are ignored and num is used as given, defaulting to 10, so
            // a negative num gives an empty item list.
            json = imageSearch(base, params.getOrDefault("q", ""), Integer.parseInt(params.getOrDefault("num", "10")));
        } else {
            reply(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** The forecast for a place and moment: today's conditions and eight days from today. */
    static String weather(double lat, double lng, ZonedDateTime now) {
        LocalDate today = now.toLocalDate();
        double[] c = conditions(lat, lng, today);
        double localHour = (now.getHour() + now.getMinute() / 60.0 + lng / 15 + 24) % 24;
        String icon = icon(c);
        if (localHour < 6 || localHour >= 18) {
            icon = icon.replace("clear-day", "clear-night").replace("partly-cloudy-day", "partly-cloudy-night");
        }
        StringBuilder json = new StringBuilder("{\"latitude\":").append(lat).append(",\"longitude\":").append(lng)
                .append(",\"currently\":{\"time\":").append(now.toEpochSecond())
                .append(",\"summary\":\"").append(summary(icon)).append("\",\"icon\":\"").append(icon)
                .append("\",\"temperature\":").append(fixed(c[0], 2))
                .append(",\"humidity\":").append(fixed(c[1], 2))
                .append(",\"windSpeed\":").append(fixed(c[2], 2))
                .append(",\"visibility\":").append(fixed(16.09 * (1 - 0.5 * c[3] * c[1]), 2))
                .append(",\"pressure\":").append(fixed(1013.25 + 12 * Math.sin(lat * 0.5 + today.toEpochDay() * 0.6), 2))
                .append(",\"precipIntensity\":").append(fixed(c[4], 4))
                .append(",\"cloudCover\":").append(fixed(c[3], 2))
                .append(",\"ozone\":").append(fixed(280 + 0.8 * Math.abs(lat) + 15 * Math.sin(today.toEpochDay() * 0.4), 1))
                .append("},\"daily\":{");
        StringBuilder days = new StringBuilder();
        double lowest = Double.MAX_VALUE, highest = -Double.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            LocalDate day = today.plusDays(i);
            double[] d = conditions(lat, lng, day);
            double high = d[0] + 6 + 4 * (1 - d[3]), low = d[0] - 5 - 3 * (1 - d[1]);
            lowest = Math.min(lowest, high);
            highest = Math.max(highest, high);
            days.append(i == 0 ? "" : ",").append("{\"time\":").append(day.atStartOfDay(ZoneOffset.UTC).toEpochSecond())
                    .append(",\"icon\":\"").append(icon(d))
                    .append("\",\"temperatureHigh\":").append(fixed(high, 2))
                    .append(",\"temperatureLow\":").append(fixed(low, 2))
                    .append(",\"temperatureMax\":").append(fixed(high + 0.8, 2))
                    .append(",\"temperatureMin\":").append(fixed(low - 1.1, 2)).append('}');
        }
        json.append("\"summary\":\"Highs from ").append(Math.round(lowest)).append("\u00B0F to ").append(Math.round(highest))
                .append("\u00B0F this week.\",\"data\":[").append(days).append("]}}");
        return json.toString();
    }

    /** temperature (°F), humidity, wind (mph), cloud cover and precipitation (mm/h) for one day. */
    private static double[] conditions(double lat, double lng, LocalDate day) {
        long n = day.toEpochDay();
        double season = Math.cos(2 * Math.PI * (day.getDayOfYear() - 197) / 365.25) * Math.signum(lat);
        double temperature = 80 - 0.5 * Math.abs(lat) + 0.3 * Math.abs(lat) * season + 4 * Math.sin(lng * 0.1 + n * 1.3);
        double humidity = Math.min(0.95, 0.3 + 0.3 * (1 + Math.sin(lat * 0.7 + lng * 0.3 + n * 0.9)));
        double wind = 2 + 7 * (1 + Math.sin(lng * 0.2 + n * 2.1));
        double cloud = Math.min(0.99, 0.5 * (1 + Math.sin(lat * 0.3 - lng * 0.5 + n * 1.7)));
        double precip = cloud > 0.7 && humidity > 0.6 ? (cloud - 0.7) * (humidity - 0.6) * 10 : 0;
        return new double[] {temperature, humidity, wind, cloud, precip};
    }

    private static String icon(double[] c) {
        if (c[4] > 0) {
            return c[0] <= 32 ? "snow" : c[0] <= 36 ? "sleet" : "rain";
        }
        if (c[3] > 0.75) {
            return "cloudy";
        }
        if (c[1] > 0.88) {
            return "fog";
        }
        if (c[3] > 0.4) {
            return "partly-cloudy-day";
        }
        return c[2] > 14 ? "wind" : "clear-day";
    }

    private static String summary(String icon) {
        switch (icon) {
            case "snow": return "Snow";
            case "sleet": return "Sleet";
            case "rain": return "Rain";
            case "cloudy": return "Overcast";
            case "fog": return "Foggy";
            case "wind": return "Breezy";
            case "clear-day": case "clear-night": return "Clear";
            default: return "Partly Cloudy";
        }
    }

    private static String fixed(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    /** The cities whose name starts with the typed text, case ignored, five at most. */
    String autocomplete(String input) {
        StringBuilder json = new StringBuilder("{\"predictions\":[");
        int found = 0;
        for (String[] city : cities) {
            if (found < 5 && !input.isEmpty() && city[0].toLowerCase(Locale.ROOT).startsWith(input.toLowerCase(Locale.ROOT))) {
                json.append(found++ == 0 ? "" : ",").append("{\"description\":\"").append(escape(city[0])).append("\"}");
            }
        }
        return json.append("],\"status\":\"").append(found == 0 ? "ZERO_RESULTS" : "OK").append("\"}").toString();
    }

    /** The location of the city that the address names, whole or by its name before the first comma. */
    String geocode(String address) {
        // Google's geocoding API resolves free-form addresses and returns address components,
        // place ids and viewports. This one matches only a listed city name, case ignored, either
        // whole or by its part before the first comma, so "seattle" finds "Seattle, WA, USA" if
        // that is listed. It returns just the formatted address and the location.
        String wanted = address.trim();
        for (String[] city : cities) {
            if (city[0].equalsIgnoreCase(wanted) || city[0].split(",")[0].equalsIgnoreCase(wanted)) {
                return "{\"results\":[{\"formatted_address\":\"" + escape(city[0]) + "\",\"geometry\":{\"location\":{\"lat\":"
                        + city[1] + ",\"lng\":" + city[2] + "}}}],\"status\":\"OK\"}";
            }
        }
        return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
    }

    /** num results whose links point at the images that this server draws for the text. */
    static String imageSearch(String base, String q, int num) {
        StringBuilder json = new StringBuilder("{\"items\":[");
        for (int i = 0; i < num; i++) {
            // Each item has only a title and a link, whereas Google's items carry more fields such
            // as snippet and displayLink. The links lead back to this server's /image rather than
            // to other sites.
            json.append(i == 0 ? "" : ",").append("{\"title\":\"").append(escape(q)).append(' ').append(i + 1)
                    .append("\",\"link\":\"").append(base).append("/image?q=")
                    .append(URLEncoder.encode(q, StandardCharsets.UTF_8)).append("&i=").append(i).append("\"}");
        }
        return json.append("]}").toString();
    }

    /** A small PNG: a background coloured by the text and a bar whose place and colour follow the index. */
    static byte[] image(String q, int index) throws IOException {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(q.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 120, 80);
        g.setColor(Color.getHSBColor(index / 10f, 0.8f, 0.9f));
        g.fillRect(10 * (index % 10) + 5, 10, 20, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
