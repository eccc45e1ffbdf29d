/*
 * Lists waiting targets as expandable rows that show street, phone and remark. Tapping a row
 * toggles its actions panel, which holds call, handled and unhandled controls. Call opens the
 * dialer for the target's phone. Handled first asks for a unit and arrival minutes in a dialog,
 * while unhandled sends at once. Both show a loading dialog, store the row in clickedIndex and
 * send a HandleWaitingTarget request with this adapter as listener. onResponse hides that dialog
 * and, on success, removes the row at clickedIndex. These two fields hold the state of one
 * request, so a second action before the reply replaces both.
 */
package com.solteno.itemadapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.activity.WaitingTargetsActivity;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.model.WaitingTargetItem;
import com.solteno.requests.HandleWaitingTarget;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.TaxiMessageResponse;
import com.netinformatika.netcab.R;

import java.util.ArrayList;

public class WaitingTargetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SendMessageTask.OnTaxiServiceResponseListener{
    private static final String TAG = "WaitingTargetsAdapter";

    private Context context;
    /**
     * Assigned afresh on each request in handleWaitingTarget.
     */
    private Settings settings;
    private ArrayList<WaitingTargetItem> mWaitingTargets;
    /**
     * Replaced on every handled or unhandled action and hidden in onResponse.
     */
    LoadingDialog loadingDialog;
    RecyclerView parentRecyclerView;
    /**
     * The row of the last request sent; onResponse removes this index on success.
     */
    private int clickedIndex;

    /**
     * The context must be a WaitingTargetsActivity, because the action handlers cast it to one for
     * the loading dialog.
     */
    public WaitingTargetsAdapter(Context context, ArrayList<WaitingTargetItem> waitingTargets, RecyclerView recyclerView) {
        this.context = context;
        mWaitingTargets = waitingTargets;
        parentRecyclerView = recyclerView;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView address;
        TextView phoneNumber;
        TextView remark;
        LinearLayout waitingTargetItemParentLayout;

        ViewHolder(View itemView){
            super(itemView);
            address = itemView.findViewById(R.id.waiting_target_address);
            phoneNumber = itemView.findViewById(R.id.waiting_target_phone);
            remark = itemView.findViewById(R.id.waiting_target_remark);
            waitingTargetItemParentLayout = itemView.findViewById(R.id.waiting_target_item_parent_layout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.waiting_targets_list_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder
                .itemView
                .findViewById(R.id.waiting_target_address)).setText(mWaitingTargets.get(position).getStreet());

        ((TextView) holder
                .itemView
                .findViewById(R.id.waiting_target_remark)).setText(mWaitingTargets.get(position).getRemark());



        ((TextView) holder
                .itemView
                .findViewById(R.id.waiting_target_phone)).setText(mWaitingTargets.get(position).getPhone());

        // Visibility is set on every bind from the item's flag, so recycled rows show the right
        // state.
        holder
                .itemView
                .findViewById(R.id.waiting_target_actions)
                .setVisibility(mWaitingTargets.get(position).isExpanded() ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(view -> {

            boolean currentState = mWaitingTargets.get(position).isExpanded();
            // The toggled flag lives on the item, and notifyItemChanged rebinds the row so the
            // line above shows or hides the panel.
            mWaitingTargets.get(position).setExpanded(!currentState);

            notifyItemChanged(position);
            parentRecyclerView.smoothScrollToPosition(position);


        });

        holder.itemView.findViewById(R.id.waiting_target_call_layout).setOnClickListener(view -> {
            // An empty phone shows a toast instead. ACTION_DIAL only opens the dialer with the
            // number filled in and does not place the call.
            if(mWaitingTargets.get(position).getPhone().length() > 0){
                final Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:" + mWaitingTargets.get(position).getPhone());
                intent.setData(uri);
                context.startActivity(intent);

            }else{
                Toast.makeText(context, R.string.customer_has_no_phone_number, Toast.LENGTH_SHORT).show();
            }
        });

        holder.itemView.findViewById(R.id.waiting_target_handled).setOnClickListener(view -> {
            // This is stored when the dialog opens, and a cancelled dialog sends no request, so it
            // is never read.
            this.clickedIndex = position;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewDialog = inflater.inflate(
                    R.layout.waiting_target_handle_dialog,
                    null
            );

            // A fresh dialog and view are built per click, so the fields start empty each time.
            AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog).create();
            dialog.setTitle(R.string.waiting_target_handle_dialog_title);

            EditText unitEditText = viewDialog.findViewById(R.id.waiting_target_unit);
            EditText arrivalMinutesEditText = viewDialog.findViewById(R.id.waiting_target_arriving_minutes);

            dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.done),
                    (dialogInterface, which) -> {
                        loadingDialog = new LoadingDialog((WaitingTargetsActivity) context);
                        loadingDialog.showLoading("", holder.itemView);

                        // The minutes field takes digits only; left empty, it sends 0 minutes.
                        String arrivalMinutes = arrivalMinutesEditText.getText().toString();
                        handleWaitingTarget(mWaitingTargets.get(position).getIdTarget(), unitEditText.getText().toString(), arrivalMinutes.isEmpty() ? 0 : Integer.parseInt(arrivalMinutes), true);
                    });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel),
                    (dialogInterface, whichButton) -> {
                        dialog.dismiss();
                    });
            dialog.setView(viewDialog);

