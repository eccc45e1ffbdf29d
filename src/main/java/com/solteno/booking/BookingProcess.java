/*
 * Collects a taxi order from the main activity's fields, fills in payment card and category
 * details, and sends it as an AddTarget request through a SendMessageTask on a background thread
 * pool. click checks the destination and login state, may ask the user to confirm the price, sets
 * the card fields and then calls bookNow. bookNow chooses between storing the order and opening
 * login, or building and sending the request. The booking time in calendar, the card fields and
 * the two category flag arrays are state shared across calls, so the card fields must be set
 * before bookNow reads them.
 */
package com.solteno.booking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.MainActivity;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.UnregisterSettings;
import com.solteno.activity.ActivityLogin;
import com.solteno.dialogs.HapticDialog;
import com.solteno.model.Model;
import com.solteno.model.MonriPaymentCardModel;
import com.solteno.requests.AddTarget;
import com.solteno.util.AlternateHost;
import com.solteno.util.AndroidId;
import com.solteno.util.AppSettings;
import com.solteno.util.AppTime;
import com.netinformatika.netcab.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Works directly on public fields of the MainActivity it is given (addresses, coordinates,
 * paymentType, optionList and others), so those must be filled in before click or bookNow runs.
 */
public class BookingProcess {

    MainActivity mainActivity;
    UnregisterSettings unregisterSettings;
    Settings settings;

    /**
     * Booking time sent as BookAtTime; it starts as the construction time and is changed in place
     * by setSystemTime and the date picker.
     */
    Calendar calendar;

    /**
     * Overwritten from the driver note field at the start of every bookNow, so a value set from
     * outside is lost.
     */
    public String remarks = "";
    /**
     * No method of this class changes these counts; they are sent and stored as they stand.
     */
    int numberOfPeople = 1;
    int numberOfKids = 0;

    /**
     * Re-read from preferences at the start of each bookNow.
     */
    int voucherId = 0;
    /**
     * Both card fields are emptied for non-card payment and otherwise set by click, setPaymentType
     * or getIPayDefaultCard; bookNow sends whatever they hold at that moment.
     */
    public String paymentSelectedCardNumber = "";
    public String paymentSelectedCardType = "";
    /**
     * Loaded once in the constructor and only refreshed by setDefaultMonriPaymentCard, so it can
     * lag behind the stored card list.
     */
    MonriPaymentCardModel defaultMonriPaymentCard;

    /**
     * Cache of the last login state read by isLoggedIn.
     */
    Boolean loginActive;


    public BookingProcess(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        unregisterSettings = UnregisterSettings.getInstance(mainActivity);
        settings = Settings.getInstance(mainActivity);
        calendar = Calendar.getInstance();
        // Must come after mainActivity is assigned, because the lookup reads the activity's
        // SharedPreferences.
        defaultMonriPaymentCard = getDefaultMonriPaymentCard();
    }

    /**
     * Re-reads the setting on each call, so a login finished in between is seen at once.
     */
    private Boolean isLoggedIn(){
        loginActive = Settings.getInstance(mainActivity).getLoginActive();
        return loginActive;
    }

    /**
     * Resets the booking time to now; the null check covers a calendar that was never created.
     */
    public void setSystemTime() {
        if (calendar != null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            Log.d("System Time", ":::" + AppTime.getPreOrderDate(calendar.getTime()));
        }
    }

    /**
     * The earliest selectable time and the preset are both the calendar's current value, so
     * calling setSystemTime first lets the picker start from now.
     */
    public void callDateDialog() {
        SimpleDateFormat dayFormatter = new SimpleDateFormat("EEE, d MMM");
        new SingleDateAndTimePickerDialog.Builder(mainActivity)
                .mainColor(mainActivity.getResources().getColor(R.color.colorAccent))
                .setDayFormatter(dayFormatter)
                .curved()
                .minDateRange(calendar.getTime())
                .minutesStep(1)
                .defaultDate(calendar.getTime())
                .title(mainActivity.getString(R.string.Preorder))
                .listener(date -> {
                    Log.d("onDateSelected", ":::" + date);
                    // The chosen date replaces the calendar time in place, marks the order as a
                    // preorder and shows the formatted time in the time field.
                    calendar.setTime(date);
                    mainActivity.isPreOrder = true;
                    mainActivity.TxtTime.setText(AppTime.getPreOrderDate(calendar.getTime()));

                }).display();
    }

