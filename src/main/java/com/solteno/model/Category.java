/*
 * Holds one selectable category and provides static helpers over the full array. getAllCategories
 * builds the 40 categories from string resources. serializeCategories and deserializeCategories
 * convert an array to and from Gson JSON. getSelectedCategoriesForPriceEstimation reduces the
 * selection to position numbers. After construction, only the selected flag and the estimated
 * price change; the position stays the index the category was built at.
 */
package com.solteno.model;

import android.content.Context;

import com.google.gson.Gson;
import com.netinformatika.netcab.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A ride category the user can ask for. There are 40: positions 0-19 are the driver types 1-20
 * (AddTarget's type1..type20), positions 20-39 the vehicle types 1-20 (type1Vehicle..type20Vehicle).
 * Lists of categories travel between screens as JSON (serializeCategories).
 */
public class Category {
    public static final int NUMBER_OF_CATEGORIES = 40;
    /**
     * Positions below this count are driver types; positions from it up to 39 are vehicle types.
     */
    public static final int NUMBER_OF_DRIVER_CATEGORIES = 20;

    private int position;
    private String categoryName = "";
    private boolean categoryEnabled;
    private boolean categorySelected;
    private int iconResourceId;
    /**
     * The estimate is not a constructor argument; it starts empty until setEstimatedPrice fills
     * it.
     */
    private String estimatedPrice = "";

    public Category(int position, String categoryName, boolean categoryEnabled, boolean categorySelected, int iconResourceId) {
        this.position = position;
        this.categoryName = categoryName;
        this.categoryEnabled = categoryEnabled;
        this.categorySelected = categorySelected;
        this.iconResourceId = iconResourceId;
    }

    /**
     * All 40 categories, none selected; enabled as the settings typeN_enabled and
     * vehicle_typeN_enabled say.
     */
    public static Category[] getAllCategories(Context context) {
        Category[] categories = new Category[NUMBER_OF_CATEGORIES];
        String packageName = context.getPackageName();
        for (int i = 0; i < NUMBER_OF_CATEGORIES; i++) {
            boolean driver = i < NUMBER_OF_DRIVER_CATEGORIES;
            // Numbers restart at 1 for vehicles: i=0 gives driver 1, i=19 driver 20, i=20 vehicle
            // 1 and i=39 vehicle 20.
            int number = driver ? i + 1 : i + 1 - NUMBER_OF_DRIVER_CATEGORIES;
            // The enabled flag is looked up by resource name; for example, i=22 looks for
            // "vehicle_type3_enabled". A name with no such string resource yields id 0.
            int enabledId = context.getResources().getIdentifier((driver ? "type" : "vehicle_type") + number + "_enabled", "string", packageName);
            // A category is enabled only when its resource exists and reads exactly "true", so
            // "TRUE" or "1" leave it disabled.
            boolean enabled = enabledId != 0 && "true".equals(context.getString(enabledId));
            // The number fills the name's format argument, so driver and vehicle names each run
            // from 1 to 20.
            String name = context.getString(driver ? R.string.category_driver_name : R.string.category_vehicle_name, number);
            // Every category starts unselected and uses the same icon.
            categories[i] = new Category(i, name, enabled, false, R.drawable.ic_category);
        }
        return categories;
    }

    public static String serializeCategories(Category[] categories) {
        return new Gson().toJson(categories);
    }

    public static Category[] deserializeCategories(String json) {
        // A null JSON string yields null rather than an empty array.
        return new Gson().fromJson(json, Category[].class);
    }

    /**
     * The positions of the selected categories, as the trip estimation asks for them.
     */
    public static List<Integer> getSelectedCategoriesForPriceEstimation(Category[] categories) {
        List<Integer> selected = new ArrayList<>();
        // Positions come out in array order; for example, selected categories at 21 and 2 give [2,
        // 21], and no selection gives an empty list.
        for (Category category : categories) {
            if (category.isCategorySelected()) {
                selected.add(category.getPosition());
            }
        }
        return selected;
    }

    public int getPosition() {
        return position;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isCategoryEnabled() {
        return categoryEnabled;
    }

    public boolean isCategorySelected() {
        return categorySelected;
    }

    public void setCategorySelected(boolean categorySelected) {
        this.categorySelected = categorySelected;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public String getEstimatedPrice() {
        return estimatedPrice;
    }

    public void setEstimatedPrice(String estimatedPrice) {
        this.estimatedPrice = estimatedPrice;
    }
}