            dialog.show();
        });

        holder.itemView.findViewById(R.id.waiting_target_unhandled).setOnClickListener(view -> {
            loadingDialog = new LoadingDialog((WaitingTargetsActivity) context);
            loadingDialog.showLoading("", holder.itemView);

            // Unhandled sends an empty unit and 0 minutes.
            this.clickedIndex = position;

            handleWaitingTarget(mWaitingTargets.get(position).getIdTarget(), "", 0,false);
        });
    }

    @Override
    public int getItemCount() {
        return mWaitingTargets.size();
    }

    /**
     * Every HandleWaitingTarget reply hides the loading dialog; only a successful one removes the row,
     * any other shows an error.
     */
    @Override
    public void onResponse(TaxiMessage msg, TaxiMessageResponse result) {
        // Replies of other types are ignored and leave the loading dialog shown.
        if(result instanceof HandleWaitingTarget) {
            HandleWaitingTarget response = (HandleWaitingTarget)result;
            loadingDialog.hideLoading();
            if(response.isHandledSuccessfully()) {

                // Read before removal, so the range below covers every row that shifted.
                int oldSize = getItemCount();
                mWaitingTargets.remove(clickedIndex);

                // Rebind the rows from the removed one on, since bound click handlers capture their positions
                notifyItemRangeRemoved(clickedIndex, oldSize - clickedIndex);
                // For example, with 5 rows and clickedIndex 1, rows 1 to 4 are removed and 3 rows
                // are inserted at 1, leaving 4.
                notifyItemRangeInserted(clickedIndex, getItemCount() - clickedIndex);
            } else {
                Toast.makeText(context, R.string.dialog_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The request carries the stored email and password from Settings. The reply comes back
     * through onResponse, because this adapter is the task's listener.
     */
    private void handleWaitingTarget(int idTarget, String unitId, int arrivalMinutes, boolean isHandled) {
        settings = Settings.getInstance(context);
        SendMessageTask task = new SendMessageTask(this, context);
        HandleWaitingTarget request = new HandleWaitingTarget();
        request.setEmail(settings.getEmail());
        request.setPassword(settings.getPassword());
        request.setIdTarget(idTarget);
        request.setUnitId(unitId);
        request.setArrivalMinutes(arrivalMinutes);
        request.setHandled(isHandled);
        // The thread-pool executor lets several requests run at once, yet all of them share one
        // clickedIndex and one loadingDialog.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }
}