    /**
     * Tries three cases in order: login required, destination given, pickup only; when none
     * matches, nothing is booked and no message is shown.
     */
    public void click() {

        // With an obligatory destination, an empty address or a latitude or longitude of exactly 0
        // stops here; for example lat 44.8 with lon 0.0 is rejected.
        if (AppSettings.getEnableDestinationObligatory() && (mainActivity.destinationAddress == null || mainActivity.destinationAddress.length() < 1 ||
                mainActivity.serverDestinationLat.compareTo(0.) == 0 || mainActivity.serverDestinationLon.compareTo(0.) == 0)) {
            mainActivity.hapticDialog.showHapticDialog(mainActivity.getResources().getString(R.string.destination_obligatory_title),
                    mainActivity.getResources().getString(R.string.destination_obligatory_message), HapticDialog.HapticDialogButtonType.Close, (response, type, data) -> {
                    }, HapticDialog.HapticDialogType.DoNothing);
            return;
        }

        // Login is required only when the user is logged out and neither anonymous orders nor
        // Ekstra mode is enabled.
        if ((!isLoggedIn()) && (!AppSettings.getEnableAnonymousOrders()) && (!AppSettings.getEnableEkstraMode())) {
            Intent intent = new Intent(mainActivity, ActivityLogin.class);
            mainActivity.startActivityForResult(intent, MainActivity.REQUEST_LOGIN);
        } else if ((mainActivity.destinationAddress != null && mainActivity.destinationAddress.length() > 1) && (((mainActivity.serverDestinationLat > 0) || (mainActivity.serverDestinationLat < 0)) ||
                ((mainActivity.serverDestinationLon > 0) || (mainActivity.serverDestinationLon < 0)))) {

            // With mandatory price confirmation, bookNow runs only after Yes in the ConfirmPrice
            // dialog, with the card fields set for the payment type as on the path without a
            // destination.
            if(AppSettings.getPriceConfirmationMandatory()) {
                // The callback books only for a Yes on the ConfirmPrice dialog; No just closes it
                // with nothing booked.
                mainActivity.hapticDialog.showHapticDialog(AppSettings.getAppName(), "You can expect to pay " + mainActivity.price + " RSD for this ride", HapticDialog.HapticDialogButtonType.YesNo, (response, type, data) -> {
                    if (type == HapticDialog.HapticDialogType.ConfirmPrice && response == HapticDialog.HapticDialogResponse.Yes) {
                        setPaymentType();
                        bookNow();
                    }
                }, HapticDialog.HapticDialogType.ConfirmPrice);
            } else {

                    // Unlike setPaymentType, this branch uses the cached Monri card without
                    // checking whether Monri payment is enabled.
                    if (mainActivity.paymentType.equals("CREDIT_CARD")) {
                        // With iPay enabled its stored card is used. Otherwise the cached card is
                        // used only if its CVC is present, is not "0" and has at least 3
                        // characters; if not, the card fields keep their earlier values and
                        // booking still proceeds.
                        if (AppSettings.getEnablePaymentTypeIPay()) {
                            getIPayDefaultCard();
                        } else if(defaultMonriPaymentCard != null && defaultMonriPaymentCard.getCVC() != null && !defaultMonriPaymentCard.getCVC().equals("0") && defaultMonriPaymentCard.getCVC().length() >= 3) {
                            paymentSelectedCardNumber = defaultMonriPaymentCard.getLast4();
                            paymentSelectedCardType = defaultMonriPaymentCard.getBrand();
                        }
                        Log.d("setPaymentDetails", ":::" + mainActivity.paymentType);
                        Log.d("setPaymentDetails", ":::" + paymentSelectedCardType);
                        Log.d("setPaymentDetails", ":::" + paymentSelectedCardNumber);
                        bookNow();
                    } else {

                        // Non-card payment sends empty card type and mask.
                        paymentSelectedCardType = "";
                        paymentSelectedCardNumber = "";

                        Log.d("setPaymentDetails", ":::" + mainActivity.paymentType);
                        Log.d("setPaymentDetails", ":::" + paymentSelectedCardType);
                        Log.d("setPaymentDetails", ":::" + paymentSelectedCardNumber);
                        bookNow();
                    }
            }

        } else if ((!mainActivity.pickUpAddress.equals("")) && (mainActivity.serverReturnedLat != 0) && (mainActivity.serverReturnedLon != 0)) {
            setPaymentType();
            bookNow();
        }
    }


