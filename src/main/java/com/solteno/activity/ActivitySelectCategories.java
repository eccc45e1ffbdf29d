/*
 * Shows the enabled categories in a list and, when closed by the icon or by back, returns the full
 * category set serialized in the "categories" extra with RESULT_OK. The input comes from the same
 * extra. If that extra is missing or empty, or yields fewer than Category.NUMBER_OF_CATEGORIES
 * entries, the defaults from Category.getAllCategories replace it.
 */
package com.solteno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solteno.itemadapter.SelectCategoriesAdapter;
import com.solteno.model.Category;
import com.netinformatika.netcab.R;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectCategories extends AppCompatActivity {
	private ImageView activityCategoriesClose;
	private RecyclerView activityCategoriesItems;
	private Category[] categories;
	/**
	 * Holds the same Category objects as categories, so any change made to them through the
	 * adapter shows up in the serialized result.
	 */
	private List<Category> activeCategories = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_categories_select);
		this.setTitle(R.string.categories);
		activityCategoriesClose = findViewById(R.id.activityCategoriesClose);
		activityCategoriesClose.setOnClickListener(v -> closeActivity());
		activityCategoriesItems = findViewById(R.id.activityCategoriesItems);
		activityCategoriesItems.setLayoutManager(new LinearLayoutManager(this));

		Intent intent = getIntent();
		if (intent != null) {
			String categoriesString = intent.getStringExtra("categories");	// all categories

			if (categoriesString != null && !categoriesString.isEmpty())
				categories = Category.deserializeCategories(categoriesString);
		}
		// if we didn't get categories from the caller, use default ones
		if (categories == null || categories.length < Category.NUMBER_OF_CATEGORIES)
			categories = Category.getAllCategories(this);

		// Disabled categories stay in the array and are returned, but are not shown.
		for(Category category : categories) {
			if (category.isCategoryEnabled())
				activeCategories.add(category);
		}

		SelectCategoriesAdapter selectCategoriesAdapter = new SelectCategoriesAdapter(activeCategories);
		activityCategoriesItems.setAdapter(selectCategoriesAdapter);
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	/**
	 * The close icon and back both end here, so either one gives the caller RESULT_OK.
	 */
	private void closeActivity() {
		Intent resultIntent = new Intent();

		resultIntent.putExtra("categories", Category.serializeCategories(categories));
		setResult(Activity.RESULT_OK, resultIntent);

		finish();
	}
}
