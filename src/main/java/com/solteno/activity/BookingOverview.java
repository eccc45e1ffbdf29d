/*
 * Runs the booking screen where a rider sets the pickup and destination, passenger and child
 * counts, category checkboxes, a note, an optional later booking time and a payment type, then
 * submits the order. onCreate reads the intent extras, resources and AppSettings flags to build
 * the form. The book button's listener, the payment sheet or the price confirmation then call
 * bookNow, which either caches the form in UnregisterSettings and opens login, or sends an
 * AddTarget request through SendMessageTask. onResponse handles both that request and the
 * company-orders check started in onCreate. The fields calendar, processClick, the coordinates and
 * the payment values are shared by the pickers, the search results, the price estimate and the
 * request builder.
 */
package com.solteno.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.Booking;
import com.solteno.DatabaseHandler;
import com.solteno.MainActivity;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.UnregisterSettings;
import com.solteno.activity.search.SearchActivity;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.dialogs.PaymentTypeBottomSheetDialog;
import com.solteno.model.HelperMethods;
import com.solteno.model.Model;
import com.solteno.model.MonriPaymentCardModel;
import com.solteno.model.Tariff;
import com.solteno.payment.IPayPaymentCardDetails;
import com.solteno.payment.IPayPaymentCardDetailsInterface;
import com.solteno.permission.Permission;
import com.solteno.requests.AddTarget;
import com.solteno.requests.GetRouteSummaryBetweenPoints;
import com.solteno.requests.TaxiMessage;
import com.solteno.requests.UserHasCompanyOrders;
import com.solteno.responses.AddTargetResponse;
import com.solteno.responses.GetRouteSummaryBetweenPointsResponse;
import com.solteno.responses.LoginResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.responses.UserHasCompanyOrdersResponse;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AlternateHost;
import com.solteno.util.AndroidId;
import com.solteno.util.AppSettings;
import com.solteno.util.CategoryClass;
import com.netinformatika.netcab.R;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the response listener for every SendMessageTask started here except the route estimate,
 * and as the listener for both seek bars. onProgressChanged and onStopTrackingTouch tell the bars
 * apart by view id or treat them the same.
 */