    /**
     * For card payment, iPay takes precedence over Monri; when neither applies or the Monri card
     * fails the CVC checks, the card fields keep their earlier values.
     */
    private void setPaymentType() {

        if (mainActivity.paymentType.equals("CREDIT_CARD")) {
            if (AppSettings.getEnablePaymentTypeIPay()) {
                getIPayDefaultCard();
            } else if(AppSettings.getEnablePaymentTypeMonri()) {
                if (defaultMonriPaymentCard != null && defaultMonriPaymentCard.getCVC() != null && !defaultMonriPaymentCard.getCVC().equals("0") && defaultMonriPaymentCard.getCVC().length() >= 3) {
                    paymentSelectedCardNumber = defaultMonriPaymentCard.getLast4();
                    paymentSelectedCardType = defaultMonriPaymentCard.getBrand();
                }
            }
        } else {
            paymentSelectedCardType = "";
            paymentSelectedCardNumber = "";
        }
    }


    /**
     * Overwrites both card fields from the iPay preferences; a missing key gives an empty string.
     */
    public void getIPayDefaultCard() {

        SharedPreferences preferences = mainActivity.getSharedPreferences("IPayPaymentDetails", Context.MODE_PRIVATE);

        paymentSelectedCardNumber = preferences.getString("iPaySelectedCardNumber", "");
        paymentSelectedCardType = preferences.getString("iPaySelectedCardType", "");
    }


