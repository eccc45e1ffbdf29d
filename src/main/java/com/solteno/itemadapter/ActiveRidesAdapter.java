/*
 * ListView adapter for active rides: getView fills a recycled row from an ActiveRide, colours it
 * by status and makes a tap fetch that ride's full details. The tap sends a GetTarget carrying the
 * ride's IdTarget through SendMessageTask on the thread pool, and a GetTarget response opens
 * RideDetailsDialog. The list is held by reference and replaced wholesale through updateItems.
 */
package com.solteno.itemadapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteno.SendMessageTask;
import com.solteno.dialogs.RideDetailsDialog;
import com.solteno.model.ActiveRide;
import com.solteno.requests.GetTarget;
import com.netinformatika.netcab.R;

import java.util.ArrayList;

public class ActiveRidesAdapter extends BaseAdapter {

	/**
	 * Must not be null: getCount and getItem use it directly.
	 */
	private ArrayList<ActiveRide> activeRides;
	private Context mContext;

	private static class ViewHolder {
		TextView tvAddress;
		TextView tvDestination;
		TextView tvNumberOfCustomers;
		TextView tvPrice;
		LinearLayout llActiveRide;
    }

	/**
	 * Default constructor
	 * @param context - context used to inflate rows and show ride details
	 * @param activeRides - list of current active rides
	 */
	public ActiveRidesAdapter(Context context, ArrayList<ActiveRide> activeRides) {
		super();
		this.activeRides = activeRides;
		this.mContext = context;
    }

	/**
	 * Update list items
	 * @param activeRides - list of current active rides
	 */
	public void updateItems(ArrayList<ActiveRide> activeRides) {
		// The given list is kept as is, not copied; notifyDataSetChanged makes the ListView rebind
		// the visible rows.
		this.activeRides = activeRides;
        notifyDataSetChanged();
    }

	@Override
    public int getCount() {
        return activeRides.size();
    }

	@Override
	public Object getItem(int position) {
        return activeRides.get(position);
    }

	@Override
	public long getItemId(int position) {
        return 0;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
        LayoutInflater mInflater = (LayoutInflater)
            mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        
        // A new row is built only when the ListView has no recycled one; its view lookups are
        // cached in a ViewHolder stored as the row's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_active_ride, null);
            viewHolder = new ViewHolder();
            viewHolder.tvAddress=convertView.findViewById(R.id.tvAddress);
            viewHolder.tvDestination=convertView.findViewById(R.id.tvDestination);
			viewHolder.tvNumberOfCustomers=convertView.findViewById(R.id.tvNumberOfCustomers);
			viewHolder.tvPrice=convertView.findViewById(R.id.tvPrice);
			viewHolder.llActiveRide=convertView.findViewById(R.id.llActiveRide);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
    	final ActiveRide ride = (ActiveRide)getItem(position);
    	
    	// A null entry skips all binding, so a recycled row keeps the texts, colour and click
    	// handler of the ride it last showed.
    	if(ride!=null){
			viewHolder.tvAddress.setText(ride.Address);
			viewHolder.tvDestination.setText(ride.Destination);
			viewHolder.tvNumberOfCustomers.setText(String.valueOf(ride.NumberOfCustomers));
			viewHolder.tvPrice.setText(String.valueOf(ride.Price));

			// Status 1 or 2 colours the row yellow, 3 red and 4 green. Status -1, 0 and any other
			// value clear the colour a reused row may still have.
			switch (ride.Status) {
				case -1:
				case 0:
				default:
					convertView.setBackground(null);
					break;
				case 1:
				case 2:
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
					break;
				case 3:
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.red));
					break;
				case 4:
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
					break;
			}

			// The listener is replaced on every bind so a recycled row opens the ride now at its
			// position. Each tap starts its own request, so repeated taps send repeated requests.
			viewHolder.llActiveRide.setOnClickListener(v -> {
				SendMessageTask sendTask=new SendMessageTask((request, response) -> {
					// Any other response type, null included, opens nothing.
					if (response instanceof GetTarget) {
						new RideDetailsDialog(mContext, (GetTarget) response);
					}
				}, mContext);
				GetTarget target=new GetTarget();
				target.IdTarget=ride.IdTarget;
				sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target);

			});
    	}
       return convertView;
	}
}
