/*
 * Keeps favorites in a private SharedPreferences file as key-value pairs. Keys identify favorites:
 * isFav checks whether one is present and getAllFav lists them all. Each value starts with a
 * display name followed by "##", and the toasts shown on add and remove use that name.
 */
package com.talmevan.weatherapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Favorites {
    private SharedPreferences preferences;
    private Context context;

    public Favorites(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("com.example.weatherapp.fav",Context.MODE_PRIVATE);
    }
    public void addToFav(String key, String value){
        Toast.makeText(context,value.split("##")[0]+" was added to favorites",Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key,value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        edit.apply();
    }
    public void removeFromFav(String key){
        // The key must already be stored, because its value is read to build the message before
        // the entry is removed.
        Toast.makeText(context,getFav(key).split("##")[0]+" was removed from favorites",Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        edit.apply();
    }
    public String getFav(String key){
        return preferences.getString(key,null);
    }
    public boolean isFav(String key){
        return preferences.contains(key);
    }
    public List<String> getAllFav(){
        // Returns a new list, so callers can change it without touching the stored favorites.
        return new ArrayList<String>(preferences.getAll().keySet());
    }
}
