/*
 * Binds notifications into RecyclerView rows. Each row shows the text, a type icon, the date, a
 * dimmed look once viewed, a view button and a delete button. Opening a notification marks it
 * viewed, saves it through the document service, then either opens the scenario's property page or
 * finishes the activity, depending on type. Deleting removes it from storage and from the list,
 * then tells the activity. The context must be a NotificationActivity for deletion and for types 4
 * and 5.
 */
package au.com.melnelin.urhome.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.NotificationActivity;
import au.com.melnelin.urhome.db.ScenarioNotification;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import java.sql.SQLException;
import java.util.List;

public class ScenarioNotificationAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

	private List<ScenarioNotification> notifications;
	private Context context;


	public ScenarioNotificationAdapter(List<ScenarioNotification> notifications, Context context) {
		this.notifications = notifications;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The tablet and mobile layouts must both contain the five ids that the holder looks up.
		int layout = UiUtils.isShouldLoadTabletLayout() ? R.layout.item_notification_list : R.layout.item_notification_list_mobile;
		View itemView = LayoutInflater.
				from(viewGroup.getContext()).
				inflate(layout, viewGroup, false);

		return new NotificationViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		final ScenarioNotification notification = notifications.get(position);

		NotificationViewHolder holder = (NotificationViewHolder) viewHolder;

		FontUtils.initializeFonts(context);
		FontUtils.changeViewGroupFonts((ViewGroup) holder.itemView, FontUtils.getFontCondencedReg());

		//Just binding data from modal to views
		holder.notificationText.setText(notification.userDescription);
		// Type 4 gets the loan icon. Every other type gets the house icon.
		switch (notification.type) {
			case 4:
				holder.typeIcon.setBackgroundResource(R.drawable.notification_loan);
				break;
			default:
				holder.typeIcon.setBackgroundResource(R.drawable.notification_house);
				break;
		}

		holder.viewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view button always saves the viewed flag, even when the notification was
				// already viewed.
				markViewedAndOpen(notification);
			}
		});

		// A null date clears the field, so a recycled holder never shows a stale date.
		if (notification.mDate != null) {
			holder.dateText.setText(UiUtils.getDateTimeAsString(notification.mDate));
		} else {
			holder.dateText.setText("");
		}

		// Viewed rows are drawn at half opacity. Both branches set alpha so that recycled holders
		// are reset.
		if (notification.hasBeenViewed) {
			holder.notificationText.setAlpha((float) 0.5);
			holder.typeIcon.setAlpha((float) 0.5);
		} else {
			holder.notificationText.setAlpha(1);
			holder.typeIcon.setAlpha(1);
		}

		// The button is hidden only for type 4 without a scenario. INVISIBLE keeps its space in
		// the layout.
		if (notification.scenario == null && notification.type == 4) {
			holder.viewButton.setVisibility(View.INVISIBLE);
		} else {
			holder.viewButton.setVisibility(View.VISIBLE);
		}

		holder.notificationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the text skips the storage write when the notification is already
				// viewed.
				if (notification.hasBeenViewed) {
					openNotification(notification);
				} else {
					markViewedAndOpen(notification);
				}
			}
		});

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storage is deleted first, so the list and the activity change only if that call
				// succeeds.
				try {
					App.getInstance().getDocumentService().deleteNotification(notification);
					notifications.remove(position);
					ScenarioNotificationAdapter.this.notifyDataSetChanged();
					((NotificationActivity) context).onDelete();

				} catch (SQLException e) {
					e.printStackTrace();
					onStorageError();
				}
			}
		});
	}

	private void markViewedAndOpen(ScenarioNotification notification) {
		// The flag is set in memory before saving, and the page opens even if the save fails.
		notification.hasBeenViewed = true;
		try {
			App.getInstance().getDocumentService().createOrUpdateNotification(notification);
		} catch (SQLException e) {
			e.printStackTrace();
			onStorageError();
		}

		openNotification(notification);
	}

	private void openNotification(ScenarioNotification notification) {
		// Types 4 and 5 close the activity. Types 0 and 3, and any other value, open the
		// scenario's property page at index 0.
		switch (notification.type) {
			case 0:
				UiUtils.openPropertyPage(notification.scenario, 0, context);
				break;
			case 3:
				UiUtils.openPropertyPage(notification.scenario, 0, context);
				break;
			case 4:
				((NotificationActivity) context).finish();
				break;
			case 5:
				((NotificationActivity) context).finish();
				break;
			default:
				UiUtils.openPropertyPage(notification.scenario, 0, context);
				break;
		}
	}

	private void onStorageError() {

	}



	@Override
	public int getItemCount() {
		return notifications.size();
	}

	/**
	 * Each view is looked up once, when the holder is created, and reused on every bind.
	 */
	public static class NotificationViewHolder extends RecyclerView.ViewHolder {

		public ImageButton deleteButton;
		public ImageView typeIcon;
		public TextView notificationText;
		public TextView dateText;
		public TextView viewButton;

		public NotificationViewHolder(View itemView) {
			super(itemView);
			deleteButton = (ImageButton) itemView.findViewById(R.id.btn_delete_notification);
			typeIcon = (ImageView) itemView.findViewById(R.id.icon_type_iv);
			notificationText = (TextView) itemView.findViewById(R.id.notification_text);
			dateText = (TextView) itemView.findViewById(R.id.date_notification);
			viewButton = (TextView) itemView.findViewById(R.id.view_tv);
		}
	}
}
