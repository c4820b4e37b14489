/*
 * Shows one image per URL in a RecyclerView, inflating a row per holder and loading each row's
 * image through PicassoClient.downloadImage.
 */
package com.talmevan.weatherapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmevan.weatherapp.R;

import java.util.List;

public class CustomSearchAdapter extends RecyclerView.Adapter<CustomSearchHolder> {

    Context c;
    /**
     * Kept by reference, so additions to the caller's list appear only after the adapter is
     * notified.
     */
    List<String> urls;

    public CustomSearchAdapter(Context c, List<String> urls) {
        this.c = c;
        this.urls = urls;
    }

    @Override
    public CustomSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(c).inflate(R.layout.custom_search_row,parent,false);
        return new CustomSearchHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomSearchHolder holder, int position) {
        // A null or empty URL skips the load, so a reused row keeps whatever image it showed
        // before.
        PicassoClient.downloadImage(c,urls.get(position), holder.img);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
