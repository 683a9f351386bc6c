package com.ixbelor.bustracking.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.bustracking.R;
import com.ixbelor.bustracking.model.DriverDetailsModel;

import java.util.List;

/**
 * Shows one row per DriverDetailsModel with name, number and call button; the list is held, not
 * copied.
 */
public class CustomListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;// used for set the view with custom xml;
	private List<DriverDetailsModel> driverDetails;

	public CustomListAdapter(Activity activity,
			List<DriverDetailsModel> driveDetails) {
		this.activity = activity;
		this.driverDetails = driveDetails;
	}

	@Override
	public int getCount() {
		return driverDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return driverDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id is the position itself, so ids change when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is looked up on the first row and reused afterwards.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// get the
																		// layout
																		// service
																		// to
																		// inflate
																		// the
																		// xml
																		// to
																		// view.
		if (convertView == null) {
			// Rows are recycled, so inflation happens only when no old view is handed in; every
			// field below must be set on each call or a reused row shows the previous driver.
			convertView = inflater.inflate(R.layout.list_row, null);
		}
		TextView driverName = (TextView) convertView
				.findViewById(R.id.txtPhoneName); // get the view from the list
													// row.

		TextView driverNumber = (TextView) convertView
				.findViewById(R.id.txtPhoneNumber);
		// set enable or disable based on the device
		RelativeLayout callInvisible = (RelativeLayout) convertView
				.findViewById(R.id.rlMakeCall);
		// Only the call button's look changes with telephony support; the row is shown either way.
		if (activity
				.getPackageManager()
				.hasSystemFeature(
						PackageManager.FEATURE_TELEPHONY)) {
			callInvisible.setBackgroundResource(R.drawable.rounded_button_enable);
		} else {
			callInvisible.setBackgroundResource(R.drawable.rounded_button_disable);			
		}
		DriverDetailsModel item = driverDetails.get(position);

		driverName.setText(item.getDrivName()); // set the driver name.
		// The phone number is also kept as the name view's tag, so it can be read back from the
		// view.
		driverName.setTag(item.getPhoneNo());// set the driver name tag.
		driverNumber.setText(item.getPhoneNo());// set the driver phone in case to call.
		ImageView imgMakeCall = (ImageView) convertView
				.findViewById(R.id.imgMakeCall);// call icon
		imgMakeCall.setImageDrawable(activity.getResources().getDrawable(
				R.drawable.call));
		return convertView;
	}
}
