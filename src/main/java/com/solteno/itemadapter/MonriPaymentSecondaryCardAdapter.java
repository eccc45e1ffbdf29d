/*
 * Binds saved payment cards into rows showing a radio button on the default card, a masked number,
 * expiry and brand icon. The user can pick a card or delete one. Picking moves the default flag
 * and saves the list as JSON under "MonriPaymentCardsList". Deleting saves the list and reports
 * the remaining count through the callback. Cards with a non-null but empty token are removed on
 * their own after binding. Each change is followed by notifyDataSetChanged, so rows and their
 * captured positions are rebound.
 */
package com.solteno.itemadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.activity.MonriPaymentCardListActivity;
import com.solteno.model.MonriPaymentCardModel;
import com.netinformatika.netcab.R;

import java.lang.reflect.Type;
import java.util.List;

public class MonriPaymentSecondaryCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context context;
    private List<MonriPaymentCardModel> monriPaymentCards;
    private SharedPreferences preferences;
    private Gson gson = new Gson();
    /**
     * Generic list type given to Gson, so the whole card list serializes as one JSON array of card
     * models.
     */
    private Type type = new TypeToken<List<MonriPaymentCardModel>>(){}.getType();
    private MonriPaymentCardListActivity.MonriPaymentCardListInterface callback;

    public MonriPaymentSecondaryCardAdapter (Context context,
                                             List<MonriPaymentCardModel> monriPaymentCards,
                                             SharedPreferences preferences,
                                             MonriPaymentCardListActivity.MonriPaymentCardListInterface callback)
    {
        this.context = context;
        this.monriPaymentCards = monriPaymentCards;
        this.preferences = preferences;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.monri_payment_card_secondary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        // A card whose token is non-null but empty is removed and stored, with a toast, once the
        // layout pass binding it is over: the list must not shrink during the pass.
        if (monriPaymentCards.get(position).getCardToken() != null && monriPaymentCards.get(position).getCardToken().isEmpty()) {
            MonriPaymentCardModel emptyTokenCard = monriPaymentCards.get(position);
            new Handler(Looper.getMainLooper()).post(() -> {
                // The card is found again when the posted task runs, because positions may have
                // shifted. A negative index means it is already gone, so repeated posts from later
                // rebinds do nothing.
                int index = monriPaymentCards.indexOf(emptyTokenCard);
                if (index >= 0) {
                    deleteMonriCard(index, true);
                    notifyDataSetChanged();
                }
            });
        }

        ((RadioButton)holder.itemView.findViewById(R.id.monriCardSelectedRadioButton)).setChecked(monriPaymentCards.get(position).isDefaultPaymentCard());

        ((TextView)holder.itemView.findViewById(R.id.monriCardNumber)).setText("**** **** **** "+monriPaymentCards.get(position).getLast4());
        // The expiry is shown only when both month and year exist; otherwise the text is cleared.
        if(monriPaymentCards.get(position).getExpMonth() != null && monriPaymentCards.get(position).getExpYear() !=null) {
            ((TextView)holder.itemView.findViewById(R.id.monriCardExpDate)).setText("EXP: " + monriPaymentCards.get(position).getExpMonth() + "/" + monriPaymentCards.get(position).getExpYear());
        } else {
            ((TextView)holder.itemView.findViewById(R.id.monriCardExpDate)).setText("");
        }
        ((ImageView)holder.itemView.findViewById(R.id.moriCardTypeImage)).setImageResource(getCardTypeImageResource(monriPaymentCards.get(position).getBrand()));

        // Selecting a card only moves the default flag and saves the list; no callback or activity
        // is told.
        holder.itemView.setOnClickListener(view -> {
            defaultMonriCardChanged(position);
            notifyDataSetChanged();
        });

        // The position captured at bind time picks the card to delete. The rebind that follows
        // refreshes the positions.
        holder.itemView.findViewById(R.id.deleteMonriPaymentCard).setOnClickListener(view -> {
            deleteMonriCard(position, false);
            notifyDataSetChanged();
        });
    }

    public int getItemCount ()
    {
        return monriPaymentCards.size();
    }

    /**
     * Brands are matched exactly as written, so "Visa" gets its logo but an upper-case "VISA" gets
     * the generic card icon.
     */
    private int getCardTypeImageResource(String brand) {
        switch (brand) {
            case "Visa":
                return R.drawable.ic_visa_logo_new;
            case "MasterCard":
                return R.drawable.ic_mc_vrt_pos;
            case "Maestro":
                return R.drawable.ic_maestro_vrt_pos;
            case "DinaCard":
                return R.drawable.ic_dinacard_logo_24dp;
            default:
                return R.drawable.ic_credit_card_black_24dp;
        }
    }

    /**
     * Makes the card at position the only default, comparing by reference, and persists the list
     * as JSON.
     */
    private void defaultMonriCardChanged(int position) {
        monriPaymentCards.get(position).setDefaultPaymentCard(true);
        for (MonriPaymentCardModel monriCardModel : monriPaymentCards)
        {
            if (monriCardModel != monriPaymentCards.get(position)) monriCardModel.setDefaultPaymentCard(false);
        }
        preferences.edit().putString("MonriPaymentCardsList", gson.toJson(monriPaymentCards, type)).apply();
    }

    /**
     * Removes a card, optionally with a toast naming its last four digits. It then keeps a default
     * where needed, saves the list and reports the remaining count.
     */
    private void deleteMonriCard(int position, boolean popUp) {
        String message;
        if(popUp) {
            message = context.getString(R.string.there_was) + monriPaymentCards.get(position).getLast4() + context.getString(R.string.to_continue);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        boolean isCardDefault  = monriPaymentCards.get(position).isDefaultPaymentCard();
        monriPaymentCards.remove(position);
        // With [A default, B, C], deleting A leaves two cards after a default was removed, so B
        // becomes default. With [A, B default], deleting B leaves A alone and not default, so A
        // becomes default. An empty list gets no default.
        if ((monriPaymentCards.size() == 1 && !monriPaymentCards.get(0).isDefaultPaymentCard()) || (monriPaymentCards.size() > 1 && isCardDefault)) // check if card is default then make another card default.
        {
            monriPaymentCards.get(0).setDefaultPaymentCard(true);
        }
        // The list is saved even when empty, which stores an empty JSON array.
        preferences.edit().putString("MonriPaymentCardsList", gson.toJson(monriPaymentCards, type)).apply();
        // Passes the count after removal, for example 0 once the last card is gone.
        callback.onMonriPaymentCardDeleted(getItemCount());
    }

    /**
     * Caches the row's views. Binding looks its views up through itemView.
     */
    private class ViewHolder extends RecyclerView.ViewHolder
        {
            RadioButton monriCardSelectedRadioButton;
            TextView monriCardNumber, monriCardExpDate;
            ImageView monriCardTypeImage, deleteMonriPaymentCard;

            public ViewHolder (@NonNull View itemView)
            {
                super(itemView);
                monriCardSelectedRadioButton             = itemView.findViewById(R.id.monriCardSelectedRadioButton);
                monriCardNumber         = itemView.findViewById(R.id.monriCardNumber);
                monriCardExpDate        = itemView.findViewById(R.id.monriCardExpDate);
                monriCardTypeImage      = itemView.findViewById(R.id.moriCardTypeImage);
                deleteMonriPaymentCard  = itemView.findViewById(R.id.deleteMonriPaymentCard);

            }
        }
}
