/*
 * Binds saved payment cards into rows showing a masked number, expiry, brand icon and a tick on
 * the default card, and lets the user pick or delete a card. The card list is shared with the
 * hosting payment-option activity. Picking a card writes the activity's payment type and selected
 * position, persists the list as JSON under "MonriPaymentCardsList" and closes the option.
 * Deleting persists the list and reports the new count through the callback. Every change is
 * followed by notifyDataSetChanged, so all rows rebind against the updated list.
 */
package com.solteno.itemadapter;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.activity.paymentOption.PaymentOptionActivity;
import com.solteno.model.MonriPaymentCardModel;
import com.netinformatika.netcab.R;

import java.lang.reflect.Type;
import java.util.List;

public class MonriPaymentCardAdapter extends RecyclerView.Adapter<MonriPaymentCardAdapter.ViewHolder>
{

    /**
     * Typed as the concrete activity because the adapter writes its paymentType and
     * selectedCardPosition fields and calls its methods.
     */
    private PaymentOptionActivity context;
    private List<MonriPaymentCardModel> monriPaymentCards;
    private SharedPreferences preferences;
    private Gson gson = new Gson();
    /**
     * Generic list type given to Gson, so the whole card list serializes as one JSON array of card
     * models.
     */
    private Type type = new TypeToken<List<MonriPaymentCardModel>>(){}.getType();
    private PaymentOptionActivity.MonriPaymentCardListInterface callback;

    public MonriPaymentCardAdapter (PaymentOptionActivity context,
                                    List<MonriPaymentCardModel> monriPaymentCards,
                                    SharedPreferences preferences,
                                    PaymentOptionActivity.MonriPaymentCardListInterface callback)
    {
        this.context = context;
        this.monriPaymentCards = monriPaymentCards;
        this.preferences = preferences;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.monri_payment_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder (@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        boolean isDefaultCard;
        // Logs only whether the token is null and never prints its value.
        Log.w("cardToken", ":::" + (monriPaymentCards.get(position).getCardToken() == null ? "null" : "***"));

        // A card whose token is non-null but empty is dropped from the list and from storage, with
        // a toast, once the layout pass binding it is over: the list must not shrink during the
        // pass. A null token does not trigger this.
        if (monriPaymentCards.get(position).getCardToken() != null && monriPaymentCards.get(position).getCardToken().isEmpty())
        {
            MonriPaymentCardModel emptyTokenCard = monriPaymentCards.get(position);
            new Handler(Looper.getMainLooper()).post(() -> {
                // The card is found again when the posted task runs, because positions may have
                // shifted by then. A negative index means it is already gone, so repeated posts
                // from later rebinds do nothing.
                int index = monriPaymentCards.indexOf(emptyTokenCard);
                if (index >= 0) {
                    deleteMonriCard(index, true);
                    notifyDataSetChanged();
                }
            });
        }

        // The tick marks the default card only while the activity's payment type is "CREDIT_CARD".
        // With any other payment type, no row shows a tick.
        if (monriPaymentCards.get(position).isDefaultPaymentCard() && context.paymentType.equals("CREDIT_CARD"))
        {
            isDefaultCard = true;
        } else {
            isDefaultCard = false;
        }

        holder.cardTick.setVisibility(isDefaultCard ? View.VISIBLE : View.GONE);

        holder.monriCardNumber.setText("**** **** **** "+monriPaymentCards.get(position).getLast4());
        if(monriPaymentCards.get(position).getExpMonth() != null && monriPaymentCards.get(position).getExpYear() !=null) {
            ((TextView)holder.itemView.findViewById(R.id.monriCardExpDate)).setText("EXP: " + monriPaymentCards.get(position).getExpMonth() + "/" + monriPaymentCards.get(position).getExpYear());
        } else {
            ((TextView)holder.itemView.findViewById(R.id.monriCardExpDate)).setText("");
        }
        // The brand is upper-cased before the activity maps it to an icon.
        holder.monriCardTypeImage.setImageResource(context.getCardTypeImageResource(monriPaymentCards.get(position).getBrand().toUpperCase()));

        // The click handler captures the position at bind time. The full rebind after each change
        // refreshes that captured value.
        holder.itemView.setOnClickListener(view -> {
            defaultMonriCardChanged(position);
            notifyDataSetChanged();
        });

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
     * Makes the card at position the only default and records it in the activity. It then stores
     * the default flag and the list JSON, and has the activity refresh and close its payment
     * option.
     */
    private void defaultMonriCardChanged(int position) {
        context.paymentType = "CREDIT_CARD";
        context.selectedCardPosition = position;

        monriPaymentCards.get(position).setDefaultPaymentCard(true);

        for (MonriPaymentCardModel monriCardModel : monriPaymentCards)
        {
            // Compared by reference, so only the chosen object keeps the flag even if another card
            // is equal to it.
            if (monriCardModel != monriPaymentCards.get(position)) monriCardModel.setDefaultPaymentCard(false);
        }
        preferences.edit().putBoolean("isDefaultCard",true).apply();
        preferences.edit().putString("MonriPaymentCardsList", gson.toJson(monriPaymentCards, type)).apply();
        context.setPaymentOption();
        context.closePaymentOption();
    }

    /**
     * Removes a card, optionally with a toast naming its last four digits. It then keeps a default
     * card where needed, saves the list and reports the remaining count to the callback.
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
        // becomes default. With [A, B default], deleting B leaves only A, which is not default, so
        // A becomes default. Deleting a non-default card from three or more leaves the defaults
        // unchanged.
        if ((monriPaymentCards.size() == 1 && !monriPaymentCards.get(0).isDefaultPaymentCard()) || (monriPaymentCards.size() > 1 && isCardDefault)) // check if card is default then make another card default.
        {
            monriPaymentCards.get(0).setDefaultPaymentCard(true);
        } else if (monriPaymentCards.size() == 0)
        {
            // Once the list is empty, the stored default-card flag is cleared as well.
            preferences.edit().putBoolean("isDefaultCard", false).apply();
        }
        preferences.edit().putString("MonriPaymentCardsList", gson.toJson(monriPaymentCards, type)).apply();
        callback.onMonriPaymentCardDeleted(getItemCount());
    }

    /**
     * Caches the row's views. Binding also looks up the expiry text and delete button through
     * itemView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
        {
           public ImageView cardTick, monriCardTypeImage, deleteMonriPaymentCard;
           public TextView monriCardNumber, monriCardExpDate;

            public ViewHolder (@NonNull View itemView)
            {
                super(itemView);
                cardTick                = itemView.findViewById(R.id.cardTick);
                monriCardNumber         = itemView.findViewById(R.id.monriCardNumber);
                monriCardExpDate        = itemView.findViewById(R.id.monriCardExpDate);
                monriCardTypeImage      = itemView.findViewById(R.id.moriCardTypeImage);
                deleteMonriPaymentCard  = itemView.findViewById(R.id.deleteMonriPaymentCard);
            }
        }
}
