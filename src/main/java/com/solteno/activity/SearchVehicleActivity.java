/*
 * Shows a searchable, sorted list of the unit ids passed in by the launching intent and returns
 * the tapped id to the caller as an OK result. Each query change rebuilds the filtered list and
 * installs a fresh adapter on the RecyclerView, and a row click calls finishWithResult.
 * Separately, a GetAdminData request runs on the thread pool with this activity as its listener.
 * onResponse counts that reply into free and taken totals for two text views.
 */
package com.solteno.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solteno.SendMessageTask;
import com.solteno.requests.GetData;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.RejectedExecutionException;

public class SearchVehicleActivity extends ActivityConnected  implements SendMessageTask.OnTaxiServiceResponseListener{
    private static final String TAG = SearchVehicleActivity.class.getSimpleName();
    RecyclerView recyclerView;
    SearchView searchView;
    LinearLayout llSearchActivityLayout;
    TextView freeView, takenView;

    /**
     * Stays null when the launching intent has no "unitIds" extra; autocomplete then does nothing
     * and the list stays empty.
     */
    ArrayList<String> unitIds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the first autocomplete call, because autocomplete returns early while this
        // is null.
        unitIds = getIntent().getStringArrayListExtra("unitIds");
        setContentView(R.layout.activity_search_vehicle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        llSearchActivityLayout = findViewById(R.id.llSearchActivityLayout);
        freeView = findViewById(R.id.tvFreeVehicles);
        takenView = findViewById(R.id.tvTakenVehicles);
        recyclerView = findViewById(R.id.listView1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        searchView = findViewById(R.id.searchview);
        // Submit and every text change both refilter; returning false leaves the SearchView's
        // default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                autocomplete(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                autocomplete(newText);
                return false;
            }
        });


        // If the executor rejects the task, only the stack trace is printed and the free and taken
        // counters are never filled in.
        GetData message = new GetData("GetAdminData");
        SendMessageTask messageTask = new SendMessageTask(this, this);
        try{
            messageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
        }catch (RejectedExecutionException ex)
        {
            ex.printStackTrace();
        }
        // A null filter shows every unit id, sorted, before anything is typed.
        autocomplete(null);
    }

    /**
     * A null or empty filter keeps all ids; otherwise only ids containing the filter as a
     * case-sensitive substring are kept, e.g. ids "12","21","30" with filter "1" give "12","21".
     * Sorting is plain String order, so "10" comes before "9".
     */
    private void autocomplete(String filter) {
            if (unitIds != null)
            {
                ArrayList<String> filteredData = new ArrayList<String>();
                if (filter == null || filter.equals("")  )
                {
                    filteredData.addAll(unitIds);
                }else
                {
                    for (String unitId : unitIds)
                    {
                        if (unitId.contains(filter))
                        {
                            filteredData.add(unitId);
                        }
                    }
                }
                Collections.sort(filteredData, new Comparator<String>() {
                    @Override
                    public int compare(String t0, String t1) {
                        return t0.compareTo(t1);
                    }
                });

               SearchVehicleAdapter searchVehicleAdapter = new SearchVehicleAdapter(filteredData);
               recyclerView.setAdapter(searchVehicleAdapter);
            }
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
    /**
     * Back finishes without calling setResult, so the caller receives RESULT_CANCELED; the key
     * event is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onBackKeyPressed();
        }
        return super.onKeyDown(keyCode, msg);
    }
    public void onBackKeyPressed() {
        finish();
    }


    /**
     * Called from a row click; the caller reads the chosen id from the "unitId" extra.
     */
    public void finishWithResult(String unitId)
    {
        Intent intent = new Intent();
        intent.putExtra("unitId", unitId);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Wraps one filtered snapshot; a new adapter replaces it on each filter change instead of the
     * list being updated in place.
     */
    class SearchVehicleAdapter extends RecyclerView.Adapter
    {
        ArrayList<String> unitIds;


        public SearchVehicleAdapter(ArrayList<String> unitIds)
        {
            this.unitIds = unitIds;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent,false);
            // RecyclerView.ViewHolder is abstract, hence the anonymous subclass; the row's text
            // view is looked up again on every bind.
            viewHolder = new RecyclerView.ViewHolder(view) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String unitId = unitIds.get(position);
            TextView textView = holder.itemView.findViewById(R.id.text1);
            textView.setText(unitId);
            // The listener is set on every bind so a recycled row reports the id it shows now, not
            // the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithResult(unitId);
                }
            });
        }

        @Override
        public int getItemCount() {
            return unitIds.size();
        }
    }

    /**
     * Null and non-OK responses are ignored. In a status array, 0 counts as free, a positive value
     * as taken and a negative value as neither, so {0,3,-1,0} shows free 2 and taken 1.
     */
    @Override
    public void onResponse(TaxiMessage taxiMessage, TaxiMessageResponse response) {
        if (response == null)
        {
            return;
        }
        if (response.getResponse() == TaxiMessageResponse.RESPONSE_OK)
        {
            if (response instanceof GetData)
            {
                int[] status  = ((GetData) response).getStatus();
                int free = 0;
                int taken = 0;
                for (int i = 0;i < status.length;i++)
                {
                    if (status[i] == 0)free++;
                    else if (status[i] > 0)taken++;
                }
                if (freeView != null)
                {
                    freeView.setText(getResources().getString(R.string.free_vehicle_number) + "  "+free);
                }
                if (takenView != null)
                {
                    takenView.setText(getResources().getString(R.string.taken_vehicle_number) + "  "+taken);
                }
            }
        }
    }
}
