/*
 * Tests of the category picker. Categories go in and come out as a string made by
 * Category.serializeCategories in the "categories" extra. The screen returns the whole array with
 * its selection flags, which the tests reduce to the chosen indices with
 * getSelectedCategoriesForPriceEstimation. list() lays the RecyclerView out tall enough that every
 * row exists as a child.
 */
package com.solteno.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.netinformatika.netcab.R;
import com.solteno.activity.ActivitySelectCategories;
import com.solteno.model.Category;
import com.solteno.testsupport.AppTest;

import org.junit.Test;

public class ActivitySelectCategoriesTest extends AppTest {

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.activityCategoriesItems);
        // The 4000 px height leaves room for all eight rows, so getChildAt reaches each of them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static Category[] returned(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return Category.deserializeCategories(shadowOf(activity).getResultIntent().getStringExtra("categories"));
    }

    @Test
    public void chosenCategoriesAreReturnedOnClose() {
        ActivitySelectCategories activity = launch(ActivitySelectCategories.class);
        RecyclerView list = list(activity);
        // The enabled types of settings.xml: driver types 1-4 and vehicle types 1-4.
        assertEquals(8, list.getChildCount());

        // Row 1 maps to index 1 and row 4 to index 20, so the vehicle types start at index 20 of
        // the array.
        list.getChildAt(1).performClick();
        list.getChildAt(4).performClick();
        activity.findViewById(R.id.activityCategoriesClose).performClick();

        assertTrue(activity.isFinishing());
        Category[] categories = returned(activity);
        // All 40 categories come back, not only the eight that are shown.
        assertEquals(40, categories.length);
        assertEquals(java.util.Arrays.asList(1, 20), Category.getSelectedCategoriesForPriceEstimation(categories));
    }

    @Test
    public void theCallersChoiceIsShownAndCanBeUndoneWithBack() {
        Category[] given = Category.getAllCategories(app);
        // Index 21 is shown at row 5, the second vehicle type.
        given[21].setCategorySelected(true);
        Intent intent = new Intent(app, ActivitySelectCategories.class).putExtra("categories", Category.serializeCategories(given));
        ActivitySelectCategories activity = launch(ActivitySelectCategories.class, intent);

        SwitchMaterial vehicleType2 = list(activity).getChildAt(5).findViewById(R.id.categorySelected);
        assertTrue(vehicleType2.isChecked());
        vehicleType2.performClick();
        assertFalse(vehicleType2.isChecked());
        // Back also returns RESULT_OK and carries the undone choice, so edits are kept on Back.
        activity.onBackPressed();

        assertTrue(Category.getSelectedCategoriesForPriceEstimation(returned(activity)).isEmpty());
    }

    @Test
    public void aRecycledRowKeepsTheChoiceOfTheCategoryItShowedBefore() {
        Category[] given = Category.getAllCategories(app);
        given[21].setCategorySelected(true);
        Intent intent = new Intent(app, ActivitySelectCategories.class).putExtra("categories", Category.serializeCategories(given));
        ActivitySelectCategories activity = launch(ActivitySelectCategories.class, intent);
        RecyclerView list = list(activity);

        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder bound first to row 5, which is checked, and then to row 0 must neither carry
        // the check over to category 0 nor clear 21.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 5);
        adapter.bindViewHolder(row, 0);
        activity.findViewById(R.id.activityCategoriesClose).performClick();

        assertEquals(java.util.Arrays.asList(21), Category.getSelectedCategoriesForPriceEstimation(returned(activity)));
    }
}