    /**
     * Returns the first card in the stored JSON list that is marked default and whose CVC is
     * non-null and not "0", or null; for example [A default CVC "0", B default CVC "123"] returns
     * B. The 3-character CVC length check is left to the callers.
     */
    public MonriPaymentCardModel getDefaultMonriPaymentCard() {

        SharedPreferences preferences = mainActivity.getSharedPreferences("MonriPaymentCards", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        List<MonriPaymentCardModel> newMonriPaymentCardsList;
        Type type = new TypeToken<List<MonriPaymentCardModel>>() {
        }.getType();

        String listString = preferences.getString("MonriPaymentCardsList", "");

        // An empty string means no list was ever stored, which yields an empty list and so a null
        // result.
        if (!listString.equals("")) {
            newMonriPaymentCardsList = gson.fromJson(listString, type);
        } else {
            newMonriPaymentCardsList = new ArrayList<>();
        }

        if (newMonriPaymentCardsList.size() > 0) {
            for (MonriPaymentCardModel newMonriPaymentCardsListItem : newMonriPaymentCardsList) {
                if (newMonriPaymentCardsListItem.isDefaultPaymentCard() && (newMonriPaymentCardsListItem.getCVC() != null && !newMonriPaymentCardsListItem.getCVC().equals("0"))) {
                    return newMonriPaymentCardsListItem;
                }
            }
        }

        return null;
    }

    /**
     * Call after the stored card list changes so later bookings see the new default.
     */
    public void setDefaultMonriPaymentCard() {
        defaultMonriPaymentCard = getDefaultMonriPaymentCard();
    }



    /**
     * Returns 0 when no voucher has been stored.
     */
    private int getVoucherId() {
        SharedPreferences preferences = mainActivity.getSharedPreferences("Voucher", Context.MODE_PRIVATE);

        return preferences.getInt("voucherId", 0);
    }



    /**
     * Books without confirming the time the taxi needs to reach the pickup.
     */
    public void bookNow() {
        bookNow(false);
    }

    /**
     * confirmTimeToDestination: the user agreed to the time the taxi needs to reach the pickup.
     */
    public void bookNow(boolean confirmTimeToDestination) {

        voucherId = getVoucherId();

        remarks = mainActivity.ExtDriverNote.getText().toString();

        Boolean anon;
        // The anonymous-order switch here comes from a string resource, not from AppSettings as in
        // click.
        anon = mainActivity.getResources().getString(R.string.enable_anonymous_orders).equals("true");

        // Anonymous only when logged out with the switch on; Ekstra mode then forces anonymous
        // even for a logged-in user.
        if (!isLoggedIn() && anon)
            anon = true;
        else anon = false;
        if (AppSettings.getEnableEkstraMode()) anon = true;

        // Reached only when logged out, the resource switch is off and Ekstra mode is off.
        if (!isLoggedIn() && !anon) {
            // Not logged in and no anonymous ordering: keep the order data and ask for login
            unregisterSettings.setStatus("true");
            // Pickup address, coordinates, person count, time and note are stored along with the
            // status so the order details survive the login screen.
            unregisterSettings.setAddress(mainActivity.pickUpAddress);
            unregisterSettings.setLat(String.valueOf(mainActivity.serverReturnedLat));
            unregisterSettings.setLon(String.valueOf(mainActivity.serverReturnedLon));

            unregisterSettings.setPersons(String.valueOf(numberOfPeople));
            unregisterSettings.setTime(calendar.getTimeInMillis());
            unregisterSettings.setNote(remarks);
            unregisterSettings.setTimeSeek(null);

            Intent intent = new Intent(mainActivity, ActivityLogin.class);
            mainActivity.startActivityForResult(intent, MainActivity.REQUEST_LOGIN);
        } else {
            SendMessageTask task;
            // An alternate host is considered only when the first sorted marker names a host id
            // above 0 and host entries are loaded.
            if (mainActivity.sortedMarkers != null && mainActivity.sortedMarkers.length > 0 && mainActivity.sortedMarkers[0].AlternateHostId > 0 && Model.alternateHosts != null && Model.alternateHosts.size() > 0) {

                String connectionUrl = null;
                for (AlternateHost ah : Model.alternateHosts) {
                    if (ah.IsEnabled && ah.IdAlternateHost == mainActivity.sortedMarkers[0].AlternateHostId) {
                        // The first enabled host with a matching id is used; its ConnectionUrl is
                        // wrapped with an https scheme and a fixed service path.
                        connectionUrl = "https://" + ah.ConnectionUrl + "/NetCabAppServer.asmx/";
                        break;
                    }
                }
                task = new SendMessageTask(mainActivity, mainActivity, connectionUrl, true);
            } else {
                task = new SendMessageTask(mainActivity, mainActivity);
            }
            // The loading dialog is shown before the request is built.
            mainActivity.loadingDialog.showLoading("", null);
            // Falls back to the current time when no calendar exists.
            if (calendar == null) {
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
            }
            // Must run before setSelectedTargetCategories, which reads the flag arrays this fills.
            setType();
            AddTarget target = new AddTarget(mainActivity);
            // Card type and mask come from whichever earlier step set them; Monri card data is
            // attached only for card payment when the cached card's CVC has at least 3 characters.
            target.setEmail(settings.getEmail())
                    .setPassword(settings.getPassword())
                    .setPhoneNumber(settings.getMobile())
                    .setAuthenticatedUserId(settings.getAuthenticatedUserId())
                    .setAddress(mainActivity.pickUpAddress)
                    .setLat(mainActivity.serverReturnedLat)
                    .setLon(mainActivity.serverReturnedLon)
                    .setDestinationAddress(mainActivity.destinationAddress)
                    .setDestinationLat(mainActivity.serverDestinationLat)
                    .setDestinationLon(mainActivity.serverDestinationLon)
                    .setRemark(remarks)
                    .setPreorder(mainActivity.isPreOrder)
                    .setNumberOfPeople(numberOfPeople)
                    .setNumberOfKids(numberOfKids)
                    .setBookAtTime(calendar.getTime())
                    .setEnableCompanyOrders(mainActivity.getResources().getBoolean(R.bool.check_company_order_enabled))
                    .setCompanyOrder(false)
                    .setPaymentType(mainActivity.paymentType)
                    .setPaymentCardType(paymentSelectedCardType)
                    .setPaymentCardMask(paymentSelectedCardNumber)
                    .setPaymentCardMonriData(((mainActivity.paymentType.equals("CREDIT_CARD")) && defaultMonriPaymentCard != null && defaultMonriPaymentCard.getCVC().length() >= 3) ? defaultMonriPaymentCard : null)
                    .setVoucherId(voucherId);
            // Passes through the caller's confirmation of the time the taxi needs to reach the
            // pickup.
            target.setConfirmTimeToDestination(confirmTimeToDestination);

            setSelectedTargetCategories(target);

            // Anonymous orders identify the device by its Android id; without the phone-state
            // permission the permission is requested and the id is still read here, and an
            // exception leaves the id and anonymous flag unset.
            if (anon && !isLoggedIn()) {
                if (!mainActivity.permission.checkReadPhoneStatePermission()) {
                    mainActivity.permission.requestPermissionReadPhoneState();
                    try {
                        AndroidId androidId = new AndroidId(mainActivity);
                        target.setImei(androidId.getAndroidId())
                                .setEnableAnonymousOrders(true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    AndroidId androidId = new AndroidId(mainActivity);
                    target.setImei(androidId.getAndroidId())
                            .setEnableAnonymousOrders(true);
                }
            } else {
                // Non-anonymous orders send an empty device id and the anonymous flag off.
                target.setImei("")
                        .setEnableAnonymousOrders(false);
            }

            // The unit id is sent only when non-empty.
            if (mainActivity.unitId != null && mainActivity.unitId.length() > 0)
                target.setUnitId(mainActivity.unitId);
            // The thread-pool executor lets this task run in parallel with other AsyncTasks
            // instead of queuing behind them.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target);
        }
    }

    /*
     * category flags filled from the option list according to app settings
     */
    boolean typeArray[] = new boolean[20];
    /**
     * Option ids are used directly as indexes, so each id must lie in 0 to 19.
     */
    boolean vehicleTypeArray[] = new boolean[20];

    /**
     * With vehicle types enabled, only vehicle flags are filled from the options and typeArray
     * keeps its earlier values; otherwise vehicle flags are cleared and typeArray is filled or
     * cleared by the more-options setting. Indexes with no matching option keep previous values.
     */
    private void setType() {

        if (AppSettings.getEnableVehicleTypes()) {
            for (int i = 0; i < mainActivity.optionList.size(); i++) {
                vehicleTypeArray[mainActivity.optionList.get(i).getId()] = mainActivity.optionList.get(i).isSelected();
            }

            for (int i = 0; i < vehicleTypeArray.length; i++) {
                // Logs use i + 1 so the numbers match Type1 to Type20 and TypeVehicle1 to
                // TypeVehicle20.
                Log.w("vehicle_type", "[" + (i + 1) + "]=" + vehicleTypeArray[i]);
            }
        } else {
            for (int i = 0; i < vehicleTypeArray.length; i++) {
                vehicleTypeArray[i] = false;
                Log.w("vehicle_type", "[" + (i + 1) + "]=" + vehicleTypeArray[i]);
            }

            if (AppSettings.getMoreOptionCategory()) {
                for (int i = 0; i < mainActivity.optionList.size(); i++) {
                    typeArray[mainActivity.optionList.get(i).getId()] = mainActivity.optionList.get(i).isSelected();
                }

                for (int i = 0; i < typeArray.length; i++) {
                    Log.w("type", "[" + (i + 1) + "]=" + typeArray[i]);
                }
            } else {
                for (int i = 0; i < typeArray.length; i++) {
                    typeArray[i] = false;
                    Log.w("type", "[" + (i + 1) + "]=" + typeArray[i]);
                }
            }
        }
    }

    /**
     * When used, holds 40 flags: entries 0 to 19 for the Type fields and 20 to 39 for the
     * TypeVehicle fields.
     */
    private List<Boolean> selectedCategories;

    public void setSelectedCategories(List<Boolean> selectedCategories) {
        this.selectedCategories = selectedCategories;
    }

    private void setSelectedTargetCategories(AddTarget target) {
        // Combined categories are used only with the setting on and exactly 40 entries; a list of
        // 39 falls back to the arrays.
        boolean useCombinedCategories = (AppSettings.useDriverAndVehicleCombinedCategories() && selectedCategories != null && selectedCategories.size() == 40);

        // Index k maps to Type(k+1) for k below 20, and index 20+k maps to TypeVehicle(k+1); for
        // example index 22 sets TypeVehicle3.
        target.setType1(useCombinedCategories ? selectedCategories.get(0) : typeArray[0])
                .setType2(useCombinedCategories ? selectedCategories.get(1) : typeArray[1])
                .setType3(useCombinedCategories ? selectedCategories.get(2) : typeArray[2])
                .setType4(useCombinedCategories ? selectedCategories.get(3) : typeArray[3])
                .setType5(useCombinedCategories ? selectedCategories.get(4) : typeArray[4])
                .setType6(useCombinedCategories ? selectedCategories.get(5) : typeArray[5])
                .setType7(useCombinedCategories ? selectedCategories.get(6) : typeArray[6])
                .setType8(useCombinedCategories ? selectedCategories.get(7) : typeArray[7])
                .setType9(useCombinedCategories ? selectedCategories.get(8) : typeArray[8])
                .setType10(useCombinedCategories ? selectedCategories.get(9) : typeArray[9])
                .setType11(useCombinedCategories ? selectedCategories.get(10) : typeArray[10])
                .setType12(useCombinedCategories ? selectedCategories.get(11) : typeArray[11])
                .setType13(useCombinedCategories ? selectedCategories.get(12) : typeArray[12])
                .setType14(useCombinedCategories ? selectedCategories.get(13) : typeArray[13])
                .setType15(useCombinedCategories ? selectedCategories.get(14) : typeArray[14])
                .setType16(useCombinedCategories ? selectedCategories.get(15) : typeArray[15])
                .setType17(useCombinedCategories ? selectedCategories.get(16) : typeArray[16])
                .setType18(useCombinedCategories ? selectedCategories.get(17) : typeArray[17])
                .setType19(useCombinedCategories ? selectedCategories.get(18) : typeArray[18])
                .setType20(useCombinedCategories ? selectedCategories.get(19) : typeArray[19])
                .setTypeVehicle1(useCombinedCategories ? selectedCategories.get(20) : vehicleTypeArray[0])
                .setTypeVehicle2(useCombinedCategories ? selectedCategories.get(21) : vehicleTypeArray[1])
                .setTypeVehicle3(useCombinedCategories ? selectedCategories.get(22) : vehicleTypeArray[2])
                .setTypeVehicle4(useCombinedCategories ? selectedCategories.get(23) : vehicleTypeArray[3])
                .setTypeVehicle5(useCombinedCategories ? selectedCategories.get(24) : vehicleTypeArray[4])
                .setTypeVehicle6(useCombinedCategories ? selectedCategories.get(25) : vehicleTypeArray[5])
                .setTypeVehicle7(useCombinedCategories ? selectedCategories.get(26) : vehicleTypeArray[6])
                .setTypeVehicle8(useCombinedCategories ? selectedCategories.get(27) : vehicleTypeArray[7])
                .setTypeVehicle9(useCombinedCategories ? selectedCategories.get(28) : vehicleTypeArray[8])
                .setTypeVehicle10(useCombinedCategories ? selectedCategories.get(29) : vehicleTypeArray[9])
                .setTypeVehicle11(useCombinedCategories ? selectedCategories.get(30) : vehicleTypeArray[10])
                .setTypeVehicle12(useCombinedCategories ? selectedCategories.get(31) : vehicleTypeArray[11])
                .setTypeVehicle13(useCombinedCategories ? selectedCategories.get(32) : vehicleTypeArray[12])
                .setTypeVehicle14(useCombinedCategories ? selectedCategories.get(33) : vehicleTypeArray[13])
                .setTypeVehicle15(useCombinedCategories ? selectedCategories.get(34) : vehicleTypeArray[14])
                .setTypeVehicle16(useCombinedCategories ? selectedCategories.get(35) : vehicleTypeArray[15])
                .setTypeVehicle17(useCombinedCategories ? selectedCategories.get(36) : vehicleTypeArray[16])
                .setTypeVehicle18(useCombinedCategories ? selectedCategories.get(37) : vehicleTypeArray[17])
                .setTypeVehicle19(useCombinedCategories ? selectedCategories.get(38) : vehicleTypeArray[18])
                .setTypeVehicle20(useCombinedCategories ? selectedCategories.get(39) : vehicleTypeArray[19])
        ;
    }
}
