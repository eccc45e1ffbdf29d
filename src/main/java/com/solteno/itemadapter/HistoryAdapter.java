/*
 * Fills order-history rows from a list of history items, showing street, localized status,
 * dispatch time, unit code, price and a payment icon. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag, then rewrites every field for the current item. It sets the
 * visibility of the discount and payment views in every branch, so a recycled row does not keep
 * another item's visibility. Prices are formatted with or without decimals according to
 * AppSettings and followed by the default currency. Status ids become strings through
 * getLocalizedStatusById.
 */
package com.solteno.itemadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteno.AppUserOrderHistoryItem;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HistoryAdapter extends BaseAdapter
{

    private Context                        mContext;
    private LayoutInflater                 mInflater;
    private ArrayList<AppUserOrderHistoryItem> mDataSource;

    /**
     * Two-decimal price format, so 12.5 becomes "12.50".
     */
    NumberFormat formatter = new DecimalFormat("#0.00");
    /**
     * Whole-number format, used when AppSettings asks for prices without decimals. DecimalFormat
     * rounds half-even, so 12.75 becomes "13" and 12.5 becomes "12".
     */
    NumberFormat formatterInteger = new DecimalFormat("#0");

    public HistoryAdapter (Context context, ArrayList<AppUserOrderHistoryItem> items)
    {
        mContext    = context;
        mDataSource = items;
        // The inflater is fetched once here and reused for every row.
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
        ViewHolder holder;

        // A new row is inflated and its views looked up once. The holder goes into the row's tag,
        // so recycled rows skip findViewById.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.list_item_history, null);
            holder      = new ViewHolder();

            holder.tvTitle     = convertView.findViewById(R.id.lbl_history_title);
            holder.tvStatus    = convertView.findViewById(R.id.lbl_history_status);
            holder.tvDateTime  = convertView.findViewById(R.id.lbl_history_datetime);
            holder.tvUnitCode  = convertView.findViewById(R.id.tvUnitCode);
            holder.tvPrice  = convertView.findViewById(R.id.tvPrice);
            holder.ivTargetHistoryPaymentType = convertView.findViewById(R.id.ivTargetHistoryPaymentType);

            holder.tvPriceBeforeDiscountLabel = convertView.findViewById(R.id.tvPriceBeforeDiscountLabel);
            holder.tvPriceBeforeDiscount = convertView.findViewById(R.id.tvPriceBeforeDiscount);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        AppUserOrderHistoryItem item = (AppUserOrderHistoryItem)getItem(position);

        holder.tvTitle.setText(item.getStreet());
        holder.tvStatus.setText(getLocalizedStatusById(item.getStatus()));
        // Day.month.year, two spaces, then 24-hour hours:minutes. Locale.UK is passed explicitly,
        // so the result does not follow the device locale.
        String dateString = new SimpleDateFormat("dd.MM.yyyy  HH:mm", Locale.UK).format(item.getDispatchAt());
        holder.tvDateTime.setText(dateString);
        holder.tvUnitCode.setText(item.UnitCode);

        // A discounted fare of -1 or lower means no discount. Otherwise the original fare is shown
        // separately as the price before discount, and its label and value are made visible.
        if(item.getDiscountedFare() > -1) {

            holder.tvPriceBeforeDiscountLabel.setVisibility(View.VISIBLE);
            holder.tvPriceBeforeDiscount.setVisibility(View.VISIBLE);

            // {0} takes the formatted fare and {1} the currency. A fare of 12.75 gives "12.75 "
            // followed by the currency, or "13 " and the currency when decimals are turned off.
            String price = AppSettings.getTariffPriceNoDecimals()
                    ? "{0} {1}".replace("{0}", formatterInteger.format(item.Fare)).replace("{1}", AppSettings.getDefaultCurrency())
                    : "{0} {1}".replace("{0}", formatter.format(item.Fare)).replace("{1}", AppSettings.getDefaultCurrency());

            holder.tvPriceBeforeDiscount.setText(price);

        } else {
            holder.tvPriceBeforeDiscountLabel.setVisibility(View.GONE);
            holder.tvPriceBeforeDiscount.setVisibility(View.GONE);
        }

        // The main price is the discounted fare when there is one (above -1), otherwise the plain
        // fare, formatted the same way. With a fare of 20 and a discounted fare of 15, this field
        // shows 15 and the before-discount field shows 20.
        String price = AppSettings.getTariffPriceNoDecimals()
                ? "{0} {1}".replace("{0}", formatterInteger.format(item.DiscountedFare > -1 ? item.DiscountedFare : item.Fare)).replace("{1}", AppSettings.getDefaultCurrency())
                : "{0} {1}".replace("{0}", formatter.format(item.DiscountedFare > -1 ? item.DiscountedFare : item.Fare)).replace("{1}", AppSettings.getDefaultCurrency());

        holder.tvPrice.setText(price);


        // The payment icon is shown only when payment type selection is enabled and the item has a
        // non-empty payment type; otherwise it is hidden.
        if (AppSettings.getEnablePaymentTypeSelection() && item.getPaymentType() != null && item.getPaymentType().length() > 0)
        {
            // Payment types are compared exactly, so a lower-case "cash" does not match "CASH".
            if (item.getPaymentType().equals("CASH")) {
                holder.ivTargetHistoryPaymentType.setImageResource(R.drawable.ic_attach_money_black_24dp);
            }
            else if (item.getPaymentType().equals("CREDIT_CARD"))
            {
                // The card brand is matched in either of the two listed spellings. Any other brand
                // gets the generic credit card icon.
                switch (item.PaymentCardType) {
                    case "Visa":
                    case "VISA":
                        holder.ivTargetHistoryPaymentType.setImageResource(R.drawable.ic_visa_logo_new);
                        break;
                    case "MasterCard":
                    case "MASTERCARD":
                        holder.ivTargetHistoryPaymentType.setImageResource(R.drawable.ic_mc_vrt_pos);
                        break;
                    case "Maestro":
                    case "MAESTRO":
                        holder.ivTargetHistoryPaymentType.setImageResource(R.drawable.ic_maestro_vrt_pos);
                        break;
                    case "DinaCard":
                    case "DINACARD":
                        holder.ivTargetHistoryPaymentType.setImageResource(R.drawable.ic_dinacard_logo_24dp);
                        break;
                    default:
                        holder.ivTargetHistoryPaymentType.setImageResource(R.drawable.ic_credit_card_black_24dp);
                        break;
                }
            }


            holder.ivTargetHistoryPaymentType.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ivTargetHistoryPaymentType.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Maps status ids 0 to 8 to their string resources. Any other id yields an empty string,
     * leaving the status field blank.
     */
    private String getLocalizedStatusById (int status_id)
    {
        String statusStr;

        switch (status_id)
        {
            case 0:  statusStr = mContext.getResources().getString(R.string.status_0_str); break;
            case 1:  statusStr = mContext.getResources().getString(R.string.status_1_str); break;
            case 2:  statusStr = mContext.getResources().getString(R.string.status_2_str); break;
            case 3:  statusStr = mContext.getResources().getString(R.string.status_3_str); break;
            case 4:  statusStr = mContext.getResources().getString(R.string.status_4_str); break;
            case 5:  statusStr = mContext.getResources().getString(R.string.status_5_str); break;
            case 6:  statusStr = mContext.getResources().getString(R.string.status_6_str); break;
            case 7:  statusStr = mContext.getResources().getString(R.string.status_7_str); break;
            case 8:  statusStr = mContext.getResources().getString(R.string.status_8_str); break;
            default: statusStr = ""; break;
        }

        return statusStr;
    }

    /**
     * Holds the row's views, found once at inflation and stored in the row's tag.
     */
    private static class ViewHolder
    {
        TextView  tvTitle, tvStatus, tvDateTime, tvUnitCode, tvPrice, tvPriceBeforeDiscountLabel, tvPriceBeforeDiscount;
        ImageView ivTargetHistoryPaymentType;
    }
}
