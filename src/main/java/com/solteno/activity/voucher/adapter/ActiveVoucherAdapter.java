/*
 * Binds each voucher's code, amount, validity and a selection mark. The mark compares each
 * voucher's id with the stored default id on every bind. A tap goes to the listener first and then
 * redraws every row, so the old mark is removed and the new one shown with no selection state kept
 * in the adapter.
 */
package com.solteno.activity.voucher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solteno.model.Voucher;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

import java.util.List;
import java.util.Locale;

/**
 * Lists the active vouchers; the one whose id is the chosen voucher id is marked. A tap goes to
 * the listener and then redraws the list, so the mark follows the choice the listener stored.
 */
public class ActiveVoucherAdapter extends RecyclerView.Adapter<ActiveVoucherAdapter.ViewHolder> {

    public interface OnVoucherClickListener {
        void onClick(View view, int position);
    }

    private final Context context;
    private final List<Voucher> vouchers;
    private final OnVoucherClickListener listener;

    public ActiveVoucherAdapter(Context context, List<Voucher> vouchers, OnVoucherClickListener listener) {
        this.context = context;
        this.vouchers = vouchers;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVoucherCode, tvVoucherAmount, tvVoucherValidUntil, tvVoucherSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVoucherCode = itemView.findViewById(R.id.tvVoucherCode);
            tvVoucherAmount = itemView.findViewById(R.id.tvVoucherAmount);
            tvVoucherValidUntil = itemView.findViewById(R.id.tvVoucherValidUntil);
            tvVoucherSelected = itemView.findViewById(R.id.tvVoucherSelected);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.active_voucher_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Voucher voucher = vouchers.get(position);
        holder.tvVoucherCode.setText(voucher.getVoucherCode());
        // Locale.UK fixes a dot as the decimal separator whatever the device locale; an amount of
        // 5.5 shows as "5.50" followed by the default currency.
        holder.tvVoucherAmount.setText(String.format(Locale.UK, "%.2f %s", voucher.getAmount(), AppSettings.getDefaultCurrency()));
        holder.tvVoucherValidUntil.setText(context.getString(R.string.voucher_valid_until, voucher.getValidUntil()));
        // The stored default id is read again on every bind, so after a redraw the mark shows
        // whatever the listener just saved.
        holder.tvVoucherSelected.setVisibility(voucher.getId() == Voucher.getDefaultVoucherId(context) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The holder's current position is used instead of the bound one, because rows can
            // shift after binding; the full redraw then clears the previous mark.
            listener.onClick(v, holder.getAdapterPosition());
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }
}
