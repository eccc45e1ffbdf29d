package com.solteno.ui;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Makes a screen's toolbar its action bar, with the screen's title and, if asked, an Up button
 * (handled by the screen's onSupportNavigateUp).
 */
public class CustomActionBar {
    private final AppCompatActivity activity;
    private final Toolbar toolbar;

    public CustomActionBar(AppCompatActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    public void build(boolean showUp) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showUp);
            actionBar.setDisplayShowHomeEnabled(showUp);
        }
    }
}
