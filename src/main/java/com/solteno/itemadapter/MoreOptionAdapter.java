/*
 * Shows menu options as rows, each with an icon, a name and a background that marks the selected
 * option. Row clicks go to the given listener with the row view and its position. The option list
 * is read directly, so a change to an option's selection appears after the adapter is notified.
 */
package com.solteno.itemadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solteno.click.OnItemClickListener;
import com.solteno.model.MoreOptionModel;
import com.netinformatika.netcab.R;

import java.util.ArrayList;

public class MoreOptionAdapter extends RecyclerView.Adapter<MoreOptionAdapter.ViewHolder>
{

    ArrayList<MoreOptionModel> optionList;
    OnItemClickListener        onItemClickListener;

    public MoreOptionAdapter (ArrayList<MoreOptionModel> optionList, OnItemClickListener onItemClickListener)
    {
        this.optionList = optionList;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_option_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder (@NonNull ViewHolder holder, int position)
    {
        holder.optionIcon.setImageResource(optionList.get(position).getOptionIcon());
        holder.optionName.setText(optionList.get(position).getOptionName());
        // Both branches set the background, so a recycled row never keeps another option's
        // highlight.
        if(optionList.get(position).isSelected())
        {
            holder.llFullView.setBackgroundResource(R.drawable.more_option_selected_background);
        }else
            {
                holder.llFullView.setBackgroundResource(R.drawable.more_option_default_background);
        }

        // The listener receives the position captured when the row was bound.
        holder.itemView.setOnClickListener(v -> onItemClickListener.onClick(holder.itemView,position));
    }

    @Override
    public int getItemCount ()
    {
        return optionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        ImageView    optionIcon;
        TextView     optionName;
        LinearLayout llFullView;

        public ViewHolder (@NonNull View itemView)
        {
            super(itemView);
            llFullView = itemView.findViewById(R.id.llFullView);
            optionIcon = itemView.findViewById(R.id.optionIcon);
            optionName = itemView.findViewById(R.id.optionName);
        }
    }
}
