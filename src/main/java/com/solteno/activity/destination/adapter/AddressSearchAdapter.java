/*
 * Shows address suggestions in a RecyclerView from one of four sources: backend result rows held
 * as Object arrays, Google autocomplete predictions, HERE places, or saved addresses. Each
 * constructor fills only its own list, and onBindViewHolder and getItemCount pick the source in
 * the same order: isSaved first, then isFailure (backend rows), then the HERE setting, then the
 * Google setting, else backend rows. The branch taken must match the list the constructor filled,
 * so the AppSettings search flags must not change while an adapter is shown. Taps on list-based
 * rows go to OnItemClickListener with the row position. Taps on backend rows go to
 * OnAddressSuggestionClick with fields taken from the row.
 */
package com.solteno.activity.destination.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.here.sdk.search.Place;
import com.solteno.activity.destination.DestinationActivity;
import com.solteno.activity.destination.DestinationView;
import com.solteno.click.OnAddressSuggestionClick;
import com.solteno.click.OnItemClickListener;
import com.solteno.requests.SavedAddress;
import com.solteno.responses.GetNearestAddressByNameResponseArray;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchAdapter extends RecyclerView.Adapter<AddressSearchAdapter.ViewHolder> {

    /**
     * Starts empty rather than null so that getItemCount can return 0 when no backend response was
     * given. In each row, index 3 is shown and passed on as text, and indexes 1 and 2 are passed
     * to the click callback.
     */
    private List<Object[]> suggestions = new ArrayList<>();

    DestinationView destinationView;
    OnAddressSuggestionClick onAddressSuggestionClick;
    OnItemClickListener onItemClickListener;
    List<AutocompletePrediction> googlePlaceList;
    List<Place> placeList;
    List<SavedAddress> savedList;
    /**
     * When true, backend rows are shown whatever the search settings say; isSaved still takes
     * precedence over it.
     */
    boolean isFailure;
    boolean isSaved;

    /**
     * Constructor for backend rows. A null response keeps the empty list.
     */
    public AddressSearchAdapter(DestinationActivity destinationView, boolean isFailure,GetNearestAddressByNameResponseArray objects, OnAddressSuggestionClick onAddressSuggestionClick) {
        this.destinationView = destinationView;
        this.isFailure = isFailure;
        if(objects!=null) {
            this.suggestions = objects.getResultList();
        }
        this.onAddressSuggestionClick = onAddressSuggestionClick;
    }

    /**
     * Constructor for Google predictions; the other lists stay null.
     */
    public AddressSearchAdapter(DestinationActivity destinationView,boolean isFailure, List<AutocompletePrediction> googlePlaceList, OnItemClickListener onItemClickListener) {
        this.destinationView = destinationView;
        this.googlePlaceList = googlePlaceList;
        this.onItemClickListener = onItemClickListener;
        this.isFailure = isFailure;
    }

    /**
     * Constructor for saved addresses. Setting isSaved makes every other flag and setting
     * irrelevant for this adapter.
     */
    public AddressSearchAdapter(DestinationView destinationView, List<SavedAddress> savedList, boolean isSaved, OnItemClickListener onItemClickListener) {
        this.destinationView = destinationView;
        this.savedList = savedList;
        this.isSaved = isSaved;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Constructor for HERE places; it is used only when the HERE search setting is on.
     */
    public AddressSearchAdapter(DestinationView destinationView,boolean isFailure, List<Place> placeList, OnItemClickListener onItemClickListener) {
        this.destinationView = destinationView;
        this.placeList = placeList;
        this.onItemClickListener = onItemClickListener;
        this.isFailure = isFailure;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_search_view, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(isSaved){
            holder.TxtAddressName.setText(savedList.get(position).getCity());
            holder.TxtAddressFull.setText(savedList.get(position).getFullAddress()) ;

            // The position is read from the holder at tap time, not captured at bind time, so the
            // listener gets the row's current position.
            holder.itemView.setOnClickListener(view -> {
                onItemClickListener.onClick(holder.itemView, holder.getPosition());
            });
        } else {
            if(isFailure){
                Object[] item = getItem(position);
                holder.TxtAddressName.setText(item[3].toString());
                // Backend rows have a single line of text, so the second line is hidden.
                holder.TxtAddressFull.setVisibility(View.GONE);
                // Unlike the list-based rows, this listener captures both the position and the row
                // as they were at bind time.
                holder.itemView.setOnClickListener(view -> onAddressSuggestionClick.onSuggestionClick(position,(String) item[3],item[1].toString(),item[2].toString()));
            }else{
                if(AppSettings.getHereSearchEnable()){
                    holder.TxtAddressName.setText(placeList.get(position).getTitle());
                    holder.TxtAddressFull.setText(placeList.get(position).getAddress().addressText);

                    holder.itemView.setOnClickListener(view -> {
                        onItemClickListener.onClick(holder.itemView, holder.getPosition());
                    });
                }else if(AppSettings.getGoogleSearchEnable()){
                    // Passing null as the style asks the Places SDK for the text without styling
                    // spans.
                    holder.TxtAddressName.setText(googlePlaceList.get(position).getPrimaryText(null).toString());
                    holder.TxtAddressFull.setText(googlePlaceList.get(position).getFullText(null).toString());

                    holder.itemView.setOnClickListener(view -> {
                        onItemClickListener.onClick(holder.itemView, holder.getPosition());
                    });
                }else{
                    Object[] item = getItem(position);
                    holder.TxtAddressName.setText(item[3].toString());
                    holder.TxtAddressFull.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(view -> onAddressSuggestionClick.onSuggestionClick(position,(String) item[3],item[1].toString(),item[2].toString()));
                }

            }

        }

    }

    /**
     * Must follow the same branch order as onBindViewHolder, or bind would index a list of a
     * different size.
     */
    @Override
    public int getItemCount() {
        if(isSaved){
            return savedList.size();
        }else {
            if(isFailure){
                return suggestions.size();
            }
            else if(AppSettings.getHereSearchEnable()){
                return placeList.size();
            }else if(AppSettings.getGoogleSearchEnable()){
                return googlePlaceList.size();
            }else{
                return suggestions.size();
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView TxtAddressName;
        private TextView TxtAddressFull;

        public ViewHolder(View itemView) {
            super(itemView);
            TxtAddressName = itemView.findViewById(R.id.TxtAddressName);
            TxtAddressFull = itemView.findViewById(R.id.TxtAddressFull);
        }
    }

    /**
     * Reads only the backend rows, whichever source the adapter is showing.
     */
    public Object[] getItem(int index) {
        return suggestions.get(index);
    }


    /**
     * A null response empties the current list. Otherwise the response's list replaces it.
     * notifyDataSetChanged then redraws every row, because no per-item change is tracked.
     */
    public void updateSuggestionList(GetNearestAddressByNameResponseArray objects) {
        if(objects==null){
            suggestions.clear();
        }else {
            this.suggestions = objects.getResultList();
        }
        Log.d("Backend-DataList", ":::"+suggestions.size());
        notifyDataSetChanged();
    }

}
