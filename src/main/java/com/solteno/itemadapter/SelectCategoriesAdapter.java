/*
 * Shows each category as a row with its name and a switch, and writes switch changes straight back
 * into the Category objects of the list it was given. The list is held by reference and not
 * copied, so the caller reads the selections from the same objects. Each bind first sets the
 * switch from the category, then attaches a listener that writes back to it. A tap anywhere on the
 * row flips the switch, which goes through that same listener.
 */
package com.solteno.itemadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.solteno.model.Category;
import com.netinformatika.netcab.R;

import java.util.List;

public class SelectCategoriesAdapter extends RecyclerView.Adapter<SelectCategoriesAdapter.CategoryViewHolder> {

    private List<Category> activeCategories;

    public SelectCategoriesAdapter(List<Category> activeCategories) {
        this.activeCategories = activeCategories;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout categorySwitchItemRootView;
        public TextView categoryName;
        public SwitchMaterial categorySelected;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categorySwitchItemRootView = itemView.findViewById(R.id.categorySwitchItemRootView);
            categoryName = itemView.findViewById(R.id.categoryName);
            categorySelected = itemView.findViewById(R.id.categorySelected);
        }
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_switch_item, parent, false);

        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.categoryName.setText(activeCategories.get(position).getCategoryName());
        // A recycled row still holds the listener of the category it showed before.
        holder.categorySelected.setOnCheckedChangeListener(null);
        // This runs while no listener is attached, so restoring the stored state writes nothing
        // back.
        holder.categorySelected.setChecked(activeCategories.get(position).isCategorySelected());

        // The lambda captures the position from this bind, and it is replaced whenever the row is
        // bound again.
        holder.categorySelected.setOnCheckedChangeListener((compoundButton, selected) ->
                activeCategories.get(position).setCategorySelected(selected));
        holder.categorySwitchItemRootView.setOnClickListener(view -> {
            // setChecked fires the listener above, so a row tap updates the category exactly as a
            // switch tap does.
            holder.categorySelected.setChecked(!holder.categorySelected.isChecked());
        });
    }


    @Override
    public int getItemCount() {
        return activeCategories.size();
    }

}
