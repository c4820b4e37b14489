/*
 * Holds one search row's image view, looked up once at creation so each bind can reuse it.
 */
package com.talmevan.weatherapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talmevan.weatherapp.R;

class CustomSearchHolder extends RecyclerView.ViewHolder {

    ImageView img;

    public CustomSearchHolder(View itemView) {
        super(itemView);
        img= itemView.findViewById(R.id.custom_image);

    }
}
