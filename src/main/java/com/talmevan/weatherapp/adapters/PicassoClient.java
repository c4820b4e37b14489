/*
 * Static helpers that log a URL and, only when it is non-null and non-empty, ask Picasso to load
 * it into an image view. Three variants resize to a fixed square of 200, 150 or 300 pixels and use
 * centerInside so the whole image fits. downloadImage loads without resizing.
 */
package com.talmevan.weatherapp.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoClient {
    public static void downloadImageForListView(Context c, String url, ImageView img){
        System.out.println("downloading image: " + url);
        // On a null or empty URL no load starts, and the view keeps its current content.
        if(url!=null&&url.length()>0)
            Picasso.with(c).load(url).resize(200,200).centerInside()
                    .into(img);
    }

    public static void downloadImageForListView2(Context c, String url, ImageView img){
        System.out.println("downloading image: " + url);
        if(url!=null&&url.length()>0)
            Picasso.with(c).load(url).resize(150,150).centerInside()
                    .into(img);
    }

    public static void downloadImageForListView3(Context c, String url, ImageView img){
        System.out.println("downloading image: " + url);
        if(url!=null&&url.length()>0)
            Picasso.with(c).load(url).resize(300,300).centerInside()
                    .into(img);
    }

    public static void downloadImage(Context c, String url, ImageView img){
        System.out.println("downloading image: " + url);
        if(url!=null&&url.length()>0)
            Picasso.with(c).load(url).into(img);
    }
}
