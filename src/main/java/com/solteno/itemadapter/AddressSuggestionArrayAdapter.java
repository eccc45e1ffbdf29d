/*
 * RecyclerView adapter for address suggestions in one of two modes fixed by the constructor:
 * server results as Object[] rows with saved home and work locations placed first, or Google place
 * predictions as string maps. onBindViewHolder shows server rows at once. Each Google row stays
 * hidden until a distance lookup from the current position to that place returns, then shows name,
 * secondary text and distance. A tap on a server row passes its address and coordinates to
 * IOnAddressSuggestion.
 */
package com.solteno.itemadapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solteno.SendMessageTask;
import com.solteno.model.MyLocation;
import com.solteno.responses.GetNearestAddressByNameResponseArray;
import com.solteno.util.GoogleDistanceMatrix;
import com.netinformatika.netcab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSuggestionArrayAdapter extends RecyclerView.Adapter {
	private List<Object[]> suggestions = new ArrayList<>();
	private List<HashMap<String,String>> suggestionsGoogle = new ArrayList<>();
	private boolean isGoogleSearch=false;
	private IOnAddressSuggestion callback;

	public interface IOnAddressSuggestion{
		public void onAddressSuggestionClick(int position, String address, String latitude, String longitude);
	}

	public AddressSuggestionArrayAdapter(Context context, GetNearestAddressByNameResponseArray items, IOnAddressSuggestion callback) {
		this.isGoogleSearch=false;

		if(items!=null){
			suggestions = items.getResultList();
			// Saved locations are inserted at index 0, work first and home after it, so home ends
			// on top: results [A, B] become [home, work, A, B]. Each row is {-1, latitude,
			// longitude, address, -1, tag}, and binding reads index 3 as the address and 1 and 2
			// as coordinates.
			MyLocation work = new MyLocation("work", context.getSharedPreferences("MyLocations", Context.MODE_PRIVATE));//for work location
			if(work.Saved){
				suggestions.add(0, new Object[]{-1,(float)work.Latitude,(float)work.Longitude,work.Address,-1,"work"});
			}
			MyLocation home = new MyLocation("home", context.getSharedPreferences("MyLocations", Context.MODE_PRIVATE));//for home address
			if(home.Saved){
				suggestions.add(0, new Object[]{-1,(float)home.Latitude,(float)home.Longitude,home.Address,-1,"home"});
			}
		} else{
			suggestions=new ArrayList<>();
		}
		this.callback=callback;
	}

	public AddressSuggestionArrayAdapter(Context context, List<HashMap<String,String>> items, IOnAddressSuggestion callback) {
		this.isGoogleSearch=true;
		if(items!=null){
			suggestionsGoogle = items;
		} else{
			suggestionsGoogle=new ArrayList<HashMap<String,String>>();
		}
		this.callback=callback;
	}

	public Object[] getItem(int position) {
		return suggestions.get(position);
	}

	/**
	 * The boolean is never read; it only makes this overload distinct from getItem(int).
	 */
	private HashMap<String, String> getItem(int position, boolean isGoogleSearch) {
		return suggestionsGoogle.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search, parent, false);
		// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made; views are
		// looked up by id on every bind instead of being cached.
		return new RecyclerView.ViewHolder(v) {
			@Override
			public String toString() {
				return super.toString();
			}
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(!isGoogleSearch){
			final Object[] item = getItem(position);
			TextView text1=holder.itemView.findViewById(R.id.text1);
			TextView tvSubAddress=holder.itemView.findViewById(R.id.tvSubAddress);
			TextView tvDistance=holder.itemView.findViewById(R.id.tvDistance);
			tvSubAddress.setVisibility(View.GONE);
			tvDistance.setVisibility(View.GONE);
			text1.setText(item[3].toString());

			holder.itemView.findViewById(R.id.text1).setTag(item);
			holder.itemView.setOnClickListener(v -> {
				if (callback != null) {
					// position is the one captured at bind time; the coordinates are passed as
					// strings made from the stored floats.
					callback.onAddressSuggestionClick(position, (String) item[3], item[1].toString(), item[2].toString());
				}
			});
		} else{
			final HashMap<String,String> item = getItem(position, true);

			// Locale.UK fixes the decimal point, so 1.5 and 2.25 become "1.500000,2.250000"
			// whatever the device locale.
			String pickupPos=String.format(Locale.UK, "%.6f,%.6f", SendMessageTask.locationLat, SendMessageTask.locationLon);
			// The Distance Matrix API takes a place as "place_id:" followed by its id.
			String destinationPos = "place_id:" + item.get("place_id");

			// Row stays hidden until the distance lookup finishes
			holder.itemView.setVisibility(View.GONE);
			GoogleDistanceMatrix googleTask=new GoogleDistanceMatrix(pickupPos, destinationPos, json -> {
				// A lookup that ends after the holder was bound to another row leaves it alone.
				if (holder.itemView.findViewById(R.id.text1).getTag() != item) {
					return;
				}
				((TextView) holder.itemView.findViewById(R.id.text1)).setText(item.get("main_text"));
				((TextView) holder.itemView.findViewById(R.id.tvSubAddress)).setText(item.get("secondary_text"));
				// The distance area is shown first and hidden again if the response lacks the
				// expected shape.
				holder.itemView.findViewById(R.id.llDestination).setVisibility(View.VISIBLE);
				try {
					JSONObject res = new JSONObject(json);
					JSONArray rows=res.getJSONArray("rows");
					// Reads rows[0].elements[0].distance.text, the API's display distance; a
					// missing key or empty array throws JSONException, which hides the distance
					// area but still shows the row.
					String distanceLabel=rows.getJSONObject(0).getJSONArray("elements").getJSONObject(0).getJSONObject("distance").getString("text");

					((TextView) holder.itemView.findViewById(R.id.tvDistance)).setText(distanceLabel);
				} catch (JSONException e) {
					e.printStackTrace();
					holder.itemView.findViewById(R.id.llDestination).setVisibility(View.GONE);
				}
				holder.itemView.setVisibility(View.VISIBLE);
			});
			googleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// The tag is what the lookup callback compares against, so a holder rebound to another
			// item ignores this item's late result.
			holder.itemView.findViewById(R.id.text1).setTag(item);
		}
	}

	@Override
	public int getItemCount() {
		// Counts only the list of the mode set by the constructor.
		return !isGoogleSearch ? suggestions.size() : suggestionsGoogle.size();
	}
}
