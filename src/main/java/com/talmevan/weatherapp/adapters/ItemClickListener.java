/*
 * Callback for a click on a list item, giving the clicked view and its position.
 */
package com.talmevan.weatherapp.adapters;

import android.view.View;

public interface ItemClickListener {
    void onClick(View v, int pos);
}
