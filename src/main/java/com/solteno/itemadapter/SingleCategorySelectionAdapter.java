/*
 * Lists categories as rows that show an icon, a name and an estimated price, and highlights each
 * row whose category is marked selected. A row click only passes its position to the listener,
 * with a null view. The adapter never changes the selection itself, so the highlight changes only
 * when rows are bound again. setTimeAndPriceEstimation matches estimation results to categories by
 * id, stores a formatted price string on each match and then redraws every row.
 */
package com.solteno.itemadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solteno.click.OnItemClickListener;
import com.solteno.model.Category;
import com.solteno.model.TripEstimationResponseData;
import com.solteno.util.AppFormatter;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

import java.text.DecimalFormat;
import java.util.List;

public class SingleCategorySelectionAdapter extends RecyclerView.Adapter<SingleCategorySelectionAdapter.ViewHolder> {

    private List<Category> categories;
    private OnItemClickListener clickListener;

    /**
     * The first %s takes the formatted amount and the second the currency, with no space between
     * them. For example, "12.50" and "EUR" give "~12.50EUR".
     */
    private static final String PRICE_ESTIMATION_FORMAT = "~%s%s";

    public SingleCategorySelectionAdapter(List<Category> categories, OnItemClickListener clickListener) {
        this.categories = categories;
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout singleCategorySelectionItemRootView;
        ImageView categoryImage;
        ConstraintLayout categoryDetails;
        TextView categoryName;
        TextView categoryTime;
        TextView categoryEstimatedPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            singleCategorySelectionItemRootView = itemView.findViewById(R.id.singleCategorySelectionItemRootView);
            categoryImage = itemView.findViewById(R.id.categoryImage);
            categoryDetails = itemView.findViewById(R.id.categoryDetails);
            categoryName = itemView.findViewById(R.id.categoryName);
            categoryTime = itemView.findViewById(R.id.categoryTime);
            categoryEstimatedPrice = itemView.findViewById(R.id.categoryEstimatedPrice);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_category_view_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both branches set a background, so a recycled row never keeps the highlight of the
        // category it showed before.
        holder.singleCategorySelectionItemRootView.setBackgroundResource(categories.get(position).isCategorySelected() ? R.drawable.more_option_selected_background : R.color.white);
        holder.categoryImage.setImageResource(categories.get(position).getIconResourceId());
        holder.categoryName.setText(categories.get(position).getCategoryName());
        // Shows whatever string setTimeAndPriceEstimation last stored on this category.
        holder.categoryEstimatedPrice.setText(categories.get(position).getEstimatedPrice());

        holder.itemView.setOnClickListener(view -> {
            // The position is captured at bind time, and the view argument is always null.
            clickListener.onClick(null, position);
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setTimeAndPriceEstimation(List<TripEstimationResponseData> responseData){
        // An empty result leaves the prices unchanged and skips the redraw.
        if (!responseData.isEmpty()) {
            DecimalFormat format = AppFormatter.getNumberFormat();
            for (TripEstimationResponseData data : responseData) {
                // Every result is checked against every category. If several results share a
                // category's id, the last one's price wins.
                for (Category category : categories) {
                    // The result's CategoryId is compared with the category's getPosition value,
                    // not with the category's index in the list.
                    if (data.CategoryId == category.getPosition()) {
                        category.setEstimatedPrice(String.format(PRICE_ESTIMATION_FORMAT, format.format(data.EstimatedPrice), AppSettings.getDefaultCurrency()));
                    }
                }
            }
            // Redraws all rows, since any number of prices may have changed.
            notifyDataSetChanged();
        }
    }
}
