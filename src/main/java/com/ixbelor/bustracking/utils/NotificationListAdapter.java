/*
 * Adapter over a list held by reference. getCount, getItem and getView all read whichever list is
 * current, row ids are simply positions, and a row view is inflated only when no view is given to
 * reuse.
 */
package com.ixbelor.bustracking.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.bustracking.R;
import com.ixbelor.bustracking.model.NotificationModel;

import java.util.List;

/**
 * Shows one row per NotificationModel with its date, message and icon.
 */
public class NotificationListAdapter extends BaseAdapter {
	private Activity activity;
	private List<NotificationModel> notifications;

	public NotificationListAdapter(Activity activity, List<NotificationModel> notifications) {
		this.activity = activity;
		this.notifications = notifications;
	}

	/**
	 * Only swaps the list reference; a list view shows the new rows once notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void updateData(Context context, List<NotificationModel> notifications) {
		this.notifications = notifications;
	}

	@Override
	public int getCount() {
		// The list must not be null, or this call throws.
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return notifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row skips inflation; every field below is set again, so no text from the
		// recycled row stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.notification_row, parent, false);
		}
		NotificationModel item = notifications.get(position);
		((TextView) convertView.findViewById(R.id.tvNotiDate)).setText(item.getDate());
		((TextView) convertView.findViewById(R.id.tvNotiMessage)).setText(item.getMessage());
		// An unknown icon code gives 0, which shows no icon.
		((ImageView) convertView.findViewById(R.id.imgNotiIcon)).setImageResource(Utils.getNotificationIcon(item.getIcon()));
		return convertView;
	}
}
