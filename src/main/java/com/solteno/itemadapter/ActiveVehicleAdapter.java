/*
 * ListView adapter for active vehicles: getView fills a recycled row with vehicle number, driver,
 * zone, current address, destination and workload, colours the vehicle number by status, and makes
 * a tap on the row report that vehicle through ActiveVehicleInterface. The list is held by
 * reference and swapped through updateItems.
 */
package com.solteno.itemadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solteno.model.ActiveVehicle;
import com.netinformatika.netcab.R;

import java.util.ArrayList;

public class ActiveVehicleAdapter extends BaseAdapter {

	/**
	 * Must not be null: getCount and getItem use it directly.
	 */
	private ArrayList<ActiveVehicle> activeVehicles;
	private Context mContext;
	/**
	 * Must be non-null before any row is tapped; the click listener calls it without a check.
	 */
	private ActiveVehicleInterface _callback;

	/**
	 * Receives the ids, vehicle number and driver name captured when the tapped row was bound.
	 */
	public interface ActiveVehicleInterface {
        public void onActiveVehicleSelected(int idVehicle, int vehicleNumber, String driverName, int idDriver);
    }
	private static class ViewHolder {
		TextView tvVehicleNumber;
		TextView tvDriverName;
		TextView tvZoneName;
		TextView tvCurrentAddress;
		TextView tvCurrentDestination;
		TextView tvTargetsInProcessCount;
		TextView tvTimeReceivedAt;
    }

	/**
	 * Default constructor
	 * @param context - context used to inflate rows
	 */
	public ActiveVehicleAdapter(Context context, ArrayList<ActiveVehicle> activeVehicles, ActiveVehicleInterface callback) {
		super();
		this.activeVehicles = activeVehicles;
		this.mContext = context;
		this._callback=callback;
    }

	/**
	 * Update list items
	 * @param activeVehicles - list of current active vehicles
	 */
	public void updateItems(ArrayList<ActiveVehicle> activeVehicles) {
		// Stores the given list itself, not a copy; notifyDataSetChanged makes the ListView
		// rebind.
		this.activeVehicles = activeVehicles;
        notifyDataSetChanged();
    }

	@Override
    public int getCount() {
        return activeVehicles.size();
    }

	@Override
	public Object getItem(int position) {
        return activeVehicles.get(position);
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
        
        // Recycled rows reuse the ViewHolder stored as their tag, so the lookups below run once
        // per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_active_vehicle, null);
            viewHolder = new ViewHolder();
            viewHolder.tvVehicleNumber=convertView.findViewById(R.id.tvVehicleNumber);
            viewHolder.tvDriverName=convertView.findViewById(R.id.tvDriverName);
			viewHolder.tvZoneName=convertView.findViewById(R.id.tvZoneName);
			viewHolder.tvCurrentAddress=convertView.findViewById(R.id.tvCurrentAddress);
			viewHolder.tvCurrentDestination=convertView.findViewById(R.id.tvCurrentDestination);
			viewHolder.tvTargetsInProcessCount=convertView.findViewById(R.id.tvTargetsInProcessCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
    	final ActiveVehicle vehicle = (ActiveVehicle)getItem(position);
    	
    	// A null entry leaves a recycled row showing its previous vehicle and click handler.
    	if(vehicle!=null){
			viewHolder.tvVehicleNumber.setText(String.valueOf(vehicle.VehicleNumber));
			viewHolder.tvDriverName.setText(vehicle.DriverName);
			viewHolder.tvZoneName.setText(vehicle.ZoneName);
			viewHolder.tvCurrentAddress.setText(vehicle.CurrentAddress);
			viewHolder.tvCurrentDestination.setText(vehicle.CurrentDestination);
			viewHolder.tvTargetsInProcessCount.setText(String.valueOf(vehicle.TargetsInProcessCount));

			// Status -1 is dark gray, 0 green, 1 and 2 yellow, 3 red. There is no default branch,
			// so any other value leaves the colour a recycled row last had, or the layout's colour
			// on a new row.
			switch(vehicle.Status){
				case -1:
					viewHolder.tvVehicleNumber.setTextColor(mContext.getResources().getColor(R.color.darkgray));
					break;
				case 0:
					viewHolder.tvVehicleNumber.setTextColor(mContext.getResources().getColor(R.color.green));
					break;
				case 1:
					viewHolder.tvVehicleNumber.setTextColor(mContext.getResources().getColor(R.color.yellow));
					break;
				case 2:
					viewHolder.tvVehicleNumber.setTextColor(mContext.getResources().getColor(R.color.yellow));
					break;
				case 3:
					viewHolder.tvVehicleNumber.setTextColor(mContext.getResources().getColor(R.color.red));
					break;
			}
			
			// Copies taken at bind time: a tap reports the values the row showed, even if the
			// ActiveVehicle object changes later.
			final int idVehicle=vehicle.IdVehicle;
			final int vehicleNumber=vehicle.VehicleNumber;
			final int idDriver=vehicle.IdDriver;
			final String driverName=vehicle.DriverName;
			
			// The whole row is clickable, and the listener is replaced on every bind so a recycled
			// row reports its current vehicle.
			convertView.setOnClickListener(v -> _callback.onActiveVehicleSelected(idVehicle, vehicleNumber, driverName, idDriver));
    	}

        return convertView;
	}
}
