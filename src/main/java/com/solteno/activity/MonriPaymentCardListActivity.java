/*
 * Shows the payment cards stored as a JSON list under "MonriPaymentCardsList" in the
 * "MonriPaymentCards" preferences, and lets the user add a card or read the terms. onCreate wires
 * the views and then calls getSavedMonriPaymentCards, which parses the list and shows either the
 * RecyclerView with a fresh adapter or the empty-state layout. The add button opens the add-card
 * screen with request code 18, and onActivityResult reloads the list only when that screen returns
 * RESULT_OK. The adapter gets the same preferences and a callback that switches back to the empty
 * state when it reports 0.
 */
package com.solteno.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.click.PaymentCardsBrandingOnClickListener;
import com.solteno.itemadapter.MonriPaymentSecondaryCardAdapter;
import com.solteno.model.MonriPaymentCardModel;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MonriPaymentCardListActivity extends ActivityConnected {
    private RecyclerView monriCardsRecyclerView;

    /**
     * Empty-state layout, shown when the stored list is empty or when the adapter callback reports
     * 0.
     */
    LinearLayout noMonriCardsAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_monri_payment_card_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);
        setTitle(R.string.payment_add_change_card);

        // Request code 18 is the one onActivityResult checks; CLEAR_TOP with SINGLE_TOP reuses an
        // add-card screen already on top of the task instead of stacking a second one.
        findViewById(R.id.addMonriCardButton).setOnClickListener(v-> {
            Intent i = new Intent(MonriPaymentCardListActivity.this, MonriPaymentAddCardActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(i, 18);
        });

        noMonriCardsAvailable = findViewById(R.id.noMonriCardsAvailable);
        monriCardsRecyclerView = findViewById(R.id.monriCardsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        monriCardsRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(MonriPaymentCardListActivity.this, layoutManager.getOrientation());
        monriCardsRecyclerView.addItemDecoration(dividerItemDecoration);

        // The null check lets a layout without the branding container simply skip the branding.
        ConstraintLayout paymentCardsBrandingContainer = findViewById(R.id.payment_cards_branding_container);
        if (paymentCardsBrandingContainer != null && AppSettings.showSupportedCardsBranding()) {
            paymentCardsBrandingContainer.setVisibility(View.VISIBLE);
            PaymentCardsBrandingOnClickListener.GenerateClickListeners(paymentCardsBrandingContainer, this);
        }

        // Must run after noMonriCardsAvailable and monriCardsRecyclerView are assigned above,
        // since the loader uses both views.
        getSavedMonriPaymentCards();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as RESULT_CANCELED from backing out, keeps the list that is
        // already shown.
        if (requestCode == 18 && resultCode == RESULT_OK) {
            // refresh the cards
            getSavedMonriPaymentCards();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The caller gets RESULT_OK whenever the user leaves through the up button.
        setResult(RESULT_OK);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The terms item exists only when this flag is on; onOptionsItemSelected checks the same
        // flag before matching the item id.
        if (AppSettings.getPaymentTermsAndConditionsEnabled()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.monri_terms_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (AppSettings.getPaymentTermsAndConditionsEnabled()) {
            // Handle item selection
            switch (item.getItemId()) {
                case R.id.monriTermsAndConditionsMenuItem:
                    openTermsAndConditions();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void openTermsAndConditions() {
        Intent i = new Intent(MonriPaymentCardListActivity.this, ActivityTermsAndConditions.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The terms screen is opened for reading, without asking the user to accept.
        i.putExtra("acceptanceRequired", false);
        startActivity(i);
    }

    /**
     * Callback shape for reporting a card position after a deletion; the lambda handed to the
     * adapter below takes the same single int.
     */
    public interface MonriPaymentCardListInterface {
        void onMonriPaymentCardDeleted(int pos);
    }

    private void getSavedMonriPaymentCards() {
        final String PREFS_NAME = "MonriPaymentCards";
        SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        Type type = new TypeToken<List<MonriPaymentCardModel>>(){}.getType();
        // "" is the default for a missing key and leads to an empty list instead of a parse.
        String jsonSavedCards = sharedPreferences.getString("MonriPaymentCardsList", "");

        List<MonriPaymentCardModel> monriPaymentCards;
        if (!jsonSavedCards.equals("")){
            monriPaymentCards = gson.fromJson(jsonSavedCards, type);
        } else {
            monriPaymentCards = new ArrayList<>();
        }

        // Each call builds a new adapter from a fresh read, so a refresh after adding a card
        // replaces the previous adapter.
        if (monriPaymentCards.size() > 0) {
            noMonriCardsAvailable.setVisibility(View.GONE);

            MonriPaymentSecondaryCardAdapter adapter = new MonriPaymentSecondaryCardAdapter(
                    MonriPaymentCardListActivity.this,
                    monriPaymentCards,
                    sharedPreferences,
                    pos -> {
                        // When the callback reports 0, the list is hidden and the empty-state
                        // layout is shown.
                        if (pos == 0){
                            monriCardsRecyclerView.setVisibility(View.GONE);
                            noMonriCardsAvailable.setVisibility(View.VISIBLE);
                        }
                    }
            );

            monriCardsRecyclerView.setAdapter(adapter);
            monriCardsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noMonriCardsAvailable.setVisibility(View.VISIBLE);
        }
    }
}
