package com.talmevan.weatherapp;

/**
 * A searched city and its coordinates. Favorites stores getFavString() as the value, and its
 * toasts show the first field, the name.
 */
public class City {
    private String name;
    private String lat;
    private String lng;

    public City(String name, String lat, String lng) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public String getFavString() {
        return name + "##" + lat + "##" + lng;
    }
}
