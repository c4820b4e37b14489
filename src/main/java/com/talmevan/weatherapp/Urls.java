package com.talmevan.weatherapp;

/**
 * Each value is a prefix. Callers append their own part, such as the "lat,lng" pair or an encoded
 * address. When the system property weatherapp.server is set (for example
 * http://127.0.0.1:8080), it replaces the scheme and host of every prefix.
 */
public class Urls {
    public static String weatherUrl = server("http://weather-proxy.example/currentWeather?url=https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/");
    public static String autoCompleteUrl = server("http://weather-proxy.example/autocomplete?baseurl=https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_GOOGLE_API_KEY&types=%28cities%29&language=en&input=");
    public static String cityToLatLongUrl = server("https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_GOOGLE_API_KEY&address=");
    public static String weatherUrlStatic = server("http://weather-proxy.example/test");
    public static String customSearchUrl = server("https://www.googleapis.com/customsearch/v1?cx=YOUR_SEARCH_ENGINE_ID&imgSize=huge&imgType=news&num=8&searchType=image&key=YOUR_API_KEY&q=");

    private static String server(String url) {
        String server = System.getProperty("weatherapp.server");
        return server == null ? url : server + url.replaceFirst("^https?://[^/]+", "");
    }
}
