package com.solteno.click;

import android.view.View;

/**
 * A click on a row of a list: the row's view (may be null) and its position.
 */
public interface OnItemClickListener {
    void onClick(View view, int position);
}