public class BookingOverview extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private static final String TAG = "BookingOverview";

    /**
     * Pickup coordinates come from the extras, a search result or the cached logged-out booking.
     * The two company tariff values fill the default price line, and only when both are above
     * zero.
     */
    private Double lat, lon, companyTariffPriceKm, companyTariffStartFee;
    /**
     * A value of exactly 0.0 means no destination was chosen: the obligatory-destination check in
     * the book listener tests for it. It is 0.0 when the starting intent has no destination
     * extras.
     */
    private Double destinationLat = 0.0, destinationLon = 0.0;
    /**
     * The last estimated price including the wait fee, set when a route summary response arrives.
     * It stays 0.0 until then, and the price confirmation dialog shows it.
     */
    private Double zandraPrice = 0.0;
    private String pickupAddress;
    /**
     * The value set here is replaced in onCreate by the destinationAddress extra, which
     * Bundle.getString returns as null when the key is missing.
     */
    private String destinationAddress = "";
    /**
     * These are hidden one by one through the vehicle_typeN_enabled string resources. Their
     * checked states are sent as the typeVehicle values only when the enable_vehicle_types flag is
     * set.
     */
    private CheckBox cbVehicleType1, cbVehicleType2, cbVehicleType3, cbVehicleType4, cbVehicleType5;
    private CheckBox cbVehicleType6, cbVehicleType7, cbVehicleType8, cbVehicleType9, cbVehicleType10;
    private CheckBox cbVehicleType11, cbVehicleType12, cbVehicleType13, cbVehicleType14, cbVehicleType15;
    private CheckBox cbVehicleType16, cbVehicleType17, cbVehicleType18, cbVehicleType19, cbVehicleType20;
    /**
     * A scratch reference used while checking the default-on categories, which are looked up by
     * resource name.
     */
    CheckBox cbTypeXX;
    /**
     * The twenty category checkboxes are labelled from MainActivity's driver and vehicle category
     * lists. Each tag holds a Boolean: true for a driver category and false for a vehicle
     * category. The tag stays null when those lists are not both available.
     */
    private CheckBox cbType1, cbType2, cbType3, cbType4, cbType5;
    private CheckBox cbType6, cbType7, cbType8, cbType9, cbType10;
    private CheckBox cbType11, cbType12, cbType13, cbType14, cbType15;
    private CheckBox cbType16, cbType17, cbType18, cbType19, cbType20;

    private EditText etNote;
    private TextView tvLocation, tvDestinationAddress, tvPriceText, tvNumberOfPeopleSelected, tvNumberOfKidsSelected, tvPreOrderDate, tvPreOrderTime;
    private ImageButton bookBtn;
    private SeekBar sbNumberOfPeople, sbNumberOfKids;
    private LinearLayout linearLayoutPickupLocation, linearLayoutDestination, linearLayoutPrice, llDateTimePicker, llDate, llTime, llBookTime;
    private ImageView moreInfoAboutEstimatedPrice;
    private Boolean loginActive;
    /**
     * Comes from the maintosearch extra. It gates the restore of a cached logged-out booking and
     * is returned as loginactive when the user goes back.
     */
    private Boolean mainToSearch;
    /**
     * Optional. bookNow adds it to the request only when it is non-empty.
     */
    private String unitId;
    /**
     * performTaskOnce passes this as the View argument of bookNow, and bookNow never reads that
     * parameter.
     */
    EditText bookingView;
    private RadioGroup rgOrderTime;
    PaymentTypeBottomSheetDialog bottomSheetDialog;
    /**
     * The selected payment details. paymentType starts as CASH, so any booking made without the
     * payment sheet is sent as cash. The sheet's setPaymentDetails callback overwrites the type,
     * card type and card mask.
     */
    private String paymentSelectedCardNumber = "", paymentSelectedCardType = "", paymentSelectedCardMonriToken = "", paymentType = "CASH";
    /**
     * Guards the book listener. It is set to false once a request is sent. The out-of-service-area
     * and generic error responses and the return from login set it back to true.
     */
    boolean processClick = true;
    private RadioButton rbNow, rbLater;
    private CheckBox orderOnCompany;
    /**
     * Both use Locale.UK with fixed patterns, dd.MM.yyyy and HH:mm, so the labels do not depend on
     * the device locale.
     */
    private SimpleDateFormat dateFormat, timeFormat;
    /**
     * 0 means the default service host. A positive id is matched against Model.alternateHosts in
     * bookNow. A missing extra gives 0.
     */
    private int idAlternateHost = 0;

    /**
     * Holds the booking moment. onCreate resets it to now, the pickers and a restored cache change
     * it, and bookNow always sends it as bookAtTime; only the preorder flag tells the server
     * whether it applies.
     */
    private Calendar calendar = Calendar.getInstance();
    LoadingDialog loadingDialog = new LoadingDialog(this);
    HapticDialog hapticDialog = new HapticDialog(this);
    Permission permission = new Permission(this);
    /**
     * The stored default Monri card. It is loaded in onCreate for a logged-in user when Monri is
     * enabled, and loaded again after the card list screen returns with request code 12.
     */
    MonriPaymentCardModel defaultMonriPaymentCard = null;

    private RelativeLayout rootView;

    /**
     * Reset at the start of every onResponse and set only for a time-of-arrival response. The
     * closing callback of the result dialog reads it to decide whether to send the booking again
     * with confirmation.
     */
    boolean targetTimeToDestinationReceived = false;

    public BookingOverview() {
    }

    /**
     * The order of steps matters. Views are bound before they are filled. The type_default_on
     * defaults are applied before a cached logged-out booking is restored, so the cache overrides
     * them. The preorder switch comes after the restore, so a disabled preorder setting unchecks a
     * restored rbLater. The Ekstra mode hiding comes last and overrides all earlier visibility
     * choices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_overview2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        CustomActionBar customActionBar = new CustomActionBar(BookingOverview.this, toolbar);
        customActionBar.build(true);

        Intent intent = getIntent();

        // Only a logged-in user with an app user id above zero gets payment card data prepared.
        // Everyone else has the IPay card preferences blanked, so showSelectPaymentTypeDialog
        // finds no card to offer.
        if(Settings.getInstance(getApplicationContext()).getLoginActive() && Settings.getInstance(getApplicationContext()).getIdAppUser() > 0){
            if (AppSettings.getEnablePaymentTypeIPay()) {
                setIPayPaymentDetails();
            }else if (AppSettings.getEnablePaymentTypeMonri()) {
                defaultMonriPaymentCard = getDefaultMonriPaymentCard();
            }
        }else{
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("IPayPaymentDetails", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("iPayCardSelected", false);
            editor.putString("iPaySelectedCardNumber", "");
            editor.putString("iPaySelectedCardType", "");
            editor.apply();
        }

        rootView = findViewById(R.id.rootView);

        // Calls hideSystemUIWithDelay after every layout pass of the root view, not only once.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> hideSystemUIWithDelay()
        );
        linearLayoutPickupLocation = findViewById(R.id.linearLayoutPickupLocation);
        linearLayoutDestination = findViewById(R.id.linearLayoutDestination);
        // Activated is the idle state. The search handlers clear it while a search screen is open,
        // and onActivityResult sets it again after any result.
        linearLayoutPickupLocation.setActivated(true);
        linearLayoutDestination.setActivated(true);

        tvDestinationAddress = findViewById(R.id.tvDestinationAddress);

        linearLayoutPrice = findViewById(R.id.linearLayoutPrice);
        // The price row stays hidden until either the company tariff line below or a route
        // estimate fills it.
        linearLayoutPrice.setVisibility(View.GONE);
        if(!AppSettings.getEnableDestinationAndPrice())
            linearLayoutDestination.setVisibility(View.GONE);

        // The starting intent must carry extras, because getExtras is dereferenced directly.
        // Bundle.getDouble returns 0.0 for a missing key.
        lat = intent.getExtras().getDouble("latitude");
        lon = intent.getExtras().getDouble("longitude");

        destinationLat = intent.getExtras().getDouble("destinationLatitude");
        destinationLon = intent.getExtras().getDouble("destinationLongitude");

        pickupAddress = intent.getExtras().getString("com.solteno.LOCATION");
        destinationAddress = intent.getExtras().getString("destinationAddress");

        loginActive = Settings.getInstance(getApplicationContext())
                .getLoginActive();
        mainToSearch = intent.getExtras().getBoolean("maintosearch");

        unitId = intent.getExtras().getString("unitId");

        // A missing extra reads as 0, which selects the default host in bookNow.
        idAlternateHost = intent.getExtras().getInt("idAlternateHost");
        tvLocation = findViewById(R.id.tvLocationAdress);

        companyTariffPriceKm = intent.getExtras().getDouble("companyTariffPriceKm");
        companyTariffStartFee = intent.getExtras().getDouble("companyTariffStartFee");
        tvPriceText = findViewById(R.id.tvPriceText);

        // Both tariff values must be strictly positive. For example, a start fee of 2.5 and 1.2
        // per km become "2.50" and "1.20" in placeholders {0} and {1}, and {2} becomes the default
        // currency.
        if(companyTariffPriceKm > 0 && companyTariffStartFee > 0){
            NumberFormat price = new DecimalFormat("#0.00");

            String priceText = getResources().getString(R.string.str_default_price).replace("{0}", price.format(companyTariffStartFee)).replace("{1}", price.format(companyTariffPriceKm))
                    .replace("{2}", AppSettings.getDefaultCurrency());
            tvPriceText.setText(priceText);
            linearLayoutPrice.setVisibility(View.VISIBLE);
        }else{
            linearLayoutPrice.setVisibility(View.GONE);
        }

        moreInfoAboutEstimatedPrice = findViewById(R.id.estimatedPriceMoreInfoImageView);
        // The info icon opens a close-only dialog. It stays hidden until calculateEstimatedPrice
        // shows it, and only when the more-info setting is on.
        moreInfoAboutEstimatedPrice.setOnClickListener(v -> hapticDialog.showHapticDialog(AppSettings.getAppName(), getResources().getString(R.string.price_estimation_additional_info), HapticDialog.HapticDialogButtonType.Close, (response, dialogType, object) -> {

        }, HapticDialog.HapticDialogType.DoNothing));

        moreInfoAboutEstimatedPrice.setVisibility(View.GONE);

        // Both seek bars share this activity as their listener. onProgressChanged keeps at least
        // one passenger and onStopTrackingTouch may recalculate the price.
        sbNumberOfPeople = findViewById(R.id.sbNumberOfPeople);
        sbNumberOfPeople.setOnSeekBarChangeListener(this);
        LinearLayout llNumOfPeople = findViewById(R.id.llNumOfPeople);
        if (!AppSettings.getShowNumOfPeopleBooking()) {
            llNumOfPeople.setVisibility(View.GONE);
        } else {
            llNumOfPeople.setVisibility(View.VISIBLE);
        }
        tvNumberOfPeopleSelected = findViewById(R.id.tvNumberOfPeopleSelected);
        LinearLayout llNumOfKids = findViewById(R.id.llNumOfKids);
        if (!AppSettings.getShowNumOfKidsBooking()) {
            llNumOfKids.setVisibility(View.GONE);
        } else {
            llNumOfKids.setVisibility(View.VISIBLE);
        }
        sbNumberOfKids = findViewById(R.id.sbNumberOfKids);
        sbNumberOfKids.setOnSeekBarChangeListener(this);
        tvNumberOfKidsSelected = findViewById(R.id.tvNumberOfKidsSelected);
        // The stored destination coordinates are blanked each time the screen opens. Only a
        // successful booking in onResponse writes them again.
        Settings settings = Settings.getInstance(this);
        String emailAdr = settings.getEmail();
        settings.setDestinationLat("");
        settings.setDestinationLon("");

        orderOnCompany = findViewById(R.id.orderOnCmpy);
        // Starts the company-orders check at once. Its response is handled by the first branch of
        // onResponse, which shows or hides the order-on-company checkbox.
        SendMessageTask task = new SendMessageTask(this, getApplicationContext());
        UserHasCompanyOrders companyOrders = new UserHasCompanyOrders();
        companyOrders.setEmail(emailAdr);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, companyOrders);

        LinearLayout options = findViewById(R.id.llOptions);

        LinearLayout setPreorder = findViewById(R.id.setPreorder);
        if(AppSettings.getHideBookAtView())
            setPreorder.setVisibility(View.GONE);
        else
            setPreorder.setVisibility(View.VISIBLE);

        // The calendar is reset to the current moment, and both labels start at today's date and
        // the current time.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);

        tvPreOrderDate = findViewById(R.id.tvPreOrderDate);
        tvPreOrderTime = findViewById(R.id.tvPreOrderTime);
        tvPreOrderDate.setText(dateFormat.format(calendar.getTime()));
        tvPreOrderTime.setText(timeFormat.format(calendar.getTime()));

        llDateTimePicker = findViewById(R.id.llDateTimePicker);
        llDate = findViewById(R.id.llDate);
        llTime = findViewById(R.id.llTime);

        rbNow = findViewById(R.id.rbNow);
        rbLater = findViewById(R.id.rbLater);
        rgOrderTime = findViewById(R.id.rgOrderTime);
        // The picker row is visible only while rbLater is checked. Because the listener is
        // registered before the programmatic checks further down, those checks also toggle the
        // row, for example when a restored booking checks rbLater.
        rgOrderTime.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (radioGroup.getCheckedRadioButtonId() == R.id.rbLater) {
                llDateTimePicker.setVisibility(View.VISIBLE);
            } else {
                llDateTimePicker.setVisibility(View.GONE);
            }
        });
        rbNow.setChecked(true);
        // The date dialog opens at today, not at the stored calendar date, and its minimum date
        // blocks past days. The callback passes -1 for hour and minute, so changePreOrderDateTime
        // changes only the date. The button colours are set after show because
        // AlertDialog.getButton returns the buttons only once the dialog is created.
        llDate.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            final DatePickerDialog datePickerDialog = new DatePickerDialog(BookingOverview.this, (datePicker, year, month, day) -> changePreOrderDateTime(year, month, day, -1, -1),
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        });

        llTime.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            // A 24-hour time dialog that opens at the current time. Its callback passes -1 for
            // year, month and day, so only the hour and minute change. Past times are not blocked
            // here but in changePreOrderDateTime.
            final TimePickerDialog timePickerDialog = new TimePickerDialog(BookingOverview.this, (timePicker, hourOfDay, minute) -> changePreOrderDateTime(-1, -1, -1, hourOfDay, minute),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
            timePickerDialog.show();
            timePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            timePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        });

        boolean enableVehicleTypes = getResources().getBoolean(R.bool.enable_vehicle_types);

        cbVehicleType1 = findViewById(R.id.cbVehicleType1);

        // Counts hidden vehicle-type checkboxes. Each of the twenty blocks below hides its box and
        // adds one when its vehicle_typeN_enabled string is not "true" (Boolean.parseBoolean
        // ignores case), or when the global flag is off. With the flag off, the count reaches 20.
        int noType = 0;
        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type1_enabled)) || !enableVehicleTypes) {
            cbVehicleType1
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType2 = findViewById(R.id.cbVehicleType2);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type2_enabled)) || !enableVehicleTypes) {
            cbVehicleType2
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType3 = findViewById(R.id.cbVehicleType3);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type3_enabled)) || !enableVehicleTypes) {
            cbVehicleType3
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType4 = findViewById(R.id.cbVehicleType4);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type4_enabled)) || !enableVehicleTypes) {
            cbVehicleType4
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType5 = findViewById(R.id.cbVehicleType5);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type5_enabled)) || !enableVehicleTypes) {
            cbVehicleType5
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType6 = findViewById(R.id.cbVehicleType6);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type6_enabled)) || !enableVehicleTypes) {
            cbVehicleType6
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType7 = findViewById(R.id.cbVehicleType7);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type7_enabled)) || !enableVehicleTypes) {
            cbVehicleType7
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType8 = findViewById(R.id.cbVehicleType8);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type8_enabled)) || !enableVehicleTypes) {
            cbVehicleType8
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType9 = findViewById(R.id.cbVehicleType9);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type9_enabled)) || !enableVehicleTypes) {
            cbVehicleType9
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType10 = findViewById(R.id.cbVehicleType10);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type10_enabled)) || !enableVehicleTypes) {
            cbVehicleType10
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType11 = findViewById(R.id.cbVehicleType11);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type11_enabled)) || !enableVehicleTypes) {
            cbVehicleType11
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType12 = findViewById(R.id.cbVehicleType12);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type12_enabled)) || !enableVehicleTypes) {
            cbVehicleType12
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType13 = findViewById(R.id.cbVehicleType13);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type13_enabled)) || !enableVehicleTypes) {
            cbVehicleType13
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType14 = findViewById(R.id.cbVehicleType14);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type14_enabled)) || !enableVehicleTypes) {
            cbVehicleType14
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType15 = findViewById(R.id.cbVehicleType15);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type15_enabled)) || !enableVehicleTypes) {
            cbVehicleType15
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType16 = findViewById(R.id.cbVehicleType16);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type16_enabled)) || !enableVehicleTypes) {
            cbVehicleType16
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType17 = findViewById(R.id.cbVehicleType17);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type17_enabled)) || !enableVehicleTypes) {
            cbVehicleType17
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType18 = findViewById(R.id.cbVehicleType18);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type18_enabled)) || !enableVehicleTypes) {
            cbVehicleType18
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType19 = findViewById(R.id.cbVehicleType19);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type19_enabled)) || !enableVehicleTypes) {
            cbVehicleType19
                    .setVisibility(View.GONE);
            ++noType;
        }
        cbVehicleType20 = findViewById(R.id.cbVehicleType20);

        if (!Boolean.parseBoolean(BookingOverview.this.getString(R.string.vehicle_type20_enabled)) || !enableVehicleTypes) {
            cbVehicleType20
                    .setVisibility(View.GONE);
            ++noType;
        }

        // All twenty category checkboxes must be bound before the default-on handling and the
        // cache restore below use them.
        cbType1 = findViewById(R.id.cbType1); cbType2 = findViewById(R.id.cbType2); cbType3 = findViewById(R.id.cbType3); cbType4 = findViewById(R.id.cbType4); cbType5 = findViewById(R.id.cbType5);
        cbType6 = findViewById(R.id.cbType6); cbType7 = findViewById(R.id.cbType7); cbType8 = findViewById(R.id.cbType8); cbType9 = findViewById(R.id.cbType9); cbType10 = findViewById(R.id.cbType10);
        cbType11 = findViewById(R.id.cbType11); cbType12 = findViewById(R.id.cbType12); cbType13 = findViewById(R.id.cbType13); cbType14 = findViewById(R.id.cbType14); cbType15 = findViewById(R.id.cbType15);
        cbType16 = findViewById(R.id.cbType16); cbType17 = findViewById(R.id.cbType17); cbType18 = findViewById(R.id.cbType18); cbType19 = findViewById(R.id.cbType19); cbType20 = findViewById(R.id.cbType20);

        // The type_default_on resource may be a single number or a list. A positive integer n
        // checks cbTypeN. Zero checks nothing. A non-integer value becomes -1 and is read as a
        // comma list: "2,5" checks cbType2 in the loop and then cbType5 from what is left.
        // Non-numeric entries such as "x" in "2,x,5" are skipped.
        String typeDefaultOn = getResources().getString(R.string.type_default_on);

        int result;

        if (isInteger(typeDefaultOn)) {
            result = Integer.parseInt(typeDefaultOn);
        } else {
            result = -1;
        }

        if (result != 0) {
            if (result > 0) {
                // The box is found by resource name, so n must name an existing id from cbType1 to
                // cbType20.
                cbTypeXX = findViewById(getResources().getIdentifier("cbType" + result, "id", getPackageName()));
                cbTypeXX.setChecked(true);
            } else {
                // Comma separated list of types checked by default
                while (typeDefaultOn.contains(",")) {
                    String typeDefaultOnStr = typeDefaultOn.substring(0, typeDefaultOn.indexOf(","));
                    typeDefaultOn = typeDefaultOn.substring(typeDefaultOn.indexOf(",") + 1);
                    if (isInteger(typeDefaultOnStr)) {
                        int typeNumber = Integer.parseInt(typeDefaultOnStr);
                        cbTypeXX = findViewById(getResources().getIdentifier("cbType" + typeNumber, "id", getPackageName()));
                        cbTypeXX.setChecked(true);
                    }
                }
                if (isInteger(typeDefaultOn)) {
                    int typeNumber = Integer.parseInt(typeDefaultOn);
                    cbTypeXX = findViewById(getResources().getIdentifier("cbType" + typeNumber, "id", getPackageName()));
                    cbTypeXX.setChecked(true);
                }
            }
        }

        // The options section is hidden when all twenty vehicle-type boxes were hidden and the
        // vehicle-type flag is off.
        if (noType == 20 && !getResources().getBoolean(R.bool.enable_vehicle_types)) {
            options.setVisibility(View.GONE);
        } else {
            if (noType == 40) {
                options.setVisibility(View.GONE);
            }
        }

        etNote = findViewById(R.id.etNote);

        tvLocation.setText(pickupAddress);

        tvDestinationAddress.setText(destinationAddress);

        // Booking planned while user was not logged in - rotate/switch data
        UnregisterSettings unregisterSettings = UnregisterSettings.getInstance(this);
        String savedStatus = unregisterSettings.getStatus();
        // The cached form is restored only when the screen was opened with maintosearch set and
        // bookNow's logged-out path has stored the status "true". Values restored here replace the
        // extras and the defaults applied above.
        if (mainToSearch && savedStatus.equals("true")) {
            pickupAddress = unregisterSettings.getAddress();
            tvLocation.setText(unregisterSettings.getAddress());
            etNote.setText(unregisterSettings.getNote());
            // If the cached coordinate does not parse, the value from the extras is kept.
            try {
                lat = Double.parseDouble(unregisterSettings.getLat());
            } catch (NumberFormatException e) {
            }
            try {
                lon = Double.parseDouble(unregisterSettings.getLon());
            } catch (NumberFormatException e) {
            }
            // Each cached category state first clears its box and then checks it only for the
            // string "true". This removes any type_default_on defaults.
            cbType1.setChecked(false);
            if (unregisterSettings.getType1().equals("true")) {
                cbType1.setChecked(true);
            }
            cbType2.setChecked(false);
            if (unregisterSettings.getType2().equals("true")) {
                cbType2.setChecked(true);
            }
            cbType3.setChecked(false);
            if (unregisterSettings.getType3().equals("true")) {
                cbType3.setChecked(true);
            }
            cbType4.setChecked(false);
            if (unregisterSettings.getType4().equals("true")) {
                cbType4.setChecked(true);
            }
            cbType5.setChecked(false);
            if (unregisterSettings.getType5().equals("true")) {
                cbType5.setChecked(true);
            }
            cbType6.setChecked(false);
            if (unregisterSettings.getType6().equals("true")) {
                cbType6.setChecked(true);
            }
            cbType7.setChecked(false);
            if (unregisterSettings.getType7().equals("true")) {
                cbType7.setChecked(true);
            }
            cbType8.setChecked(false);
            if (unregisterSettings.getType8().equals("true")) {
                cbType8.setChecked(true);
            }
            cbType9.setChecked(false);
            if (unregisterSettings.getType9().equals("true")) {
                cbType9.setChecked(true);
            }
            cbType10.setChecked(false);
            if (unregisterSettings.getType10().equals("true")) {
                cbType10.setChecked(true);
            }
            cbType11.setChecked(false);
            if (unregisterSettings.getType11().equals("true")) {
                cbType11.setChecked(true);
            }
            cbType12.setChecked(false);
            if (unregisterSettings.getType12().equals("true")) {
                cbType12.setChecked(true);
            }
            cbType13.setChecked(false);
            if (unregisterSettings.getType13().equals("true")) {
                cbType13.setChecked(true);
            }
            cbType14.setChecked(false);
            if (unregisterSettings.getType14().equals("true")) {
                cbType14.setChecked(true);
            }
            cbType15.setChecked(false);
            if (unregisterSettings.getType15().equals("true")) {
                cbType15.setChecked(true);
            }
            cbType16.setChecked(false);
            if (unregisterSettings.getType16().equals("true")) {
                cbType16.setChecked(true);
            }
            cbType17.setChecked(false);
            if (unregisterSettings.getType17().equals("true")) {
                cbType17.setChecked(true);
            }
            cbType18.setChecked(false);
            if (unregisterSettings.getType18().equals("true")) {
                cbType18.setChecked(true);
            }
            cbType19.setChecked(false);
            if (unregisterSettings.getType19().equals("true")) {
                cbType19.setChecked(true);
            }
            cbType20.setChecked(false);
            if (unregisterSettings.getType20().equals("true")) {
                cbType20.setChecked(true);
            }

            // Only the adult count is cached. A value that does not parse resets the bar and label
            // to 0. The child count is not restored.
            try {
                int persons = Integer.parseInt(unregisterSettings.getPersons());
                sbNumberOfPeople.setProgress(persons);
                tvNumberOfPeopleSelected.setText(Integer.toString(persons));
            } catch (NumberFormatException e) {
                sbNumberOfPeople.setProgress(0);
                tvNumberOfPeopleSelected.setText("0");
            }
            // The cached moment replaces the calendar. calendar is non-null at this point, so a
            // restored booking is always shown as a later booking with the cached date and time.
            try {
                calendar.setTimeInMillis(unregisterSettings.getTime());
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            if (calendar != null) {
                rbLater.setChecked(true);
                tvPreOrderDate.setText(dateFormat.format(calendar.getTime()));
                tvPreOrderTime.setText(timeFormat.format(calendar.getTime()));
            }
        }

        // With preorders disabled, rbLater is hidden and unchecked even after a restore, so
        // setPreorder sends false.
        if(AppSettings.getEnablePreorders()){
            rbLater.setVisibility(View.VISIBLE);
        }else {
            rbLater.setVisibility(View.GONE);
            rbLater.setChecked(false);
        }

        bookBtn = findViewById(R.id.btnBookNow);
        // processClick and the disabled button stop a second submission while a request is in
        // flight. Only the out-of-service-area and generic-error responses and the return from login
        // turn them back on.
        bookBtn.setOnClickListener(view -> {
            // Ignores taps while a booking request is pending or a price confirmation has been
            // accepted.
            if(processClick){
                // When a destination is required, it counts as missing if the address is null or
                // empty, or if either coordinate is exactly 0.0. The dialog does nothing else, and
                // processClick stays true.
                if(AppSettings.getEnableDestinationObligatory() && (destinationAddress == null || destinationAddress.length() < 1 || destinationLat.compareTo(0.0) == 0 || destinationLon.compareTo(0.0) == 0)){
                    hapticDialog.showHapticDialog(getResources().getString(R.string.destination_obligatory_title), getResources().getString(R.string.destination_obligatory_message), HapticDialog.HapticDialogButtonType.Close, (response, dialogType, object) -> {

                    }, HapticDialog.HapticDialogType.DoNothing);
                    return;
                }

                // Booking goes ahead for a logged-in user, or when anonymous orders or Ekstra mode
                // are enabled. Anyone else is sent to login with request code 0, and
                // onActivityResult clicks the button again after a successful login.
                if (isLoggedIn() || AppSettings.getEnableAnonymousOrders() || AppSettings.getEnableEkstraMode()) {
                    // The condition is true when there is an address longer than one character
                    // with a non-zero latitude, or whenever the longitude alone is non-zero. Only
                    // its true branch can show a price confirmation. Without one, both branches
                    // take the same payment path.
                    if((destinationAddress != null && destinationAddress.length() > 1 && (destinationLat > 0 || destinationLat < 0)) || (destinationLon > 0 || destinationLon < 0)){
                        // The confirmation shows zandraPrice rounded with %.0f, so 1234.6 appears
                        // as 1235. Only a Yes on the ConfirmPrice dialog books the ride, and this
                        // path skips payment type selection.
                        if(AppSettings.getPriceConfirmationMandatory()) {
                            hapticDialog.showHapticDialog(AppSettings.getAppName(), "You can expect to pay " + String.format("%.0f", zandraPrice) + " RSD for this ride", HapticDialog.HapticDialogButtonType.YesNo, (response, dialogType, object) -> {
                                if (dialogType == HapticDialog.HapticDialogType.ConfirmPrice) {
                                    if (response == HapticDialog.HapticDialogResponse.Yes) {
                                        bookBtn.setEnabled(false);
                                        bookBtn.setClickable(false);
                                        performTaskOnce();
                                        processClick = false;
                                    }
                                }
                            }, HapticDialog.HapticDialogType.ConfirmPrice);
                        }else{
                            // With payment selection on, the booking is sent from the sheet's
                            // setPaymentDetails callback. bookNow disables the button there, but
                            // processClick stays true on this path.
                            if(AppSettings.getEnablePaymentTypeSelection()){
                                showSelectPaymentTypeDialog();
                            }else {
                                bookBtn.setEnabled(false);
                                bookBtn.setClickable(false);
                                performTaskOnce();
                                processClick = false;
                            }
                        }
                    }else{
                        if(AppSettings.getEnablePaymentTypeSelection()){
                            showSelectPaymentTypeDialog();
                        }else {
                            bookBtn.setEnabled(false);
                            bookBtn.setClickable(false);
                            performTaskOnce();
                            processClick = false;
                        }
                    }
                } else {
                    // Request code 0 marks a login started by the book button.
                    startActivityForResult(new Intent(this, ActivityLogin.class), 0);
                }
            }
        });

        // Category labels are applied only when both MainActivity lists exist. Otherwise the
        // layout texts stay and every tag stays null, which makes every category-based typeVehicle
        // value false in bookNow.
        if (MainActivity.driverCategories != null && MainActivity.vehicleCategories != null) {
            // With no driver categories, the vehicle categories fill boxes from the first in list
            // order, each tagged false. The rest are hidden. For example, 3 vehicle categories
            // label cbType1 to cbType3 and hide cbType4 to cbType20.
            if (MainActivity.driverCategories.size() == 0) {
                if (MainActivity.vehicleCategories.size() > 0) {
                    cbType1.setText(MainActivity.vehicleCategories.get(0));
                    cbType1.setTag(false);
                } else {
                    cbType1.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 1) {
                    cbType2.setText(MainActivity.vehicleCategories.get(1));
                    cbType2.setTag(false);
                } else {
                    cbType2.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 2) {
                    cbType3.setText(MainActivity.vehicleCategories.get(2));
                    cbType3.setTag(false);
                } else {
                    cbType3.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 3) {
                    cbType4.setText(MainActivity.vehicleCategories.get(3));
                    cbType4.setTag(false);
                } else {
                    cbType4.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 4) {
                    cbType5.setText(MainActivity.vehicleCategories.get(4));
                    cbType5.setTag(false);
                } else {
                    cbType5.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 5) {
                    cbType6.setText(MainActivity.vehicleCategories.get(5));
                    cbType6.setTag(false);
                } else {
                    cbType6.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 6) {
                    cbType7.setText(MainActivity.vehicleCategories.get(6));
                    cbType7.setTag(false);
                } else {
                    cbType7.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 7) {
                    cbType8.setText(MainActivity.vehicleCategories.get(7));
                    cbType8.setTag(false);
                } else {
                    cbType8.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 8) {
                    cbType9.setText(MainActivity.vehicleCategories.get(8));
                    cbType9.setTag(false);
                } else {
                    cbType9.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 9) {
                    cbType10.setText(MainActivity.vehicleCategories.get(9));
                    cbType10.setTag(false);
                } else {
                    cbType10.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 10) {
                    cbType11.setText(MainActivity.vehicleCategories.get(10));
                    cbType11.setTag(false);
                } else {
                    cbType11.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 11) {
                    cbType12.setText(MainActivity.vehicleCategories.get(11));
                    cbType12.setTag(false);
                } else {
                    cbType12.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 12) {
                    cbType13.setText(MainActivity.vehicleCategories.get(12));
                    cbType13.setTag(false);
                } else {
                    cbType13.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 13) {
                    cbType14.setText(MainActivity.vehicleCategories.get(13));
                    cbType14.setTag(false);
                } else {
                    cbType14.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 14) {
                    cbType15.setText(MainActivity.vehicleCategories.get(14));
                    cbType15.setTag(false);
                } else {
                    cbType15.setVisibility(View.GONE);
                }

                if (MainActivity.vehicleCategories.size() > 15) {
                    cbType16.setText(MainActivity.vehicleCategories.get(15));
                    cbType16.setTag(false);
                } else {
                    cbType16.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 16) {
                    cbType17.setText(MainActivity.vehicleCategories.get(16));
                    cbType17.setTag(false);
                } else {
                    cbType17.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 17) {
                    cbType18.setText(MainActivity.vehicleCategories.get(17));
                    cbType18.setTag(false);
                } else {
                    cbType18.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 18) {
                    cbType19.setText(MainActivity.vehicleCategories.get(18));
                    cbType19.setTag(false);
                } else {
                    cbType19.setVisibility(View.GONE);
                }
                if (MainActivity.vehicleCategories.size() > 19) {
                    cbType20.setText(MainActivity.vehicleCategories.get(19));
                    cbType20.setTag(false);
                } else {
                    cbType20.setVisibility(View.GONE);
                }
            } else if(MainActivity.vehicleCategories.size() != 0) {
                List<CategoryClass> categories = new ArrayList<>();
                for (String displayText : MainActivity.driverCategories) {
                    if(categories.size() >= 20)
                        break;
                    categories.add(new CategoryClass(displayText, true));
                }
                for (String displayText : MainActivity.vehicleCategories) {
                    if(categories.size() >= 20)
                        break;
                    categories.add(new CategoryClass(displayText, false));
                }
                if (categories.size() > 0) {
                    cbType1.setText(categories.get(0).displayText);
                    cbType1.setTag(categories.get(0).isDriver);
                } else {
                    cbType1.setVisibility(View.GONE);
                }
                if (categories.size() > 1) {
                    cbType2.setText(categories.get(1).displayText);
                    cbType2.setTag(categories.get(1).isDriver);
                } else {
                    cbType2.setVisibility(View.GONE);
                }
                if (categories.size() > 2) {
                    cbType3.setText(categories.get(2).displayText);
                    cbType3.setTag(categories.get(2).isDriver);
                } else {
                    cbType3.setVisibility(View.GONE);
                }
                if (categories.size() > 3) {
                    cbType4.setText(categories.get(3).displayText);
                    cbType4.setTag(categories.get(3).isDriver);
                } else {
                    cbType4.setVisibility(View.GONE);
                }
                if (categories.size() > 4) {
                    cbType5.setText(categories.get(4).displayText);
                    cbType5.setTag(categories.get(4).isDriver);
                } else {
                    cbType5.setVisibility(View.GONE);
                }
                if (categories.size() > 5) {
                    cbType6.setText(categories.get(5).displayText);
                    cbType6.setTag(categories.get(5).isDriver);
                } else {
                    cbType6.setVisibility(View.GONE);
                }
                if (categories.size() > 6) {
                    cbType7.setText(categories.get(6).displayText);
                    cbType7.setTag(categories.get(6).isDriver);
                } else {
                    cbType7.setVisibility(View.GONE);
                }
                if (categories.size() > 7) {
                    cbType8.setText(categories.get(7).displayText);
                    cbType8.setTag(categories.get(7).isDriver);
                } else {
                    cbType8.setVisibility(View.GONE);
                }
                if (categories.size() > 8) {
                    cbType9.setText(categories.get(8).displayText);
                    cbType9.setTag(categories.get(8).isDriver);
                } else {
                    cbType9.setVisibility(View.GONE);
                }
                if (categories.size() > 9) {
                    cbType10.setText(categories.get(9).displayText);
                    cbType10.setTag(categories.get(9).isDriver);
                } else {
                    cbType10.setVisibility(View.GONE);
                }
                if (categories.size() > 10) {
                    cbType11.setText(categories.get(10).displayText);
                    cbType11.setTag(categories.get(10).isDriver);
                } else {
                    cbType11.setVisibility(View.GONE);
                }
                if (categories.size() > 11) {
                    cbType12.setText(categories.get(11).displayText);
                    cbType12.setTag(categories.get(11).isDriver);
                } else {
                    cbType12.setVisibility(View.GONE);
                }
                if (categories.size() > 12) {
                    cbType13.setText(categories.get(12).displayText);
                    cbType13.setTag(categories.get(12).isDriver);
                } else {
                    cbType13.setVisibility(View.GONE);
                }
                if (categories.size() > 13) {
                    cbType14.setText(categories.get(13).displayText);
                    cbType14.setTag(categories.get(13).isDriver);
                } else {
                    cbType14.setVisibility(View.GONE);
                }
                if (categories.size() > 14) {
                    cbType15.setText(categories.get(14).displayText);
                    cbType15.setTag(categories.get(14).isDriver);
                } else {
                    cbType15.setVisibility(View.GONE);
                }

                if (categories.size() > 15) {
                    cbType16.setText(categories.get(15).displayText);
                    cbType16.setTag(categories.get(15).isDriver);
                } else {
                    cbType16.setVisibility(View.GONE);
                }
                if (categories.size() > 16) {
                    cbType17.setText(categories.get(16).displayText);
                    cbType17.setTag(categories.get(16).isDriver);
                } else {
                    cbType17.setVisibility(View.GONE);
                }
                if (categories.size() > 17) {
                    cbType18.setText(categories.get(17).displayText);
                    cbType18.setTag(categories.get(17).isDriver);
                } else {
                    cbType18.setVisibility(View.GONE);
                }
                if (categories.size() > 18) {
                    cbType19.setText(categories.get(18).displayText);
                    cbType19.setTag(categories.get(18).isDriver);
                } else {
                    cbType19.setVisibility(View.GONE);
                }
                if (categories.size() > 19) {
                    cbType20.setText(categories.get(19).displayText);
                    cbType20.setTag(categories.get(19).isDriver);
                } else {
                    cbType20.setVisibility(View.GONE);
                }
            }else {
                if (MainActivity.driverCategories.size() > 0) {
                    cbType1.setText(MainActivity.driverCategories.get(0));
                    cbType1.setTag(true);
                } else {
                    cbType1.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 1) {
                    cbType2.setText(MainActivity.driverCategories.get(1));
                    cbType2.setTag(true);
                } else {
                    cbType2.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 2) {
                    cbType3.setText(MainActivity.driverCategories.get(2));
                    cbType3.setTag(true);
                } else {
                    cbType3.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 3) {
                    cbType4.setText(MainActivity.driverCategories.get(3));
                    cbType4.setTag(true);
                } else {
                    cbType4.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 4) {
                    cbType5.setText(MainActivity.driverCategories.get(4));
                    cbType5.setTag(true);
                } else {
                    cbType5.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 5) {
                    cbType6.setText(MainActivity.driverCategories.get(5));
                    cbType6.setTag(true);
                } else {
                    cbType6.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 6) {
                    cbType7.setText(MainActivity.driverCategories.get(6));
                    cbType7.setTag(true);
                } else {
                    cbType7.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 7) {
                    cbType8.setText(MainActivity.driverCategories.get(7));
                    cbType8.setTag(true);
                } else {
                    cbType8.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 8) {
                    cbType9.setText(MainActivity.driverCategories.get(8));
                    cbType9.setTag(true);
                } else {
                    cbType9.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 9) {
                    cbType10.setText(MainActivity.driverCategories.get(9));
                    cbType10.setTag(true);
                } else {
                    cbType10.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 10) {
                    cbType11.setText(MainActivity.driverCategories.get(10));
                    cbType11.setTag(true);
                } else {
                    cbType11.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 11) {
                    cbType12.setText(MainActivity.driverCategories.get(11));
                    cbType12.setTag(true);
                } else {
                    cbType12.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 12) {
                    cbType13.setText(MainActivity.driverCategories.get(12));
                    cbType13.setTag(true);
                } else {
                    cbType13.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 13) {
                    cbType14.setText(MainActivity.driverCategories.get(13));
                    cbType14.setTag(true);
                } else {
                    cbType14.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 14) {
                    cbType15.setText(MainActivity.driverCategories.get(14));
                    cbType15.setTag(true);
                } else {
                    cbType15.setVisibility(View.GONE);
                }

                if (MainActivity.driverCategories.size() > 15) {
                    cbType16.setText(MainActivity.driverCategories.get(15));
                    cbType16.setTag(true);
                } else {
                    cbType16.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 16) {
                    cbType17.setText(MainActivity.driverCategories.get(16));
                    cbType17.setTag(true);
                } else {
                    cbType17.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 17) {
                    cbType18.setText(MainActivity.driverCategories.get(17));
                    cbType18.setTag(true);
                } else {
                    cbType18.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 18) {
                    cbType19.setText(MainActivity.driverCategories.get(18));
                    cbType19.setTag(true);
                } else {
                    cbType19.setVisibility(View.GONE);
                }
                if (MainActivity.driverCategories.size() > 19) {
                    cbType20.setText(MainActivity.driverCategories.get(19));
                    cbType20.setTag(true);
                } else {
                    cbType20.setVisibility(View.GONE);
                }
            }
        }


        // Ekstra mode hides the preorder and options sections whatever the earlier settings chose.
        if (AppSettings.getEnableEkstraMode()) {
            findViewById(R.id.setPreorder).setVisibility(View.GONE);
            findViewById(R.id.llOptions).setVisibility(View.GONE);
        }

        // The card promo is shown only when IPay payments are enabled.
        findViewById(R.id.master_card_promo_booking_overview).setVisibility(AppSettings.getEnablePaymentTypeIPay() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the loading dialog while the selected IPay card is requested and hides it when the
     * result callback fires. showSelectPaymentTypeDialog reads the card from the
     * IPayPaymentDetails preferences, not from this call.
     */
    private void setIPayPaymentDetails() {
        IPayPaymentCardDetails iPayPaymentCardDetails = new IPayPaymentCardDetails(new IPayPaymentCardDetailsInterface() {
            @Override
            public void onIPayGetPaymentCardDetailsStart() {
                loadingDialog.showLoading("", null);
            }

            @Override
            public void onIPayGetPaymentCardDetailsResult() {
                loadingDialog.hideLoading();
            }
        }, getApplicationContext());

        iPayPaymentCardDetails.getSelectedIPayCard();
    }

    /**
     * Builds the card summary for the payment sheet. IPay takes it from preferences. Monri offers
     * its default card only when the CVC is non-null, not "0" and at least 3 characters long; a
     * CVC of "12" shows no card. A new sheet is created only when none exists or the current one
     * is not visible, so repeated taps do not stack sheets.
     */
    private void showSelectPaymentTypeDialog(){
        String cardNumber = "", cardType = "";

        if(AppSettings.getEnablePaymentTypeIPay()) {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("IPayPaymentDetails", MODE_PRIVATE);
            cardNumber = sharedPreferences.getString("iPaySelectedCardNumber", "");
            cardType = sharedPreferences.getString("iPaySelectedCardType", "");
        }else if (AppSettings.getEnablePaymentTypeMonri()) {
            if(defaultMonriPaymentCard != null && defaultMonriPaymentCard.getCVC() != null && !defaultMonriPaymentCard.getCVC().equals("0") && defaultMonriPaymentCard.getCVC().length() >= 3) {
                cardType = defaultMonriPaymentCard.getBrand();
                cardNumber = defaultMonriPaymentCard.getLast4();
            }
        }

        if (bottomSheetDialog == null || !bottomSheetDialog.isVisible()) {
            bottomSheetDialog = new PaymentTypeBottomSheetDialog(cardNumber, cardType, new PaymentTypeBottomSheetDialog.PaymentTypeInterface() {
                @Override
                public void setPaymentDetails(String selectedPaymentType, String paymentCardType, String paymentCardMask) {
                    paymentType = selectedPaymentType;
                    paymentSelectedCardType = paymentCardType;
                    paymentSelectedCardNumber = paymentCardMask;
                    // Picking a payment type submits the booking at once with the values just
                    // stored.
                    performTaskOnce();
                }

                @Override
                public void openCardDetails() {
                    // IPay card management opens only after its terms have been accepted.
                    // Otherwise the terms screen opens without a result. Both card screens use
                    // request code 12, but onActivityResult only acts on that code for Monri.
                    if(AppSettings.getEnablePaymentTypeIPay()) {
                        if (getApplicationContext().getSharedPreferences("PaymentTermsAndConditions", MODE_PRIVATE).getBoolean("IPayTermsAndConditionsAccepted", false)) {
                            Intent intent = new Intent(getApplicationContext(), IPayActivity.class);
                            startActivityForResult(intent, 12);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), ActivityTermsAndConditions.class);
                            startActivity(intent);
                        }
                    }else if (AppSettings.getEnablePaymentTypeMonri()) {
                        Intent intent = new Intent(getApplicationContext(), MonriPaymentCardListActivity.class);
                        startActivityForResult(intent, 12);
                    }
                }
            });
            bottomSheetDialog.show(getSupportFragmentManager(), "PAYMENT_SHEET_DIALOG");
        }
    }

    /**
     * Reads the card list saved as JSON with Gson and returns the first card flagged as default
     * whose CVC is non-null and not "0". Returns null when nothing is stored or no card qualifies.
     * Unlike showSelectPaymentTypeDialog and bookNow, it does not check the CVC length.
     */
    private MonriPaymentCardModel getDefaultMonriPaymentCard(){
        SharedPreferences sharedPreferences = getSharedPreferences("MonriPaymentCards", MODE_PRIVATE);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<MonriPaymentCardModel>>() {}.getType();
        List<MonriPaymentCardModel> monriPaymentCards;

        String json = sharedPreferences.getString("MonriPaymentCardsList","");

        if(!json.equals("")){
            monriPaymentCards = gson.fromJson(json, listType);
        }else{
            monriPaymentCards = new ArrayList<>();
        }

        if(monriPaymentCards.size() > 0) {
            for (MonriPaymentCardModel monriPaymentCard : monriPaymentCards) {
                if (monriPaymentCard.isDefaultPaymentCard()) {
                    if (monriPaymentCard.getCVC() != null && !monriPaymentCard.getCVC().equals("0")) {
                        return monriPaymentCard;
                    }
                }
            }
        }
        return null;
    }

    /**
     * -1 marks the parts a picker did not supply. A date pick has hourOfDay -1, so the date
     * formatter is chosen and only year, month and day are set. The month is zero-based as in
     * Calendar, and the stored time of day is kept. A time pick has year -1, so only the hour and
     * minute change and the time label is updated.
     */
    private void changePreOrderDateTime(int year, int month, int day, int hourOfDay, int minute){
        Calendar currentDateTime = Calendar.getInstance();
        SimpleDateFormat format = hourOfDay == -1 ? dateFormat : timeFormat;

        try {
            if(year != -1){
                calendar.set(year, month, day);
                tvPreOrderDate.setText(format.format(calendar.getTime()));
            }else {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                tvPreOrderTime.setText(format.format(calendar.getTime()));
            }

            currentDateTime.setTimeInMillis(System.currentTimeMillis());

            // The date picker blocks past days, but the time picker has no minimum, so a past
            // moment can only be caught here. Closing the dialog resets the time and its label to
            // the current time.
            if (calendar.before(currentDateTime)) {
                hapticDialog.showHapticDialog(AppSettings.getAppName(), getResources().getString(R.string.time_in_past_alert), HapticDialog.HapticDialogButtonType.Close, (response, dialogType, object) -> {
                    // The reset runs when the warning closes, using the moment captured when the
                    // check was made. The date label is not rewritten here.
                    calendar.setTimeInMillis(currentDateTime.getTimeInMillis());
                    tvPreOrderTime.setText(String.format(Locale.UK, "%02d:%02d", currentDateTime.get(Calendar.HOUR_OF_DAY), currentDateTime.get(Calendar.MINUTE)));
                }, HapticDialog.HapticDialogType.DoNothing);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this screen and then lets the support library handle the up navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Returns true only when Integer.parseInt succeeds. "2,5", " 3" and null all give false
     * because any exception counts as failure.
     */
    private boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Always books without time-to-destination confirmation. Only the closing callback of the
     * time-of-arrival dialog sends true.
     */
    private void performTaskOnce() {
        bookNow(bookingView, false);
    }

    /**
     * Disables the button before anything else. Anonymous mode comes from the
     * enable_anonymous_orders string resource and applies only when logged out; Ekstra mode always
     * turns it on. Without login or anonymous mode, the form is cached in UnregisterSettings with
     * status "true" and login opens with request code 0. The destination, child count and payment
     * choice are not cached. Otherwise an AddTarget request is built and sent.
     */
    public void bookNow(View v, boolean confirmTimeToDestination) {
        bookBtn.setEnabled(false);
        bookBtn.setClickable(false);
        UnregisterSettings unregisterSettings = UnregisterSettings.getInstance(this);
        Settings settings = Settings.getInstance(this);
        Boolean enableAnonymousOrders = getResources().getString(R.string.enable_anonymous_orders).equals("true") && !isLoggedIn();
        if(AppSettings.getEnableEkstraMode())
            enableAnonymousOrders = true;

        if (!isLoggedIn() && !enableAnonymousOrders) {// not logged in
            unregisterSettings.setStatus("true");
            unregisterSettings.setAddress(pickupAddress);
            unregisterSettings.setLat(String.valueOf(lat));
            unregisterSettings.setLon(String.valueOf(lon));
            unregisterSettings.setType1(String.valueOf(cbType1.isChecked()));
            unregisterSettings.setType2(String.valueOf(cbType2.isChecked()));
            unregisterSettings.setType3(String.valueOf(cbType3.isChecked()));
            unregisterSettings.setType4(String.valueOf(cbType4.isChecked()));
            unregisterSettings.setType5(String.valueOf(cbType5.isChecked()));
            unregisterSettings.setType6(String.valueOf(cbType6.isChecked()));
            unregisterSettings.setType7(String.valueOf(cbType7.isChecked()));
            unregisterSettings.setType8(String.valueOf(cbType8.isChecked()));
            unregisterSettings.setType9(String.valueOf(cbType9.isChecked()));
            unregisterSettings.setType10(String.valueOf(cbType10.isChecked()));
            unregisterSettings.setType11(String.valueOf(cbType11.isChecked()));
            unregisterSettings.setType12(String.valueOf(cbType12.isChecked()));
            unregisterSettings.setType13(String.valueOf(cbType13.isChecked()));
            unregisterSettings.setType14(String.valueOf(cbType14.isChecked()));
            unregisterSettings.setType15(String.valueOf(cbType15.isChecked()));
            unregisterSettings.setType16(String.valueOf(cbType16.isChecked()));
            unregisterSettings.setType17(String.valueOf(cbType17.isChecked()));
            unregisterSettings.setType18(String.valueOf(cbType18.isChecked()));
            unregisterSettings.setType19(String.valueOf(cbType19.isChecked()));
            unregisterSettings.setType20(String.valueOf(cbType20.isChecked()));
            unregisterSettings.setPersons(String.valueOf(sbNumberOfPeople.getProgress()));
            unregisterSettings.setTime(calendar.getTimeInMillis());
            unregisterSettings.setNote(etNote.getText().toString());
            unregisterSettings.setTimeSeek(null);
            startActivityForResult(new Intent(this, ActivityLogin.class), 0);
        } else {
            // Send to the alternate host if one is selected and enabled
            SendMessageTask sendMessageTask;
            if(idAlternateHost > 0 && Model.alternateHosts != null && Model.alternateHosts.size() > 0) {
                String serviceUrl = null;

                for(AlternateHost ah : Model.alternateHosts){
                    if(ah.IsEnabled && ah.IdAlternateHost == idAlternateHost){
                        serviceUrl = "https://" + ah.ConnectionUrl + "/NetCabAppServer.asmx/";
                        break;
                    }
                }

                sendMessageTask = new SendMessageTask(this, getApplicationContext(), serviceUrl, true);
            }else {
                sendMessageTask = new SendMessageTask(this, getApplicationContext());
            }
            // The loading dialog stays up until onResponse hides it.
            loadingDialog.showLoading("", null);
            if (calendar == null) {
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
            }
            AddTarget addTarget = new AddTarget(getApplicationContext());
            // For each category, setTypeN is its checked state. setTypeVehicleN is true only when
            // the box is checked and its tag is false, meaning a vehicle category: a checked
            // driver box sends typeN true and typeVehicleN false, and a box with a null tag sends
            // false. Monri card data is attached only for CREDIT_CARD payments with a stored card
            // whose CVC is at least 3 characters.
            addTarget.setEmail(settings.getEmail()).setPassword(settings.getPassword()).setPhoneNumber(settings.getMobile()).setAuthenticatedUserId(settings.getAuthenticatedUserId()).setAddress(pickupAddress).setLat(lat).setLon(lon).setDestinationAddress(destinationAddress)
                    .setDestinationLat(destinationLat)
                    .setDestinationLon(destinationLon)
                    .setType1(cbType1.isChecked())
                    .setType2(cbType2.isChecked()).setType3(cbType3.isChecked())
                    .setType4(cbType4.isChecked()).setType5(cbType5.isChecked())
                    .setType6(cbType6.isChecked()).setType7(cbType7.isChecked())
                    .setType8(cbType8.isChecked()).setType9(cbType9.isChecked())
                    .setType10(cbType10.isChecked()).setType11(cbType11.isChecked())
                    .setType12(cbType12.isChecked()).setType13(cbType13.isChecked())
                    .setType14(cbType14.isChecked()).setType15(cbType15.isChecked())
                    .setType16(cbType16.isChecked()).setType17(cbType17.isChecked())
                    .setType18(cbType18.isChecked()).setType19(cbType19.isChecked())
                    .setType20(cbType20.isChecked())
                    .setTypeVehicle1(cbType1.getTag() != null && !(boolean) cbType1.getTag() && cbType1.isChecked())
                    .setTypeVehicle2(cbType2.getTag() != null && !(boolean) cbType2.getTag() && cbType2.isChecked())
                    .setTypeVehicle3(cbType3.getTag() != null && !(boolean) cbType3.getTag() && cbType3.isChecked())
                    .setTypeVehicle4(cbType4.getTag() != null && !(boolean) cbType4.getTag() && cbType4.isChecked())
                    .setTypeVehicle5(cbType5.getTag() != null && !(boolean) cbType5.getTag() && cbType5.isChecked())
                    .setTypeVehicle6(cbType6.getTag() != null && !(boolean) cbType6.getTag() && cbType6.isChecked())
                    .setTypeVehicle7(cbType7.getTag() != null && !(boolean) cbType7.getTag() && cbType7.isChecked())
                    .setTypeVehicle8(cbType8.getTag() != null && !(boolean) cbType8.getTag() && cbType8.isChecked())
                    .setTypeVehicle9(cbType9.getTag() != null && !(boolean) cbType9.getTag() && cbType9.isChecked())
                    .setTypeVehicle10(cbType10.getTag() != null && !(boolean) cbType10.getTag() && cbType10.isChecked())
                    .setTypeVehicle11(cbType11.getTag() != null && !(boolean) cbType11.getTag() && cbType11.isChecked())
                    .setTypeVehicle12(cbType12.getTag() != null && !(boolean) cbType12.getTag() && cbType12.isChecked())
                    .setTypeVehicle13(cbType13.getTag() != null && !(boolean) cbType13.getTag() && cbType13.isChecked())
                    .setTypeVehicle14(cbType14.getTag() != null && !(boolean) cbType14.getTag() && cbType14.isChecked())
                    .setTypeVehicle15(cbType15.getTag() != null && !(boolean) cbType15.getTag() && cbType15.isChecked())
                    .setTypeVehicle16(cbType16.getTag() != null && !(boolean) cbType16.getTag() && cbType16.isChecked())
                    .setTypeVehicle17(cbType17.getTag() != null && !(boolean) cbType17.getTag() && cbType17.isChecked())
                    .setTypeVehicle18(cbType18.getTag() != null && !(boolean) cbType18.getTag() && cbType18.isChecked())
                    .setTypeVehicle19(cbType19.getTag() != null && !(boolean) cbType19.getTag() && cbType19.isChecked())
                    .setTypeVehicle20(cbType20.getTag() != null && !(boolean) cbType20.getTag() && cbType20.isChecked())
                    .setRemark(etNote.getText().toString())
                    .setPreorder(rbLater.isChecked())
                    .setConfirmTimeToDestination(confirmTimeToDestination)
                    .setNumberOfPeople(sbNumberOfPeople.getProgress())
                    .setNumberOfKids(sbNumberOfKids.getProgress())
                    .setBookAtTime(calendar.getTime())
                    .setEnableCompanyOrders(getResources().getBoolean(R.bool.check_company_order_enabled))
                    .setCompanyOrder(orderOnCompany.isChecked())
                    .setPaymentType(paymentType)
                    .setPaymentCardType(paymentSelectedCardType)
                    .setPaymentCardMask(paymentSelectedCardNumber)
                    .setPaymentCardMonriData((paymentType.equals("CREDIT_CARD")) ? (defaultMonriPaymentCard != null && defaultMonriPaymentCard.getCVC().length() >= 3) ? defaultMonriPaymentCard : null : null);


            // When the vehicle-type flag is on, these calls set the typeVehicle values from the
            // separate vehicle-type boxes on the same builder, after the category-based values
            // above.
            if (getResources().getBoolean(R.bool.enable_vehicle_types)) {
                addTarget
                        .setTypeVehicle1(cbVehicleType1.isChecked()).setTypeVehicle2(cbVehicleType2.isChecked()).setTypeVehicle3(cbVehicleType3.isChecked())
                        .setTypeVehicle4(cbVehicleType4.isChecked()).setTypeVehicle5(cbVehicleType5.isChecked())
                        .setTypeVehicle6(cbVehicleType6.isChecked()).setTypeVehicle7(cbVehicleType7.isChecked())
                        .setTypeVehicle8(cbVehicleType8.isChecked()).setTypeVehicle9(cbVehicleType9.isChecked())
                        .setTypeVehicle10(cbVehicleType10.isChecked()).setTypeVehicle11(cbVehicleType11.isChecked())
                        .setTypeVehicle12(cbVehicleType12.isChecked()).setTypeVehicle13(cbVehicleType13.isChecked())
                        .setTypeVehicle14(cbVehicleType14.isChecked()).setTypeVehicle15(cbVehicleType15.isChecked())
                        .setTypeVehicle16(cbVehicleType16.isChecked()).setTypeVehicle17(cbVehicleType17.isChecked())
                        .setTypeVehicle18(cbVehicleType18.isChecked()).setTypeVehicle19(cbVehicleType19.isChecked())
                        .setTypeVehicle20(cbVehicleType20.isChecked());
            }

            // Anonymous orders send the Android id as the IMEI value. The permission request does
            // not block, so the id is set whether or not the permission has been granted yet, and
            // any exception only skips the id. Logged-in orders send an empty IMEI with anonymous
            // orders off.
            if (enableAnonymousOrders && !isLoggedIn()) {
                if (!permission.checkReadPhoneStatePermission()) {
                    permission.requestPermissionReadPhoneState();// request the permission
                    try {
                        addTarget.setImei(new AndroidId(this).getAndroidId()).setEnableAnonymousOrders(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    addTarget.setImei(new AndroidId(this).getAndroidId()).setEnableAnonymousOrders(true);
                }
            } else {
                addTarget.setImei("").setEnableAnonymousOrders(false);
            }

            // The unit id is added only when it is non-null and non-empty.
            if (unitId != null && unitId.length() > 0) {
                addTarget.setUnitId(unitId);
            }

            sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, addTarget);
        }
    }

    /**
     * Handles two kinds of reply. A company-orders reply only updates the checkbox and returns.
     * Any other reply is cast to LoginResponse, which it must be, and becomes a dialog message
     * unless the target was added. The loading dialog is hidden and the time-of-arrival flag
     * cleared for every reply, including the company-orders one.
     */
    @Override
    public void onResponse(TaxiMessage request, TaxiMessageResponse response) {
        if (loadingDialog != null)
            loadingDialog.hideLoading();

        targetTimeToDestinationReceived = false;

        if (response instanceof UserHasCompanyOrdersResponse) {
            UserHasCompanyOrdersResponse userHasCompanyOrdersResponse = (UserHasCompanyOrdersResponse) response;
            if (userHasCompanyOrdersResponse.getUserHasCompanyOrders()) {
                UserHasCompanyOrders.hasCompanyOrders = true;
                // Even when the user has company orders, the checkbox stays hidden if BlokTaxi
                // payment is enabled. The static hasCompanyOrders flag is still set.
                orderOnCompany.setVisibility(AppSettings.getEnablePaymentTypeBlokTaxi() ? View.GONE : View.VISIBLE);
            } else {
                orderOnCompany.setVisibility(View.GONE);
                UserHasCompanyOrders.hasCompanyOrders = false;
            }
            return;
        }

        LoginResponse loginResponse = (LoginResponse) response;
        String dialogMessage;
        // An unverified login is checked first, before any target status, and leaves the button
        // disabled.
        if (loginResponse.getLoginStatus() == LoginResponse.LOGIN_NOT_VERIFIED) {
            dialogMessage = getResources().getString(R.string.dialog_login_not_verified_error);
        } else if (response instanceof AddTargetResponse && response.getResponse() == TaxiMessageResponse.RESPONSE_OK
                && ((AddTargetResponse) response).getTargetStatus() == AddTargetResponse.TARGET_ADDED) {

            Log.d(TAG, "TARGET_STATUS_ADDED");

            // Reset cached target data
            UnregisterSettings unregisterSettings = UnregisterSettings.getInstance(this);
            unregisterSettings.setDevicebook("2");
            unregisterSettings.setStatus(Boolean.toString(false));
            unregisterSettings.setAddress(null);
            unregisterSettings.setLat(null);
            unregisterSettings.setLon(null);
            unregisterSettings.setType1(null);
            unregisterSettings.setType2(null);
            unregisterSettings.setType3(null);
            unregisterSettings.setType4(null);
            unregisterSettings.setType5(null);
            unregisterSettings.setType6(null);
            unregisterSettings.setType7(null);
            unregisterSettings.setType8(null);
            unregisterSettings.setType9(null);
            unregisterSettings.setType10(null);
            unregisterSettings.setType11(null);
            unregisterSettings.setType12(null);
            unregisterSettings.setType13(null);
            unregisterSettings.setType14(null);
            unregisterSettings.setType15(null);
            unregisterSettings.setType16(null);
            unregisterSettings.setType17(null);
            unregisterSettings.setType18(null);
            unregisterSettings.setType19(null);
            unregisterSettings.setType20(null);

            unregisterSettings.setPersons(null);
            unregisterSettings.setTime(-1);
            unregisterSettings.setNote(null);
            unregisterSettings.setTimeSeek(null);
            unregisterSettings.setV(true);

            if (AppSettings.getEnableEkstraMode()) {
                Settings settings = Settings.getInstance(getApplicationContext());
                HashMap<String, Object> params = new HashMap<>();
                params.put("EkstraIdAppUser", settings.getEkstraIdAppUser());
                params.put("ServiceHost", SendMessageTask.currentConnection);
                params.put("IdTarget", ((AddTargetResponse) response).getIdTarget());
            }

            // The destination coordinates are saved here after being blanked in onCreate, and the
            // new target id is stored on MainActivity before this screen finishes.
            Settings settings = Settings.getInstance(getApplicationContext());
            settings.setDestinationLat(String.valueOf(destinationLat));
            settings.setDestinationLon(String.valueOf(destinationLon));

            MainActivity.idTarget = ((AddTargetResponse) response).getIdTarget();
            MainActivity.returnedFromBooking = true;

            Intent main = new Intent(this, MainActivity.class);
            main.putExtra("completetomain", true);
            main.putExtra("enableLoginLogout", false);
            main.putExtra("latitude", lat);
            main.putExtra("longitude", lon);
            main.putExtra("location", pickupAddress);
            main.putExtra("loginactive", isLoggedIn());
            main.putExtra("bookComplete", true);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // A Booking record built from the stored email and password with the value "true" is
            // added through DatabaseHandler, and then RESULT_OK is returned with the main intent.
            DatabaseHandler db = new DatabaseHandler(this);

            Booking bookingComplete = new Booking(settings.getEmail(),
                    settings.getPassword(), "true");

            db.addStatus(bookingComplete);
            setResult(RESULT_OK, main);
            finish();
            return;

        } else if (response instanceof AddTargetResponse && response.getResponse() == TaxiMessageResponse.RESPONSE_OK
                && ((AddTargetResponse) response).getTargetStatus() == AddTargetResponse.TARGET_OUT_OF_SERVICE_AREA) {
            Log.d(TAG, "TARGET_OUT_OF_SERVICE_AREA");
            dialogMessage = getResources().getString(R.string.dialog_out_of_service_area);
            bookBtn.setEnabled(true);
            bookBtn.setClickable(true);
            processClick = true;
        } else if (response instanceof AddTargetResponse && response.getResponse() == TaxiMessageResponse.RESPONSE_OK
                && ((AddTargetResponse) response).getTargetStatus() == AddTargetResponse.TARGET_TIME_OF_ARRIVAL) {
            Log.d(TAG, "TARGET_TIME_TO_DESTINATION_RECEIVED");
            dialogMessage = "Time of Arrival is " + (((AddTargetResponse) response).getTargetTimeOfArrival());
            targetTimeToDestinationReceived = true;
        } else if (response.getResponse() == TaxiMessageResponse.RESPONSE_NO_CONNECTION) {
            Log.d(TAG, "RESPONSE_ERROR_NO_CONNECTIVITY");
            dialogMessage = getResources().getString(R.string.dialog_connectivity_error);
        } else {
            Log.d(TAG, "generic: " + response.getResponse());
            dialogMessage = getResources().getString(R.string.dialog_error_message);
            bookBtn.setEnabled(true);
            bookBtn.setClickable(true);
            processClick = true;
        }

        // Every branch that did not return shows this dialog. The flag is read when the dialog
        // closes, so a reply handled in the meantime, such as the company-orders one, clears it
        // and stops the resend.
        new HapticDialog(this).showHapticDialog(getResources().getString(R.string.dialog_title), dialogMessage, HapticDialog.HapticDialogButtonType.Close, (dialogResponse, dialogType, object) -> {
            if(targetTimeToDestinationReceived) {
                Toast.makeText(getApplicationContext(), "OK", Toast.LENGTH_LONG).show();
                bookNow(null, true);
            }
        }, HapticDialog.HapticDialogType.DoNothing);
    }

    /**
     * Only user drags are handled; setProgress calls from code report fromUser as false, so they
     * do not loop back in. At least one adult is kept while there are no children. Dragging adults
     * to 0 with 0 children snaps back to 1. Dragging children to 0 with 0 adults raises adults to
     * 1.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar.getId() == R.id.sbNumberOfPeople) {
                if (progress == 0 &&
                        sbNumberOfKids.getProgress() == 0) {
                    seekBar.setProgress(1);
                    tvNumberOfPeopleSelected.setText("1");
                } else {
                    tvNumberOfPeopleSelected.setText(Integer.toString(progress));
                }
            } else if (seekBar.getId() == R.id.sbNumberOfKids) {
                if (progress == 0 && sbNumberOfPeople.getProgress() == 0) {
                    sbNumberOfPeople.setProgress(1);
                    tvNumberOfPeopleSelected.setText("1");
                }
                tvNumberOfKidsSelected.setText(Integer.toString(progress));
            }
        }
    }

    /**
     * The hardware menu key is consumed so no options menu opens. Other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Runs for either seek bar when a drag ends. The price is recalculated only if tariff
     * recalculation by passenger count is enabled and both destination coordinates are above zero.
     * A destination with a negative coordinate is never recalculated here.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (AppSettings.getRecalculateTariffOnNumberOfCustomersChanged() &&
                (destinationLat > 0 && destinationLon > 0)) {
            calculateEstimatedPrice(destinationLat, destinationLon);
        }
    }

    /**
     * Delegates to onBackPressed, so the cached-booking result handling applies.
     */
    public void onBOClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // If a logged-out booking is still cached (status "true"), the result returned to
        // MainActivity is the login flag this screen was opened with. super runs last, so that
        // result is set before the screen finishes.
        MainActivity.returnedFromBooking = false;
        UnregisterSettings unregisterSettings = UnregisterSettings.getInstance(this);
        if (unregisterSettings.getStatus().equals("true")) {
            Intent main = new Intent(this, MainActivity.class);
            main.putExtra("loginactive", mainToSearch);
            setResult(RESULT_OK, main);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Calls bookNow directly, without the processClick, destination and login checks of the
     * listener set in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBookNow) {
            bookNow(v, false);
        }
    }

    /**
     * Opens the pickup search with request code 6, using Google autocomplete when that is the only
     * search allowed. The pickup row is deactivated until onActivityResult returns.
     */
    public void layoutBClicked(View view){
        linearLayoutPickupLocation.setActivated(false);
        if(AppSettings.getExclusivelyUseGoogleSearch())
            startGoogleAddressSearch(6);
        else {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("maintosearch", isLoggedIn());
            startActivityForResult(intent, 6);
        }
    }

    /**
     * Opens the destination search with request code 666. The in-app search gets
     * is_destination_address so it knows which field is being chosen. A result also starts a price
     * estimate.
     */
    public void layoutDestinationClicked(View view){
        linearLayoutDestination.setActivated(false);

        if(AppSettings.getExclusivelyUseGoogleSearch())
            startGoogleAddressSearch(666);
        else {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("is_destination_address", true);
            intent.putExtra("maintosearch", isLoggedIn());
            startActivityForResult(intent, 666);
        }
    }

    /**
     * Asks autocomplete for the address, name and coordinates. Results are limited to the country
     * code given to setCountry and biased to the bounds HelperMethods builds from the current
     * pickup point with the argument 5000.0. The result returns to onActivityResult under the
     * given request code.
     */
    private void startGoogleAddressSearch(int requestCode){
        List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS, Place.Field.NAME, Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields).setCountry("SI").setLocationBias(RectangularBounds.newInstance(HelperMethods.getBoundsFromLocation(new LatLng(lat, lon), 5000.0))).build(BookingOverview.this);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 3 passes its result straight up and closes, 0 is login, 6 is pickup, 666
        // is destination, 12 is payment card management.
        if (requestCode == 3) {
            setResult(RESULT_OK, data);
            finish();
        }else if (requestCode == 0) {// Login asked for by booking: once logged in, the order is booked again
            bookBtn.setEnabled(true);
            bookBtn.setClickable(true);
            processClick = true;
            if (resultCode == RESULT_OK && isLoggedIn())
                bookBtn.performClick();
        }else if (requestCode == 6) {// Pickup location
            // The Google result is shown as "name - address", or as the address alone when the
            // name is null or empty. For example, "Central Station" and "Main St 1" give "Central
            // Station - Main St 1". This branch does not check data for null.
            if(AppSettings.getExclusivelyUseGoogleSearch() && resultCode == RESULT_OK){
                Place place = Autocomplete.getPlaceFromIntent(data);
                String address = place.getName() == null || place.getName().equals("") ? place.getAddress() : place.getName() + " - " + place.getAddress();
                pickupAddress = address;
                tvLocation.setText(address);
                lat =  place.getLatLng().latitude;
                lon = place.getLatLng().longitude;
            }else if(data != null && resultCode == RESULT_OK){
                Bundle bundle = data.getExtras();
                pickupAddress = bundle.getString("searchterm");
                tvLocation.setText(pickupAddress);
                lat = bundle.getDouble("searchLat");
                lon = bundle.getDouble("searchLon");
            }
        }else if (requestCode == 666) {// Destination
            if(AppSettings.getExclusivelyUseGoogleSearch() && resultCode == RESULT_OK){
                Place place = Autocomplete.getPlaceFromIntent(data);
                destinationLat =  place.getLatLng().latitude;
                destinationLon =  place.getLatLng().longitude;
                destinationAddress = place.getName() == null || place.getName().equals("") ? place.getAddress() : place.getName() + " - " + place.getAddress();
                tvDestinationAddress.setText(destinationAddress);
                // Every accepted destination starts a new route request and price estimate.
                calculateEstimatedPrice(destinationLat, destinationLon);
            }else if(resultCode == RESULT_OK){
                Bundle bundle = data.getExtras();
                destinationLat = bundle.getDouble("searchLat");
                destinationLon = bundle.getDouble("searchLon");
                destinationAddress = bundle.getString("searchterm");
                tvDestinationAddress.setText(destinationAddress);
                calculateEstimatedPrice(destinationLat, destinationLon);
            }
        }else if(requestCode == 12){
            // With Monri, both OK and cancelled results reload the default card and reopen the
            // payment sheet, so changes made in the card list are picked up.
            if(AppSettings.getEnablePaymentTypeMonri() && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)){
                defaultMonriPaymentCard = getDefaultMonriPaymentCard();
                showSelectPaymentTypeDialog();
            }
        }
        // Runs after every result, so both rows return to the activated idle state whatever was
        // chosen.
        linearLayoutPickupLocation.setActivated(true);
        linearLayoutDestination.setActivated(true);
    }

    /**
     * Sends the pickup and destination as decimal strings and computes the price in the callback.
     * The pickup must be non-null because this.lat and this.lon are converted with toString.
     */
    private void calculateEstimatedPrice(Double destinationLat, Double destinationLon){
        GetRouteSummaryBetweenPoints request = new GetRouteSummaryBetweenPoints();
        request.setStartLat(this.lat.toString());
        request.setStartLon(this.lon.toString());
        request.setEndLat(Double.toString(destinationLat));
        request.setEndLon(Double.toString(destinationLon));

        // The route summary is fetched off the main thread; the price is worked out and shown
        // when the response arrives.
        SendMessageTask tariffSendMessageTask = new SendMessageTask((routeRequest, response) -> {
            // The route reply is cast without a type check, so this callback expects a
            // GetRouteSummaryBetweenPointsResponse.
            GetRouteSummaryBetweenPointsResponse result = (GetRouteSummaryBetweenPointsResponse) response;

            // Picks the default tariff unless recalculation by passenger count is on and the people
            // seek bar is at or above the configured threshold. The seek bar position when the
            // response arrives therefore changes the price.
            Tariff tariffToCalculate = HelperMethods.getDefaultTariff(!AppSettings.getRecalculateTariffOnNumberOfCustomersChanged() || sbNumberOfPeople.getProgress() < AppSettings.getNumberOfCustomersForNonDefaultTariff());

            // The distance is in metres. Without flat distance: 12500 m at 1.2 per km plus a start
            // fee of 2.5 gives 12.5 * 1.2 + 2.5 = 17.5. With a 3 km flat limit, the first 3000 m
            // are covered by the start fee: (12500 - 3000) / 1000.0 * 1.2 + 2.5 = 13.9, while 2000
            // m gives just 2.5.
            double basePrice = !AppSettings.getEnableTariffCalculationFlatDistance() ?
                    result.getTotalDistance()/1000.0 * tariffToCalculate.getPriceKm() + tariffToCalculate.getStartFee() :
                    tariffToCalculate.getStartFee() + (result.getTotalDistance() >= (AppSettings.getTariffFlatDistanceLimit() * 1000) ? (result.getTotalDistance() - (AppSettings.getTariffFlatDistanceLimit() * 1000))/1000.0 * tariffToCalculate.getPriceKm() : 0);

            // The distance is divided by 1000, not 1000.0. If getTotalDistance returns an integral
            // type, only whole kilometres count here (12500 m gives 12), unlike the fractional
            // kilometres used for basePrice above.
            double priceWithWaitFee = (((result.getTotalDistance() / 1000) * tariffToCalculate.getWaitTimeHour()) / 100.0) + basePrice;
            // With 12 counted kilometres, a getWaitTimeHour of 50 and a base of 17.5, the total is
            // 12 * 50 / 100.0 + 17.5 = 23.5. This value is what the price confirmation dialog
            // shows.
            zandraPrice = priceWithWaitFee;

            NumberFormat twoDecimals = new DecimalFormat("#0.00");
            NumberFormat noDecimals = new DecimalFormat("#0");
            // {0} is the distance in kilometres with two decimals, cast to double first, so 12500
            // m shows as "12.50".
            String priceText = getResources().getString(R.string.str_price_information)
                    .replace("{0}", twoDecimals.format((double) result.getTotalDistance()/1000));

            // With the no-decimals setting, DecimalFormat rounds half-even, so 23.4 shows as "23"
            // and 17.5 as "18". Otherwise both prices show two decimals.
            priceText = !AppSettings.getTariffPriceNoDecimals() ? priceText
                    .replace("{1}", twoDecimals.format(basePrice))
                    .replace("{2}", twoDecimals.format(priceWithWaitFee)) :
                    priceText.replace("{1}", noDecimals.format(basePrice))
                            .replace("{2}", noDecimals.format(priceWithWaitFee));

            // Placeholders {4} and {5} are the two prices scaled by 1.31: a price of 10.00 shows
            // as 13.10. {3} is getTotalTime divided by 60 and formatted without decimals.
            priceText = priceText
                    .replace("{3}", noDecimals.format(result.getTotalTime()/60))
                    .replace("{4}", twoDecimals.format(basePrice*1.31))
                    .replace("{5}", twoDecimals.format(priceWithWaitFee*1.31))
                    .replace("{6}", AppSettings.getDefaultCurrency());

            // The estimate fills the price row, makes it visible and also replaces the company
            // tariff text set in onCreate. Model.estimatedPrice keeps the same text for other
            // screens.
            tvPriceText.setText(priceText);
            moreInfoAboutEstimatedPrice.setVisibility(AppSettings.getEnableMoreInfoAboutEstimatedPrice() ? View.VISIBLE : View.GONE);
            linearLayoutPrice.setVisibility(View.VISIBLE);
            Model.estimatedPrice = priceText;
            Log.d("Booking OverView",  ":::(" + this.lat + "," + this.lon + ")(" + destinationLat + "," + destinationLon + ")" + priceText);
        }, this);
        // Runs on the thread pool executor, so the estimate does not wait for another running
        // SendMessageTask.
        tariffSendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Reads the login state again on every call and caches it in loginActive.
     */
    private Boolean isLoggedIn(){
        loginActive = Settings.getInstance(getApplicationContext())
                .getLoginActive();
        return loginActive;
    }

    /**
     * Returning false declines to create the action mode.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }
}
