package com.talmevan.weatherapp;

/**
 * Each value is a prefix. Callers append their own part, such as the "lat,lng" pair or an encoded
 * address.
 */
public class Urls {
    public static String weatherUrl = "http://weather-proxy.example/currentWeather?url=https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/";
    public static String autoCompleteUrl ="http://weather-proxy.example/autocomplete?baseurl=https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_GOOGLE_API_KEY&types=%28cities%29&language=en&input=";
    public static String cityToLatLongUrl = "https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_GOOGLE_API_KEY&address=";
    public static String weatherUrlStatic = "http://weather-proxy.example/test";

}
