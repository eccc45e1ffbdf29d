/*
 * Shows chat messages as rows with the message text in the row's text view. Messages of type 3 use
 * a right-hand layout and all other types a left-hand layout.
 */
package com.solteno.itemadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solteno.model.MessagingListItem;
import com.netinformatika.netcab.R;

import java.util.ArrayList;

public class MessagingAdapter extends BaseAdapter
{

    private Context                    mContext;
    private LayoutInflater             mInflater;
    private ArrayList<MessagingListItem> mDataSource;

    public MessagingAdapter (Context context, ArrayList<MessagingListItem> items)
    {
        mContext    = context;
        mDataSource = items;
        mInflater   = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount ()
    {
        return mDataSource.size();
    }

    @Override
    public Object getItem (int i)
    {
        return mDataSource.get(i);
    }

    @Override
    public long getItemId (int i)
    {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup viewGroup)
    {
        MessagingListItem messagingListItem = (MessagingListItem)getItem(position);

        // A fresh row is inflated on every call and convertView is discarded. A recycled row built
        // from the other side's layout therefore never shows a message of the wrong type.
        if (messagingListItem.getMessageType() == 3) // Out message
        {
            convertView = mInflater.inflate(R.layout.list_item_messaging_right, viewGroup, false);
        }
        else
        {
            convertView = mInflater.inflate(R.layout.list_item_messaging_left, viewGroup, false);
        }

        TextView tvMsgText = convertView.findViewById(R.id.lbl_msg_text);
        tvMsgText.setText(messagingListItem.getMessageText());

        return convertView;
    }

}
