/*
 * Shows address search suggestions in a RecyclerView from one of three sources: backend results
 * held as Object arrays, HERE places, or Google autocomplete predictions. Each constructor fills
 * only its own source. onBindViewHolder and getItemCount pick the source on every call in the same
 * order: isFailure first, then the HERE setting, then the Google setting, and otherwise the
 * backend list. Backend rows report clicks through OnAddressSuggestionClick, and HERE and Google
 * rows report them through OnItemClickListener.
 */
package com.solteno.activity.search.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.here.sdk.search.Place;
import com.solteno.activity.search.SearchActivity;
import com.solteno.click.OnAddressSuggestionClick;
import com.solteno.click.OnItemClickListener;
import com.solteno.responses.GetNearestAddressByNameResponseArray;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    SearchActivity searchActivity;
    /**
     * Starts as an empty list, so a HERE or Google adapter built with isFailure true shows zero
     * rows until updateSuggestionList supplies backend results.
     */
    private List<Object[]> suggestions = new ArrayList<>();
    OnAddressSuggestionClick onAddressSuggestionClick;

    OnItemClickListener onItemClickListener;
    List<Place> placeList;
    List<AutocompletePrediction> googlePlaceList;
    private boolean isFailure;

    /**
     * Builds an adapter for backend results; a null response keeps the empty default list.
     */
    public SearchAdapter(SearchActivity searchActivity, GetNearestAddressByNameResponseArray objects, boolean isFailure, OnAddressSuggestionClick onAddressSuggestionClick) {
        this.searchActivity = searchActivity;
        if (objects != null) {
            this.suggestions = objects.getResultList();
        }

        this.onAddressSuggestionClick = onAddressSuggestionClick;
        this.isFailure =isFailure;
    }

    public SearchAdapter(SearchActivity searchActivity, List<Place> placeList, String query, boolean isFailure, OnItemClickListener onItemClickListener) {
        this.searchActivity = searchActivity;
        this.placeList = placeList;
        this.onItemClickListener = onItemClickListener;
        this.isFailure =isFailure;
    }

    /**
     * Google results. Only googlePlaceList is set, so the Google setting must be on and HERE off,
     * unless isFailure is true.
     */
    public SearchAdapter(SearchActivity searchActivity, List<AutocompletePrediction> googlePlaceList, boolean isFailure, OnItemClickListener onItemClickListener) {
        this.searchActivity = searchActivity;
        this.googlePlaceList = googlePlaceList;
        this.onItemClickListener = onItemClickListener;
        this.isFailure =isFailure;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_search_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The source chosen here must match getItemCount, which applies the same test order;
        // otherwise a list of one size would be indexed by the count of another.
        if (isFailure){
            Object[] item = getItem(position);
            // For backend rows, element 3 is the shown text, and elements 1 and 2 are passed on as
            // strings along with it.
            holder.TxtAddressName.setText(item[3].toString());
            // Backend rows have only one line of text, so the second TextView is removed from the
            // layout.
            holder.TxtAddressFull.setVisibility(View.GONE);
            // Reports the position captured when the row was bound.
            holder.itemView.setOnClickListener(v -> onAddressSuggestionClick.onSuggestionClick(position, (String) item[3], item[1].toString(), item[2].toString()));
        }else {
            if (AppSettings.getHereSearchEnable()){
                holder.TxtAddressName.setText(placeList.get(position).getTitle());
                holder.TxtAddressFull.setText(placeList.get(position).getAddress().addressText);
                holder.itemView.setOnClickListener(v -> {
                    // Reads the holder's position when the click happens rather than the one it
                    // was bound with.
                    onItemClickListener.onClick(holder.itemView, holder.getPosition());
                });
            }else if (AppSettings.getGoogleSearchEnable()){
                // Passing null as the CharacterStyle returns the text without highlighting the
                // matched parts.
                holder.TxtAddressName.setText(googlePlaceList.get(position).getPrimaryText(null).toString());
                holder.TxtAddressFull.setText(googlePlaceList.get(position).getFullText(null).toString());
                holder.itemView.setOnClickListener(v -> {
                    onItemClickListener.onClick(holder.itemView, holder.getPosition());
                });
            }else {
                Object[] item = getItem(position);
                holder.TxtAddressName.setText(item[3].toString());
                holder.TxtAddressFull.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> onAddressSuggestionClick.onSuggestionClick(position, (String) item[3], item[1].toString(), item[2].toString()));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (isFailure){
            return suggestions.size();
        }else {
            if (AppSettings.getHereSearchEnable()){
                return placeList.size();
            }else if (AppSettings.getGoogleSearchEnable()){
                return googlePlaceList.size();
            }else {
                return suggestions.size();
            }
        }

    }

    public Object[] getItem(int index) {
        return this.suggestions.get(index);
    }

    /**
     * A null response leaves the current list in place, but the log and the full refresh still
     * run.
     */
    public void updateSuggestionList(GetNearestAddressByNameResponseArray objects) {
        if (objects != null) {
            suggestions = objects.getResultList();
        }
        Log.d("Backend-DataList", ":::"+suggestions.size());
        notifyDataSetChanged();
    }

    /**
     * Holds the two TextViews of one address_search_view row so that binding doesn't look them up
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView TxtAddressName;
        private TextView TxtAddressFull;

        public ViewHolder(View itemView) {
            super(itemView);

            TxtAddressName = itemView.findViewById(R.id.TxtAddressName);
            TxtAddressFull =  itemView.findViewById(R.id.TxtAddressFull);

        }
    }
}
