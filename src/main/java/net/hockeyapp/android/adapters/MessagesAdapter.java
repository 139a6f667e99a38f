package net.hockeyapp.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.hockeyapp.android.objects.FeedbackMessage;
import net.hockeyapp.android.views.FeedbackMessageView;

/**
 * <h3>Description</h3>
 * 
 * This adapter binds each message to a view.
 *
 **/
public class MessagesAdapter extends BaseAdapter {
  
  /**
   * Held by reference from the constructor. clear and add change the caller's list, and getCount
   * assumes it is non-null.
   */
  private ArrayList<FeedbackMessage> messages = null;
  private Context context;
  private SimpleDateFormat isoFormat;
  private SimpleDateFormat displayFormat;
  private TextView nameView;
  private TextView dateView;
  private TextView textView;
  private Date date;
  
  public MessagesAdapter(final Context context, ArrayList<FeedbackMessage> messages) {
    super();
    
    this.context = context;
    this.messages = messages;
    this.isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    this.isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    this.displayFormat = new SimpleDateFormat("d MMM h:mm a");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getCount() {
    return messages.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public View getView(int position, View v, ViewGroup parent) {
	  FeedbackMessage message = this.messages.get(position);
	  
	  final FeedbackMessageView messageView;
	  
	  if (v == null) {
		  messageView = new FeedbackMessageView(context);
	  } else {
		  // Recycled views are assumed to be FeedbackMessageView, since this adapter creates no
		  // other kind.
		  messageView = (FeedbackMessageView) v;

	  }
	  
	  // check if data is available
	  if(message != null) {
		  // author, date and text views of the message view
		  this.nameView = (TextView)messageView.findViewById(12289);
		  this.dateView = (TextView)messageView.findViewById(12290);
		  this.textView = (TextView)messageView.findViewById(12291);

		  try {
			// createdAt must match isoFormat. When parsing fails, the trace is printed and the
			// date view text is cleared.
			this.date = this.isoFormat.parse(message.getCreatedAt());
			this.dateView.setText(this.displayFormat.format(this.date));
		  } catch (ParseException e) {
			  e.printStackTrace();
			  this.dateView.setText("");
		  }
		  this.nameView.setText(message.getName());
		  this.textView.setText(message.getText());
	  } 
	  
	  // Alternates row styling: even positions pass 0 and odd positions pass 1. A null message
	  // still gets this styling.
	  int currentPosition = position % 2;

	  messageView.setFeedbackMessageViewBgAndTextColor(currentPosition == 0 ? 0 : 1);
	  
	  return messageView;
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public Object getItem(int position) {
    return messages.get(position);
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public long getItemId(int position) {
    // IDs are list positions, so they change when messages are added or cleared.
    return position;
  }
  
  
  /**
   * This removes all messages from the data set
   */
  public void clear() {
	if(this.messages != null)
		this.messages.clear();
  }
  
  
  /**
   * This adds a messages to the data set
   * @param message the message
   */
  public void add(FeedbackMessage message) {
	  if(message != null && this.messages != null)
	  	this.messages.add(message);
  }
  
}
