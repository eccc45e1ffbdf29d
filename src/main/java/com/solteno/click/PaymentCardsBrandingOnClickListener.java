/*
 * Goes through the container's direct children once and makes every child whose tag is a String
 * open that URI with ACTION_VIEW. Children without a String tag, and views nested deeper, get no
 * listener.
 */
package com.solteno.click;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Makes each card brand logo of a branding container open the brand's page, whose address is
 * the logo's tag.
 */
public class PaymentCardsBrandingOnClickListener {
    public static void GenerateClickListeners(ConstraintLayout container, Activity activity) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View logo = container.getChildAt(i);
            if (logo.getTag() instanceof String) {
                Uri page = Uri.parse((String) logo.getTag());
                logo.setOnClickListener(v -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }
}
