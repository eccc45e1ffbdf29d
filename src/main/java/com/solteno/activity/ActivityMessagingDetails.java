package com.solteno.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.itemadapter.MessagingAdapter;
import com.solteno.model.MessagingListItem;
import com.solteno.requests.GetAllMessagesFromDriverRequest;
import com.solteno.requests.SendMessageRequest;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.GetAllMessagesFromDriverResponse;
import com.solteno.responses.SendMessageResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

import java.util.ArrayList;

/**
 * Chat with one driver, chosen by the "idDriver" extra. The id is 0 if the intent carries no
 * extras.
 */
public class ActivityMessagingDetails extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {

	private int _idVehicle;
	private int _vehicleNumber;
	private int selectedTabIndex;
	private String _driverName;
	private int _idDriver;
	MessagingAdapter adapter;
	private ListView messages;
	private Button btnSend;
	private EditText etMessageText;

	private int viewUpdateTime = 15 * 1000;// 15 seconds

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messaging_details);

		Toolbar toolbar = findViewById(R.id.toolbar);
		new CustomActionBar(this,toolbar).build(true);
		Intent i = getIntent();
		if (i != null && i.getExtras() !=null) {
			_idVehicle = i.getExtras().getInt("idVehicle");
			_vehicleNumber = i.getExtras().getInt("vehicleNumber");
			_driverName = i.getExtras().getString("driverName");
			_idDriver = i.getExtras().getInt("idDriver");
		}

		messages = findViewById(R.id.messages);
		getAllMessages();
		etMessageText = findViewById(R.id.txb_message);
		btnSend = findViewById(R.id.btnSend);
		btnSend.setOnClickListener(v -> {
            sendMessage(etMessageText.getText().toString());
            etMessageText.setText("");
        });

	}

	private void getAllMessages() {
		SendMessageTask sendMessageTask = new SendMessageTask(this, getApplicationContext());
		GetAllMessagesFromDriverRequest getAllMessagesRequest = new GetAllMessagesFromDriverRequest();

		Settings settings = Settings.getInstance(getApplicationContext());
		// The list is fetched only when both an email and a password are stored; otherwise it
		// stays empty.
		if (settings.getEmail() != null && settings.getEmail().length() > 0 && settings.getPassword() != null && settings.getPassword().length() > 0) {
			getAllMessagesRequest.IdDriver = _idDriver;
			sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getAllMessagesRequest);
		}

	}

	ArrayList<MessagingListItem> items = null;

	/**
	 * The message is shown locally as type 3 before the server has confirmed it.
	 */
	private void sendMessage(String message) {

		// the message list may not have been loaded yet
		if (items == null) {
			items = new ArrayList<>();
		}
		// Each send rebuilds the adapter over the whole list rather than notifying the old one.
		items.add(new MessagingListItem(message, 3));
		adapter = new MessagingAdapter(getApplicationContext(), items);
		messages.setAdapter(adapter);
		scrollMyListViewToBottom();

		SendMessageTask sendMessageTask = new SendMessageTask(this, getApplicationContext());
		SendMessageRequest sendMessageRequest = new SendMessageRequest();

		Settings settings = Settings.getInstance(getApplicationContext());
		// Without stored credentials the message stays on screen, but no request is sent.
		if (settings.getEmail() != null && settings.getEmail().length() > 0 && settings.getPassword() != null && settings.getPassword().length() > 0) {
			sendMessageRequest.IdDriver = _idDriver;

			sendMessageRequest.message = message;

			sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sendMessageRequest);

		}

	}

	private void scrollMyListViewToBottom() {
		if (messages != null && adapter != null) {
			// Posted so the scroll runs after the list has laid out the new adapter. The scroll
			// lasts 300 ms.
			messages.post(() -> messages.smoothScrollToPositionFromTop(adapter.getCount() - 1, 0, 300));
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return super.onSupportNavigateUp();
	}

	@Override
	public void onResponse(TaxiMessage taxiMessage, TaxiMessageResponse taxiMessageResponse) {
		if (taxiMessageResponse instanceof GetAllMessagesFromDriverResponse) {

			// The server list replaces whatever was shown, including locally added messages. Later
			// sends append to this list.
			items = ((GetAllMessagesFromDriverResponse) taxiMessageResponse).messageItemsList;
			adapter = new MessagingAdapter(getApplicationContext(), items);
			messages.setAdapter(adapter);
			scrollMyListViewToBottom();

		}
		if (taxiMessageResponse instanceof SendMessageResponse) {

			// On failure the list is reloaded from the server, which drops the unsent local
			// message.
			if (!((SendMessageResponse) taxiMessageResponse).successful) {
				Toast.makeText(getApplicationContext(), "Message couldn't be send!", Toast.LENGTH_SHORT).show();
				getAllMessages();
			}

		}
	}

}
