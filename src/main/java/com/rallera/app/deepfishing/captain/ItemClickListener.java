/*
 * Receives a tap or long press on a list row, with its view and position.
 */
package com.rallera.app.deepfishing.captain;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View view, int position);

    public void onItemLongClick(View view, int position);
}
