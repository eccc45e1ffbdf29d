/*
 * Dialog with the app theme that shows one ride's details from a GetTarget response: the
 * constructor stores the target and shows itself, and onCreate then builds the view and fills it.
 */
package com.solteno.dialogs;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solteno.requests.GetTarget;
import com.netinformatika.netcab.R;

public class RideDetailsDialog extends Dialog{

	private TextView tvAddress;
	private TextView tvDestination;
	private TextView tvNumberOfCustomers;
	private TextView tvDispatchedAt;
	private TextView tvPickedUpAt;
	private TextView tvDropOffAt;
	private TextView tvRideTime;
	private TextView tvDriveFare;
	private TextView tvRemark;
	private Button btnClose;
	private GetTarget mTarget;

	public RideDetailsDialog(Context context, GetTarget target) {
		super(context, R.style.AppTheme);
		this.mTarget=target;
		this.setCancelable(true);
		// show triggers onCreate, so mTarget has to be assigned before this line or the fields
		// would stay unfilled.
		this.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_ride_details);

		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		tvAddress = this.findViewById(R.id.tvAddress);
		tvDestination = this.findViewById(R.id.tvDestination);
		tvNumberOfCustomers=this.findViewById(R.id.tvNumberOfCustomers);
		tvDispatchedAt=this.findViewById(R.id.tvDispatchedAt);
		tvPickedUpAt=this.findViewById(R.id.tvPickedUpAt);
		tvDropOffAt=this.findViewById(R.id.tvDropOffAt);
		tvRideTime=this.findViewById(R.id.tvRideTime);
		tvDriveFare=this.findViewById(R.id.tvDriveFare);
		tvRemark=this.findViewById(R.id.tvRemark);

		btnClose=this.findViewById(R.id.btnClose);
		// Besides this button, setCancelable(true) lets the back key close the dialog.
		btnClose.setOnClickListener(v->this.dismiss());
		
		// A null target leaves every field as the layout defines it.
		if(mTarget!=null){
			tvAddress.setText(mTarget.Address);
			tvDestination.setText(mTarget.Destination);
			// These two fields go through String.valueOf; the others are passed straight to
			// setText.
			tvNumberOfCustomers.setText(String.valueOf(mTarget.NumberOfCustomers));
			tvDispatchedAt.setText(mTarget.DispatchAt);
			tvPickedUpAt.setText(mTarget.PickedUpAt);
			tvDropOffAt.setText(mTarget.DropOffAt);
			tvRideTime.setText(mTarget.RideTime);
			tvDriveFare.setText(String.valueOf(mTarget.DriverFare));
			tvRemark.setText(mTarget.Remark);
		}

	}

}
