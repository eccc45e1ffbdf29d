/*
 * Copies each remote configuration parameter this class knows into a static setter of AppSettings,
 * choosing for each one between the value held in FirebaseRemoteConfig and a default from the
 * app's resources. The constructor does all the work by calling setAppSettingsParameter once, so
 * creating an instance is the whole API. That method first logs every key's remote value by
 * reflecting over the static key fields, hiding values whose field name ends in _KEY or _TOKEN. It
 * then runs one fallback block per key. An empty remote string always selects the resource
 * default, and integer and colour keys also fall back when the remote text fails checkInteger or
 * isValidHexaCode.
 */
package com.solteno.service;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solteno.activity.ActivityAutologin;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 *   Klasa kotrolira remoteConfig u firebase-i koja sadržava sve parametre koji se mogu po potrebi kontrolrati remote
 *
 *
 **/

public class RemoteConfigController {

    //parametri koji su u daljem željeni za osnovne funkcije aplikacije
    private static String TYPE1_ENABLED = "type1_enabled";
    /**
     * Each field's value is the exact, case-sensitive parameter name looked up in
     * FirebaseRemoteConfig, while the Java field name is only what the log loop prints. The TYPE
     * entries run from 1 to 20. Their values go to AppSettings as raw strings and are never parsed
     * in this class.
     */
    private static String TYPE2_ENABLED = "type2_enabled";
    private static String TYPE3_ENABLED = "type3_enabled";
    private static String TYPE4_ENABLED = "type4_enabled";
    private static String TYPE5_ENABLED = "type5_enabled";
    private static String TYPE6_ENABLED = "type6_enabled";
    private static String TYPE7_ENABLED = "type7_enabled";
    private static String TYPE8_ENABLED = "type8_enabled";
    private static String TYPE9_ENABLED = "type9_enabled";
    private static String TYPE10_ENABLED = "type10_enabled";
    private static String TYPE11_ENABLED = "type11_enabled";
    private static String TYPE12_ENABLED = "type12_enabled";
    private static String TYPE13_ENABLED = "type13_enabled";
    private static String TYPE14_ENABLED = "type14_enabled";
    private static String TYPE15_ENABLED = "type15_enabled";
    private static String TYPE16_ENABLED = "type16_enabled";
    private static String TYPE17_ENABLED = "type17_enabled";
    private static String TYPE18_ENABLED = "type18_enabled";
    private static String TYPE19_ENABLED = "type19_enabled";
    private static String TYPE20_ENABLED = "type20_enabled";
    /**
     * The VEHICLE_TYPE keys, 1 to 20, follow the same rule as the TYPE keys. The remote text, or
     * else the string resource of the same name, is stored unparsed, so a value such as "false"
     * reaches AppSettings as text rather than as a boolean.
     */
    private static String VEHICLE_TYPE1_ENABLED = "vehicle_type1_enabled";
    private static String VEHICLE_TYPE2_ENABLED = "vehicle_type2_enabled";
    private static String VEHICLE_TYPE3_ENABLED = "vehicle_type3_enabled";
    private static String VEHICLE_TYPE4_ENABLED = "vehicle_type4_enabled";
    private static String VEHICLE_TYPE5_ENABLED = "vehicle_type5_enabled";
    private static String VEHICLE_TYPE6_ENABLED = "vehicle_type6_enabled";
    private static String VEHICLE_TYPE7_ENABLED = "vehicle_type7_enabled";
    private static String VEHICLE_TYPE8_ENABLED = "vehicle_type8_enabled";
    private static String VEHICLE_TYPE9_ENABLED = "vehicle_type9_enabled";
    private static String VEHICLE_TYPE10_ENABLED = "vehicle_type10_enabled";
    private static String VEHICLE_TYPE11_ENABLED = "vehicle_type11_enabled";
    private static String VEHICLE_TYPE12_ENABLED = "vehicle_type12_enabled";
    private static String VEHICLE_TYPE13_ENABLED = "vehicle_type13_enabled";
    private static String VEHICLE_TYPE14_ENABLED = "vehicle_type14_enabled";
    private static String VEHICLE_TYPE15_ENABLED = "vehicle_type15_enabled";
    private static String VEHICLE_TYPE16_ENABLED = "vehicle_type16_enabled";
    private static String VEHICLE_TYPE17_ENABLED = "vehicle_type17_enabled";
    private static String VEHICLE_TYPE18_ENABLED = "vehicle_type18_enabled";
    private static String VEHICLE_TYPE19_ENABLED = "vehicle_type19_enabled";
    private static String VEHICLE_TYPE20_ENABLED = "vehicle_type20_enabled";
    /**
     * Most keys from here to VOUCHER_DELETE_ENABLE are read as booleans: emptiness is still tested
     * with getString, and only a non-empty value is converted with getBoolean.
     * ENABLE_ANONYMOUS_ORDERS, MONRI_PAYMENT_MERCHANT_KEY and MONRI_PAYMENT_AUTHENTICITY_TOKEN are
     * the exceptions in that run and are passed on as strings.
     */
    private static String ENABLE_EKSTRA_MODE = "enable_ekstra_mode";
    private static String USE_ANDROID_SEARCH = "use_android_search";
    /**
     * USE_ANDROID_SEARCH, EXCLUSIVELY_USE_GOOGLE_SEARCH, HERE_SEARCH_ENABLE, GOOGLE_SEARCH_ENABLE
     * and USE_GOOGLE_SEARCH are each stored on their own. This class does not reconcile
     * combinations of them that contradict one another.
     */
    private static String EXCLUSIVELY_USE_GOOGLE_SEARCH = "exclusively_use_google_search";
    private static String SHOW_DRIVER_ID = "show_driver_id";
    private static String ENABLE_CALL_CENTER_BUTTON = "enable_call_center_button";
    /**
     * Unlike its boolean neighbours, this key is handled as a string on both branches, so its
     * remote text or string resource reaches setEnableAnonymousOrders unconverted.
     */
    private static String ENABLE_ANONYMOUS_ORDERS = "enable_anonymous_orders";
    private static String SHOW_NUM_OF_PEOPLE_BOOKING = "show_num_of_people_booking";
    private static String SHOW_NUM_OF_KIDS_BOOKING = "show_num_of_kids_booking";
    private static String USE_OLD_TAXI_INFO_DISPLAY = "use_old_taxi_info_display";
    private static String ENABLE_NEW_TAXI_INFO_DISPLAY = "enable_new_taxi_info_display";
    private static String ENABLE_MORE_INFO_ABOUT_ESTIMATED_PRICE = "enable_more_info_about_estimated_price";
    private static String ENABLE_NEAREST_TAXI_TIME_DISPLAY = "enable_nearest_taxi_time_display";
    private static String ENABLE_MESSAGING_AND_PUSH_NOTIFICATIONS = "enable_messaging_and_push_notifications";
    private static String HIDE_AVAILABLE_TAXIS_DISPLAY = "hide_available_taxis_display";
    private static String ENABLE_UNIT_DISPLAY = "enable_unit_display";
    private static String ENABLE_UNIT_DISPLAY_FOR_UNREGISTERED_USERS = "enable_unit_display_for_unregistered_users";
    /**
     * This boolean switch and the integer NEAREST_VEHICLE_DISPLAY_NUMBER further down are read
     * independently. Setting one remotely does not change how the other is chosen.
     */
    private static String DISPLAY_ONLY_NEAREST_N_VEHICLES = "display_only_nearest_n_vehicles";
    private static String MARKER_CLICKABLE = "marker_clickable";
    private static String ENABLE_ORDER_ON_SPECIFIC_UNIT = "enable_order_on_specific_unit";
    private static String ENABLE_RIJNDAEL_ENCRYPTION = "enable_rijndael_encryption";
    private static String DESTINATION_OBLIGATORY = "destination_obligatory";
    private static String ENABLE_PREORDER = "enable_preorder";
    private static String TARIFF_CALCULATION_FLAT_DISTANCE = "tariff_calculation_flat_distance";
    private static String TARIFF_PRICE_NO_DECIMALS = "tariff_price_no_decimals";
    private static String ESTIMATED_PRICE_SHOWN_AFTER_RIDE = "estimated_price_shown_after_ride";
    private static String ENABLE_ZANDRA_TARIFF = "enable_zandra_tariff";
    private static String PRICE_CONFIRMATION_MANDATORY = "price_confirmation_mandatory";
    private static String ENABLE_MAP_ZOOM_CONTROLS = "enable_map_zoom_controls";
    private static String CALL_CENTER_INSTEAD_OF_DRIVER = "call_center_instead_of_driver";
    private static String RECALCULATE_TARIFF_ON_NUMBER_OF_CUSTOMERS_CHANGED = "recalculate_tariff_on_number_of_customers_changed";
    private static String ENABLE_PAYMENT_TYPE_SELECTION = "enable_payment_type_selection";
    private static String ENABLE_PAYMENT_TYPE_IPAY = "enable_payment_type_ipay";
    private static String IPAY_PAYMENT_TYPE_UNIVERSAL = "ipay_payment_type_universal";
    private static String ENABLE_PAYMENT_TYPE_BLOK_TAXI = "enable_payment_type_blok_taxi";
    private static String ENABLE_PAYMENT_TYPE_CARD_POS = "enable_payment_type_card_pos";
    private static String ENABLE_PAYMENT_TYPE_MONRI = "enable_payment_type_monri";
    /**
     * This field and the next have their values masked in the log because their names end in _KEY
     * and _TOKEN. Masking tests the Java field name, not the remote parameter name, so renaming
     * either field changes whether its value is printed.
     */
    private static String MONRI_PAYMENT_MERCHANT_KEY = "monri_payment_merchant_key";
    private static String MONRI_PAYMENT_AUTHENTICITY_TOKEN = "monri_payment_authenticity_token";
    private static String ENABLE_MONRI_PAYMENT_PROMO_LOGO = "enable_monri_payment_promo_logo";
    private static String ENABLE_ADMIN_VEHICLE_SEARCH = "enable_admin_vehicle_search";
    private static String CYTETO_AUTHENTICATION_ENABLED = "cyteto_authentication_enabled";
    private static String MONRI_PAYMENT_ENABLE_ONLY_VISA = "monri_payment_enable_only_visa";
    private static String PAYMENT_TERMS_AND_CONDITIONS_ENABLED = "payment_terms_and_conditions_enabled";
    private static String HERE_SEARCH_ENABLE = "here_search_enable";
    private static String GOOGLE_SEARCH_ENABLE = "google_search_enable";
    private static String USE_GOOGLE_SEARCH = "use_google_search";
    private static String MORE_OPTION_CATEGORY = "more_option_category";
    private static String ENABLE_VEHICLE_TYPES = "enable_vehicle_types";
    private static String VOUCHER_ENABLE = "voucher_enable";
    private static String VOUCHER_DELETE_ENABLE = "voucher_delete_enable";
    /**
     * CALL_CENTER_PHONE_NUMBER through COVID_LINK hold strings that are stored as given, with no
     * format check. Only an exactly empty remote value triggers the resource default, so a remote
     * value made of a single space is kept and stored.
     */
    private static String CALL_CENTER_PHONE_NUMBER = "call_center_phone_number";
    private static String DEFAULT_CURRENCY = "default_currency";  //valuta
    /**
     * Coordinates stay strings here. This class never parses them, so any non-empty remote text,
     * numeric or not, replaces the resource coordinate.
     */
    private static String DEFAULT_LAT = "default_lat";
    private static String DEFAULT_LON = "default_lon";
    private static String COVID_ENABLE = "covid_enable";
    /**
     * The host keys are printed in full by the log loop because their field names do not end in
     * _KEY or _TOKEN.
     */
    private static String HOST = "host";
    private static String EKSTRA_WS_HOST = "ekstra_ws_host";
    private static String EKSTRA_INTERMEDIATE_WCF_HOST = "ekstra_intermediate_wcf_host";
    private static String APP_NAME = "app_name";
    private static String VOICE_SEARCH_LOCALE = "voice_search_locale";
    /**
     * This field ends in _KEY, so its value is masked in the log. Its value is applied through
     * setGoogleMapsApiKey, which means the setter name and the remote parameter name do not match.
     */
    private static String GOOGLE_AUTOCOMPLETE_API_KEY = "google_autocomplete_api_key";
    private static String COVID_LINK = "covid_link";
    private static String GET_STATUS_EXTENDED = "get_status_extended";
    /**
     * The remote values for these five keys are read as text and are used only if they consist
     * entirely of ASCII digits. A sign, a space, a decimal point or an empty value sends the block
     * to the R.integer resource instead.
     */
    private static String MAP_PROVIDER ="map_provider";
    private static String DISTANCE_MOVED_UPDATE_THRESHOLD ="distance_moved_update_threshold";
    private static String LOCATION_UPDATE_ALLOW_REFRESH_TIME ="location_update_allow_refresh_time";
    private static String NEAREST_VEHICLE_DISPLAY_NUMBER ="nearest_vehicle_display_number";
    private static String NUMBER_OF_CUSTOMERS_FOR_NON_DEFAULT_TARIFF ="number_of_customers_for_non_default_tariff";
    /**
     * MAIN_COLOR is kept as its "#RRGGBB" text. The other colour keys below are converted with
     * Color.parseColor into packed ARGB ints before they reach AppSettings.
     */
    private static String MAIN_COLOR = "main_color";
    private static String MAIN_COLOR_COLOR = "main_color_color";
    private static String MAIN_COLOR_DARK_COLOR = "main_color_dark_color";
    /**
     * The remote parameter for this key is the mixed-case textColor. Lookups are case-sensitive,
     * so a parameter named text_color would never be read and the resource colour would be used.
     */
    private static String TEXTCOLOR = "textColor";
    private static String BUTTON_ORDER_BACKGROUND_COLOR = "button_order_background_color";
    private static String ICON_COLOR = "icon_color";
    private static String MAIN_COLOR_COLOR_FADE = "main_color_color_fade";
    private static String MAIN_COLOR_DARK_COLOR_FADE = "main_color_dark_color_fade";

    /**
     * All reading and copying happens during construction. The instance holds no fields and has
     * nothing left to call afterwards. The activity is used only for its resources, and the remote
     * config is read as it stands at this moment, so it must already hold the wanted values when
     * the object is created.
     */
    public RemoteConfigController(ActivityAutologin activity,
                                  FirebaseRemoteConfig mFirebaseRemoteConfig) {
                                // preuzimanje parametara s remote configa
        setAppSettingsParameter(activity, mFirebaseRemoteConfig);
    }

    /**
     * Runs the log pass and then one block per key, in the order written. Each block calls exactly
     * one AppSettings setter on either branch, so calling this again overwrites the previous
     * settings with the current remote or resource values.
     */
    private void setAppSettingsParameter(Activity activity, FirebaseRemoteConfig mFirebaseRemoteConfig) {
        //ispis svih remote parametara u log
        for (final Field field : RemoteConfigController.class.getDeclaredFields()) {
            // The class declares only key fields, so the loop logs each of them. getDeclaredFields
            // returns fields in no guaranteed order, so the log lines may not follow declaration
            // order. A key added as a new static field is logged here automatically but is not
            // applied until a matching block is written below.
            try {
                // The loop reads every declared field with get(null), which works only because all
                // fields here are static. An instance field added later would make this call throw
                // NullPointerException, which the catch below does not handle. Each field's value
                // is used as a lookup key, so every field must hold a non-null String.
                String value = mFirebaseRemoteConfig.getString(field.get(null).toString());
                //ključevi i tokeni se ne ispisuju u log
                if (field.getName().endsWith("_KEY") || field.getName().endsWith("_TOKEN")) {
                    // Masking changes only the logged text; the blocks below still read and apply
                    // the real value. For example, the field GOOGLE_AUTOCOMPLETE_API_KEY is logged
                    // as "GOOGLE_AUTOCOMPLETE_API_KEY = ***" even when its remote value is empty.
                    value = "***";
                }
                // Each line shows the Java field name, not the remote parameter name, followed by
                // the raw remote string. Resource defaults are never shown, so an empty value on
                // an unmasked line means the block below used the resource.
                Log.w("RemoteConfigController", String.format("%s = %s", field.getName(), value));
            } catch (IllegalAccessException e) {
                // Only IllegalAccessException is caught. It is printed and that field is skipped,
                // so the loop moves on to log the remaining fields, and the settings blocks after
                // the loop still run.
                e.printStackTrace();
            }
        }
        //postavljanje parametara; ako remote vrijednost nije postavljena koristi se default iz resursa
        if (mFirebaseRemoteConfig.getString(TYPE1_ENABLED).equals("")) {
            AppSettings.setType1Enabled(activity.getResources().getString(R.string.type1_enabled));
        } else {
            AppSettings.setType1Enabled(mFirebaseRemoteConfig.getString(TYPE1_ENABLED));
        }
        // The TYPE blocks are independent. A remote value for TYPE2 has no effect on TYPE1 or
        // TYPE3, so some numbers can come from remote config while the others keep their string
        // resources.
        if (mFirebaseRemoteConfig.getString(TYPE2_ENABLED).equals("")) {
            AppSettings.setType2Enabled(activity.getResources().getString(R.string.type2_enabled));
        } else {
            AppSettings.setType2Enabled(mFirebaseRemoteConfig.getString(TYPE2_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE3_ENABLED).equals("")) {
            AppSettings.setType3Enabled(activity.getResources().getString(R.string.type3_enabled));
        } else {
            AppSettings.setType3Enabled(mFirebaseRemoteConfig.getString(TYPE3_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE4_ENABLED).equals("")) {
            AppSettings.setType4Enabled(activity.getResources().getString(R.string.type4_enabled));
        } else {
            AppSettings.setType4Enabled(mFirebaseRemoteConfig.getString(TYPE4_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE5_ENABLED).equals("")) {
            AppSettings.setType5Enabled(activity.getResources().getString(R.string.type5_enabled));
        } else {
            AppSettings.setType5Enabled(mFirebaseRemoteConfig.getString(TYPE5_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE6_ENABLED).equals("")) {
            AppSettings.setType6Enabled(activity.getResources().getString(R.string.type6_enabled));
        } else {
            AppSettings.setType6Enabled(mFirebaseRemoteConfig.getString(TYPE6_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE7_ENABLED).equals("")) {
            AppSettings.setType7Enabled(activity.getResources().getString(R.string.type7_enabled));
        } else {
            AppSettings.setType7Enabled(mFirebaseRemoteConfig.getString(TYPE7_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE8_ENABLED).equals("")) {
            AppSettings.setType8Enabled(activity.getResources().getString(R.string.type8_enabled));
        } else {
            AppSettings.setType8Enabled(mFirebaseRemoteConfig.getString(TYPE8_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE9_ENABLED).equals("")) {
            AppSettings.setType9Enabled(activity.getResources().getString(R.string.type9_enabled));
        } else {
            AppSettings.setType9Enabled(mFirebaseRemoteConfig.getString(TYPE9_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE10_ENABLED).equals("")) {
            AppSettings.setType10Enabled(activity.getResources().getString(R.string.type10_enabled));
        } else {
            AppSettings.setType10Enabled(mFirebaseRemoteConfig.getString(TYPE10_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE11_ENABLED).equals("")) {
            AppSettings.setType11Enabled(activity.getResources().getString(R.string.type11_enabled));
        } else {
            AppSettings.setType11Enabled(mFirebaseRemoteConfig.getString(TYPE11_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE12_ENABLED).equals("")) {
            AppSettings.setType12Enabled(activity.getResources().getString(R.string.type12_enabled));
        } else {
            AppSettings.setType12Enabled(mFirebaseRemoteConfig.getString(TYPE12_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE13_ENABLED).equals("")) {
            AppSettings.setType13Enabled(activity.getResources().getString(R.string.type13_enabled));
        } else {
            AppSettings.setType13Enabled(mFirebaseRemoteConfig.getString(TYPE13_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE14_ENABLED).equals("")) {
            AppSettings.setType14Enabled(activity.getResources().getString(R.string.type14_enabled));
        } else {
            AppSettings.setType14Enabled(mFirebaseRemoteConfig.getString(TYPE14_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE15_ENABLED).equals("")) {
            AppSettings.setType15Enabled(activity.getResources().getString(R.string.type15_enabled));
        } else {
            AppSettings.setType15Enabled(mFirebaseRemoteConfig.getString(TYPE15_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE16_ENABLED).equals("")) {
            AppSettings.setType16Enabled(activity.getResources().getString(R.string.type16_enabled));
        } else {
            AppSettings.setType16Enabled(mFirebaseRemoteConfig.getString(TYPE16_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE17_ENABLED).equals("")) {
            AppSettings.setType17Enabled(activity.getResources().getString(R.string.type17_enabled));
        } else {
            AppSettings.setType17Enabled(mFirebaseRemoteConfig.getString(TYPE17_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE18_ENABLED).equals("")) {
            AppSettings.setType18Enabled(activity.getResources().getString(R.string.type18_enabled));
        } else {
            AppSettings.setType18Enabled(mFirebaseRemoteConfig.getString(TYPE18_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(TYPE19_ENABLED).equals("")) {
            AppSettings.setType19Enabled(activity.getResources().getString(R.string.type19_enabled));
        } else {
            AppSettings.setType19Enabled(mFirebaseRemoteConfig.getString(TYPE19_ENABLED));
        }
        // TYPE20 is the last numbered entry. A further number would need its own field, a string
        // resource for the fallback and an AppSettings setter, because each number has its own
        // hard-coded block rather than a loop.
        if (mFirebaseRemoteConfig.getString(TYPE20_ENABLED).equals("")) {
            AppSettings.setType20Enabled(activity.getResources().getString(R.string.type20_enabled));
        } else {
            AppSettings.setType20Enabled(mFirebaseRemoteConfig.getString(TYPE20_ENABLED));
        }
        // The vehicle-type blocks mirror the TYPE ones: each falls back to the string resource
        // vehicle_typeN_enabled and forwards the text unchanged.
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE1_ENABLED).equals("")) {
            AppSettings.setVehicleType1Enabled(activity.getResources().getString(R.string.vehicle_type1_enabled));
        } else {
            AppSettings.setVehicleType1Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE1_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE2_ENABLED).equals("")) {
            AppSettings.setVehicleType2Enabled(activity.getResources().getString(R.string.vehicle_type2_enabled));
        } else {
            AppSettings.setVehicleType2Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE2_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE3_ENABLED).equals("")) {
            AppSettings.setVehicleType3Enabled(activity.getResources().getString(R.string.vehicle_type3_enabled));
        } else {
            AppSettings.setVehicleType3Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE3_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE4_ENABLED).equals("")) {
            AppSettings.setVehicleType4Enabled(activity.getResources().getString(R.string.vehicle_type4_enabled));
        } else {
            AppSettings.setVehicleType4Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE4_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE5_ENABLED).equals("")) {
            AppSettings.setVehicleType5Enabled(activity.getResources().getString(R.string.vehicle_type5_enabled));
        } else {
            AppSettings.setVehicleType5Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE5_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE6_ENABLED).equals("")) {
            AppSettings.setVehicleType6Enabled(activity.getResources().getString(R.string.vehicle_type6_enabled));
        } else {
            AppSettings.setVehicleType6Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE6_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE7_ENABLED).equals("")) {
            AppSettings.setVehicleType7Enabled(activity.getResources().getString(R.string.vehicle_type7_enabled));
        } else {
            AppSettings.setVehicleType7Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE7_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE8_ENABLED).equals("")) {
            AppSettings.setVehicleType8Enabled(activity.getResources().getString(R.string.vehicle_type8_enabled));
        } else {
            AppSettings.setVehicleType8Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE8_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE9_ENABLED).equals("")) {
            AppSettings.setVehicleType9Enabled(activity.getResources().getString(R.string.vehicle_type9_enabled));
        } else {
            AppSettings.setVehicleType9Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE9_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE10_ENABLED).equals("")) {
            AppSettings.setVehicleType10Enabled(activity.getResources().getString(R.string.vehicle_type10_enabled));
        } else {
            AppSettings.setVehicleType10Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE10_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE11_ENABLED).equals("")) {
            AppSettings.setVehicleType11Enabled(activity.getResources().getString(R.string.vehicle_type11_enabled));
        } else {
            AppSettings.setVehicleType11Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE11_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE12_ENABLED).equals("")) {
            AppSettings.setVehicleType12Enabled(activity.getResources().getString(R.string.vehicle_type12_enabled));
        } else {
            AppSettings.setVehicleType12Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE12_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE13_ENABLED).equals("")) {
            AppSettings.setVehicleType13Enabled(activity.getResources().getString(R.string.vehicle_type13_enabled));
        } else {
            AppSettings.setVehicleType13Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE13_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE14_ENABLED).equals("")) {
            AppSettings.setVehicleType14Enabled(activity.getResources().getString(R.string.vehicle_type14_enabled));
        } else {
            AppSettings.setVehicleType14Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE14_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE15_ENABLED).equals("")) {
            AppSettings.setVehicleType15Enabled(activity.getResources().getString(R.string.vehicle_type15_enabled));
        } else {
            AppSettings.setVehicleType15Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE15_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE16_ENABLED).equals("")) {
            AppSettings.setVehicleType16Enabled(activity.getResources().getString(R.string.vehicle_type16_enabled));
        } else {
            AppSettings.setVehicleType16Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE16_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE17_ENABLED).equals("")) {
            AppSettings.setVehicleType17Enabled(activity.getResources().getString(R.string.vehicle_type17_enabled));
        } else {
            AppSettings.setVehicleType17Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE17_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE18_ENABLED).equals("")) {
            AppSettings.setVehicleType18Enabled(activity.getResources().getString(R.string.vehicle_type18_enabled));
        } else {
            AppSettings.setVehicleType18Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE18_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE19_ENABLED).equals("")) {
            AppSettings.setVehicleType19Enabled(activity.getResources().getString(R.string.vehicle_type19_enabled));
        } else {
            AppSettings.setVehicleType19Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE19_ENABLED));
        }
        if (mFirebaseRemoteConfig.getString(VEHICLE_TYPE20_ENABLED).equals("")) {
            AppSettings.setVehicleType20Enabled(activity.getResources().getString(R.string.vehicle_type20_enabled));
        } else {
            AppSettings.setVehicleType20Enabled(mFirebaseRemoteConfig.getString(VEHICLE_TYPE20_ENABLED));
        }
        // From here each boolean block falls back to an R.bool resource, and a non-empty remote
        // value is converted by FirebaseRemoteConfig.getBoolean. The emptiness test matters: for
        // an unset key with a resource default of true, getString gives "" and true is kept,
        // whereas calling getBoolean without the test would produce false.
        if(mFirebaseRemoteConfig.getString(ENABLE_EKSTRA_MODE).equals("")) {
            AppSettings.setEnableEkstraMode(activity.getResources().getBoolean(R.bool.enable_ekstra_mode));
        } else  {
            // A non-empty remote value that getBoolean cannot read as true or false still takes
            // this branch. The resource default is not consulted for it.
            AppSettings.setEnableEkstraMode(mFirebaseRemoteConfig.getBoolean(ENABLE_EKSTRA_MODE));
        }
        if(mFirebaseRemoteConfig.getString(USE_ANDROID_SEARCH).equals("")) {
            AppSettings.setUseAndroidSearch(activity.getResources().getBoolean(R.bool.use_android_search));
        } else {
            AppSettings.setUseAndroidSearch(mFirebaseRemoteConfig.getBoolean(USE_ANDROID_SEARCH));
        }
        if(mFirebaseRemoteConfig.getString(EXCLUSIVELY_USE_GOOGLE_SEARCH).equals("")) {
            AppSettings.setExclusivelyUseGoogleSearch(activity.getResources().getBoolean(R.bool.exclusively_use_google_search));
        } else {
            AppSettings.setExclusivelyUseGoogleSearch(mFirebaseRemoteConfig.getBoolean(EXCLUSIVELY_USE_GOOGLE_SEARCH));
        }
        // Worked cases for these boolean blocks: remote "true" stores true; an unset remote key
        // with resource false stores false; remote "false" with resource true stores false,
        // because any non-empty remote value wins.
        if(mFirebaseRemoteConfig.getString(SHOW_DRIVER_ID).equals("")) {
            AppSettings.setShowDriverId(activity.getResources().getBoolean(R.bool.show_driver_id));
        } else {
            AppSettings.setShowDriverId(mFirebaseRemoteConfig.getBoolean(SHOW_DRIVER_ID));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_CALL_CENTER_BUTTON).equals("")) {
            AppSettings.setEnableCallCenterButton(activity.getResources().getBoolean(R.bool.enable_call_center_button));
        } else {
            AppSettings.setEnableCallCenterButton(mFirebaseRemoteConfig.getBoolean(ENABLE_CALL_CENTER_BUTTON));
        }
        // This is the only block in the boolean run whose fallback is read with getString from
        // R.string rather than getBoolean from R.bool, matching the string-typed setter.
        if(mFirebaseRemoteConfig.getString(ENABLE_ANONYMOUS_ORDERS).equals("")) {
            AppSettings.setEnableAnonymousOrders(activity.getResources().getString(R.string.enable_anonymous_orders));
        } else {
            AppSettings.setEnableAnonymousOrders(mFirebaseRemoteConfig.getString(ENABLE_ANONYMOUS_ORDERS));
        }
        // The people-count and kids-count switches are separate keys with separate resource
        // defaults. Enabling one remotely leaves the other at its own value.
        if(mFirebaseRemoteConfig.getString(SHOW_NUM_OF_PEOPLE_BOOKING).equals("")) {
            AppSettings.setShowNumOfPeopleBooking(activity.getResources().getBoolean(R.bool.show_num_of_people_booking));
        } else {
            AppSettings.setShowNumOfPeopleBooking(mFirebaseRemoteConfig.getBoolean(SHOW_NUM_OF_PEOPLE_BOOKING));
        }
        if(mFirebaseRemoteConfig.getString(SHOW_NUM_OF_KIDS_BOOKING).equals("")) {
            AppSettings.setShowNumOfKidsBooking(activity.getResources().getBoolean(R.bool.show_num_of_kids_booking));
        } else {
            AppSettings.setShowNumOfKidsBooking(mFirebaseRemoteConfig.getBoolean(SHOW_NUM_OF_KIDS_BOOKING));
        }
        // USE_OLD_TAXI_INFO_DISPLAY and ENABLE_NEW_TAXI_INFO_DISPLAY are set independently, so
        // both can end up true or both false. Nothing in this class ties one to the other.
        if(mFirebaseRemoteConfig.getString(USE_OLD_TAXI_INFO_DISPLAY).equals("")) {
            AppSettings.setUseOldTaxiInfoDisplay(activity.getResources().getBoolean(R.bool.use_old_taxi_info_display));
        } else {
            AppSettings.setUseOldTaxiInfoDisplay(mFirebaseRemoteConfig.getBoolean(USE_OLD_TAXI_INFO_DISPLAY));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_NEW_TAXI_INFO_DISPLAY).equals("")) {
            AppSettings.setEnableNewTaxiInfoDisplay(activity.getResources().getBoolean(R.bool.enable_new_taxi_info_display));
        } else {
            AppSettings.setEnableNewTaxiInfoDisplay(mFirebaseRemoteConfig.getBoolean(ENABLE_NEW_TAXI_INFO_DISPLAY));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_MORE_INFO_ABOUT_ESTIMATED_PRICE).equals("")) {
            AppSettings.setEnableMoreInfoAboutEstimatedPrice(activity.getResources().getBoolean(R.bool.enable_more_info_about_estimated_price));
        } else {
            AppSettings.setEnableMoreInfoAboutEstimatedPrice(mFirebaseRemoteConfig.getBoolean(ENABLE_MORE_INFO_ABOUT_ESTIMATED_PRICE));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_NEAREST_TAXI_TIME_DISPLAY).equals("")) {
            AppSettings.setEnableNearestTaxiTimeDisplay(activity.getResources().getBoolean(R.bool.enable_nearest_taxi_time_display));
        } else {
            AppSettings.setEnableNearestTaxiTimeDisplay(mFirebaseRemoteConfig.getBoolean(ENABLE_NEAREST_TAXI_TIME_DISPLAY));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_MESSAGING_AND_PUSH_NOTIFICATIONS).equals("")) {
            AppSettings.setEnableMessagingAndPushNotifications(activity.getResources().getBoolean(R.bool.enable_messaging_and_push_notifications));
        } else {
            AppSettings.setEnableMessagingAndPushNotifications(mFirebaseRemoteConfig.getBoolean(ENABLE_MESSAGING_AND_PUSH_NOTIFICATIONS));
        }
        if(mFirebaseRemoteConfig.getString(HIDE_AVAILABLE_TAXIS_DISPLAY).equals("")) {
            AppSettings.setHideAvailableTaxisDisplay(activity.getResources().getBoolean(R.bool.hide_available_taxis_display));
        } else {
            AppSettings.setHideAvailableTaxisDisplay(mFirebaseRemoteConfig.getBoolean(HIDE_AVAILABLE_TAXIS_DISPLAY));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_UNIT_DISPLAY).equals("")) {
            AppSettings.setEnableUnitDisplay(activity.getResources().getBoolean(R.bool.enable_unit_display));
        } else {
            AppSettings.setEnableUnitDisplay(mFirebaseRemoteConfig.getBoolean(ENABLE_UNIT_DISPLAY));
        }
        // The unregistered-user variant is read separately from ENABLE_UNIT_DISPLAY. The two can
        // differ, and this class does not make one depend on the other.
        if(mFirebaseRemoteConfig.getString(ENABLE_UNIT_DISPLAY_FOR_UNREGISTERED_USERS).equals("")) {
            AppSettings.setEnableUnitDisplayForUnregisteredUsers(activity.getResources().getBoolean(R.bool.enable_unit_display_for_unregistered_users));
        } else {
            AppSettings.setEnableUnitDisplayForUnregisteredUsers(mFirebaseRemoteConfig.getBoolean(ENABLE_UNIT_DISPLAY_FOR_UNREGISTERED_USERS));
        }
        // The setter is named setEnableDisplayOnlyNearestNVehicles while the remote key and
        // resource are display_only_nearest_n_vehicles. Searches should use both names.
        if(mFirebaseRemoteConfig.getString(DISPLAY_ONLY_NEAREST_N_VEHICLES).equals("")) {
            AppSettings.setEnableDisplayOnlyNearestNVehicles(activity.getResources().getBoolean(R.bool.display_only_nearest_n_vehicles));
        } else {
            AppSettings.setEnableDisplayOnlyNearestNVehicles(mFirebaseRemoteConfig.getBoolean(DISPLAY_ONLY_NEAREST_N_VEHICLES));
        }
        if(mFirebaseRemoteConfig.getString(MARKER_CLICKABLE).equals("")) {
            AppSettings.setEnableMarkerClickable(activity.getResources().getBoolean(R.bool.marker_clickable));
        } else {
            AppSettings.setEnableMarkerClickable(mFirebaseRemoteConfig.getBoolean(MARKER_CLICKABLE));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_ORDER_ON_SPECIFIC_UNIT).equals("")) {
            AppSettings.setEnableOrderOnSpecificUnit(activity.getResources().getBoolean(R.bool.enable_order_on_specific_unit));
        } else {
            AppSettings.setEnableOrderOnSpecificUnit(mFirebaseRemoteConfig.getBoolean(ENABLE_ORDER_ON_SPECIFIC_UNIT));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_RIJNDAEL_ENCRYPTION).equals("")) {
            AppSettings.setEnableRijndaelEncryption(activity.getResources().getBoolean(R.bool.enable_rijndael_encryption));
        } else {
            AppSettings.setEnableRijndaelEncryption(mFirebaseRemoteConfig.getBoolean(ENABLE_RIJNDAEL_ENCRYPTION));
        }
        // This block and the next run in the opposite order to their field declarations. Field
        // order affects only the log, not which blocks run or what they store.
        if(mFirebaseRemoteConfig.getString(ENABLE_PREORDER).equals("")) {
            AppSettings.setEnablePreorders(activity.getResources().getBoolean(R.bool.enable_preorder));
        } else {
            AppSettings.setEnablePreorders(mFirebaseRemoteConfig.getBoolean(ENABLE_PREORDER));
        }
        if(mFirebaseRemoteConfig.getString(DESTINATION_OBLIGATORY).equals("")) {
            AppSettings.setEnableDestinationObligatory(activity.getResources().getBoolean(R.bool.destination_obligatory));
        } else {
            AppSettings.setEnableDestinationObligatory(mFirebaseRemoteConfig.getBoolean(DESTINATION_OBLIGATORY));
        }
        // The two tariff-format switches are plain booleans here. Any price rounding or distance
        // handling they control happens wherever AppSettings is read, not in this class.
        if(mFirebaseRemoteConfig.getString(TARIFF_CALCULATION_FLAT_DISTANCE).equals("")) {
            AppSettings.setEnableTariffCalculationFlatDistance(activity.getResources().getBoolean(R.bool.tariff_calculation_flat_distance));
        } else {
            AppSettings.setEnableTariffCalculationFlatDistance(mFirebaseRemoteConfig.getBoolean(TARIFF_CALCULATION_FLAT_DISTANCE));
        }
        if(mFirebaseRemoteConfig.getString(TARIFF_PRICE_NO_DECIMALS).equals("")) {
            AppSettings.setTariffPriceNoDecimals(activity.getResources().getBoolean(R.bool.tariff_price_no_decimals));
        } else {
            AppSettings.setTariffPriceNoDecimals(mFirebaseRemoteConfig.getBoolean(TARIFF_PRICE_NO_DECIMALS));
        }
        if(mFirebaseRemoteConfig.getString(ESTIMATED_PRICE_SHOWN_AFTER_RIDE).equals("")) {
            AppSettings.setEstimatedPriceShownAfterRide(activity.getResources().getBoolean(R.bool.estimated_price_shown_after_ride));
        } else {
            AppSettings.setEstimatedPriceShownAfterRide(mFirebaseRemoteConfig.getBoolean(ESTIMATED_PRICE_SHOWN_AFTER_RIDE));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_ZANDRA_TARIFF).equals("")) {
            AppSettings.setEnableZandraTariff(activity.getResources().getBoolean(R.bool.enable_zandra_tariff));
        } else {
            AppSettings.setEnableZandraTariff(mFirebaseRemoteConfig.getBoolean(ENABLE_ZANDRA_TARIFF));
        }
        if(mFirebaseRemoteConfig.getString(PRICE_CONFIRMATION_MANDATORY).equals("")) {
            AppSettings.setPriceConfirmationMandatory(activity.getResources().getBoolean(R.bool.price_confirmation_mandatory));
        } else {
            AppSettings.setPriceConfirmationMandatory(mFirebaseRemoteConfig.getBoolean(PRICE_CONFIRMATION_MANDATORY));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_MAP_ZOOM_CONTROLS).equals("")) {
            AppSettings.setEnableMapZoomControls(activity.getResources().getBoolean(R.bool.enable_map_zoom_controls));
        } else {
            AppSettings.setEnableMapZoomControls(mFirebaseRemoteConfig.getBoolean(ENABLE_MAP_ZOOM_CONTROLS));
        }
        if(mFirebaseRemoteConfig.getString(CALL_CENTER_INSTEAD_OF_DRIVER).equals("")) {
            AppSettings.setCallCenterInsteadOfDriver(activity.getResources().getBoolean(R.bool.call_center_instead_of_driver));
        } else {
            AppSettings.setCallCenterInsteadOfDriver(mFirebaseRemoteConfig.getBoolean(CALL_CENTER_INSTEAD_OF_DRIVER));
        }
        // This switch and the integer NUMBER_OF_CUSTOMERS_FOR_NON_DEFAULT_TARIFF are chosen
        // separately, each with its own remote key and resource default.
        if(mFirebaseRemoteConfig.getString(RECALCULATE_TARIFF_ON_NUMBER_OF_CUSTOMERS_CHANGED).equals("")) {
            AppSettings.setRecalculateTariffOnNumberOfCustomersChanged(activity.getResources().getBoolean(R.bool.recalculate_tariff_on_number_of_customers_changed));
        } else {
            AppSettings.setRecalculateTariffOnNumberOfCustomersChanged(mFirebaseRemoteConfig.getBoolean(RECALCULATE_TARIFF_ON_NUMBER_OF_CUSTOMERS_CHANGED));
        }
        // The payment-type switches for selection, IPAY, BLOK_TAXI, CARD_POS and MONRI are each
        // set on their own. None of them is derived from ENABLE_PAYMENT_TYPE_SELECTION in this
        // method.
        if(mFirebaseRemoteConfig.getString(ENABLE_PAYMENT_TYPE_SELECTION).equals("")) {
            AppSettings.setEnablePaymentTypeSelection(activity.getResources().getBoolean(R.bool.enable_payment_type_selection));
        } else {
            AppSettings.setEnablePaymentTypeSelection(mFirebaseRemoteConfig.getBoolean(ENABLE_PAYMENT_TYPE_SELECTION));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_PAYMENT_TYPE_IPAY).equals("")) {
            AppSettings.setEnablePaymentTypeIPay(activity.getResources().getBoolean(R.bool.enable_payment_type_ipay));
        } else {
            AppSettings.setEnablePaymentTypeIPay(mFirebaseRemoteConfig.getBoolean(ENABLE_PAYMENT_TYPE_IPAY));
        }
        if(mFirebaseRemoteConfig.getString(IPAY_PAYMENT_TYPE_UNIVERSAL).equals("")) {
            AppSettings.setIpayPaymentTypeUniversal(activity.getResources().getBoolean(R.bool.ipay_payment_type_universal));
        } else {
            AppSettings.setIpayPaymentTypeUniversal(mFirebaseRemoteConfig.getBoolean(IPAY_PAYMENT_TYPE_UNIVERSAL));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_PAYMENT_TYPE_BLOK_TAXI).equals("")) {
            AppSettings.setEnablePaymentTypeBlokTaxi(activity.getResources().getBoolean(R.bool.enable_payment_type_blok_taxi));
        } else {
            AppSettings.setEnablePaymentTypeBlokTaxi(mFirebaseRemoteConfig.getBoolean(ENABLE_PAYMENT_TYPE_BLOK_TAXI));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_PAYMENT_TYPE_CARD_POS).equals("")) {
            AppSettings.setEnablePaymentTypeCardPos(activity.getResources().getBoolean(R.bool.enable_payment_type_card_pos));
        } else {
            AppSettings.setEnablePaymentTypeCardPos(mFirebaseRemoteConfig.getBoolean(ENABLE_PAYMENT_TYPE_CARD_POS));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_PAYMENT_TYPE_MONRI).equals("")) {
            AppSettings.setEnablePaymentTypeMonri(activity.getResources().getBoolean(R.bool.enable_payment_type_monri));
        } else {
            AppSettings.setEnablePaymentTypeMonri(mFirebaseRemoteConfig.getBoolean(ENABLE_PAYMENT_TYPE_MONRI));
        }
        // When the remote merchant key is empty, the value shipped in the string resource is used
        // instead. Either way, the log loop prints only *** for this field.
        if(mFirebaseRemoteConfig.getString(MONRI_PAYMENT_MERCHANT_KEY).equals("")) {
            AppSettings.setMonriPaymentMerchantKey(activity.getResources().getString(R.string.monri_payment_merchant_key));
        } else {
            AppSettings.setMonriPaymentMerchantKey(mFirebaseRemoteConfig.getString(MONRI_PAYMENT_MERCHANT_KEY));
        }
        // The token follows the same string rule as the merchant key: any non-empty remote text
        // replaces the resource, with no length or format check.
        if(mFirebaseRemoteConfig.getString(MONRI_PAYMENT_AUTHENTICITY_TOKEN).equals("")) {
            AppSettings.setMonriPaymentAuthenticityToken(activity.getResources().getString(R.string.monri_payment_authenticity_token));
        } else {
            AppSettings.setMonriPaymentAuthenticityToken(mFirebaseRemoteConfig.getString(MONRI_PAYMENT_AUTHENTICITY_TOKEN));
        }
        // Unlike the key and token, this block is boolean, and its setter carries a
        // PaymentTypeMonriPromoLogo name that differs from the remote key name.
        if(mFirebaseRemoteConfig.getString(ENABLE_MONRI_PAYMENT_PROMO_LOGO).equals("")) {
            AppSettings.setEnablePaymentTypeMonriPromoLogo(activity.getResources().getBoolean(R.bool.enable_monri_payment_promo_logo));
        } else {
            AppSettings.setEnablePaymentTypeMonriPromoLogo(mFirebaseRemoteConfig.getBoolean(ENABLE_MONRI_PAYMENT_PROMO_LOGO));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_ADMIN_VEHICLE_SEARCH).equals("")) {
            AppSettings.setEnableAdminVehicleSearch(activity.getResources().getBoolean(R.bool.enable_admin_vehicle_search));
        } else {
            AppSettings.setEnableAdminVehicleSearch(mFirebaseRemoteConfig.getBoolean(ENABLE_ADMIN_VEHICLE_SEARCH));
        }
        if(mFirebaseRemoteConfig.getString(CYTETO_AUTHENTICATION_ENABLED).equals("")) {
            AppSettings.setCytetoAuthenticationEnabled(activity.getResources().getBoolean(R.bool.cyteto_authentication_enabled));
        } else {
            AppSettings.setCytetoAuthenticationEnabled(mFirebaseRemoteConfig.getBoolean(CYTETO_AUTHENTICATION_ENABLED));
        }
        // Read as a boolean like the other payment flags, independently of whether
        // ENABLE_PAYMENT_TYPE_MONRI ended up true or false.
        if(mFirebaseRemoteConfig.getString(MONRI_PAYMENT_ENABLE_ONLY_VISA).equals("")) {
            AppSettings.setMonriPaymentEnableOnlyVisaCards(activity.getResources().getBoolean(R.bool.monri_payment_enable_only_visa));
        } else {
            AppSettings.setMonriPaymentEnableOnlyVisaCards(mFirebaseRemoteConfig.getBoolean(MONRI_PAYMENT_ENABLE_ONLY_VISA));
        }
        if(mFirebaseRemoteConfig.getString(PAYMENT_TERMS_AND_CONDITIONS_ENABLED).equals("")) {
            AppSettings.setPaymentTermsAndConditionsEnabled(activity.getResources().getBoolean(R.bool.payment_terms_and_conditions_enabled));
        } else {
            AppSettings.setPaymentTermsAndConditionsEnabled(mFirebaseRemoteConfig.getBoolean(PAYMENT_TERMS_AND_CONDITIONS_ENABLED));
        }
        if(mFirebaseRemoteConfig.getString(HERE_SEARCH_ENABLE).equals("")) {
            AppSettings.setHereSearchEnable(activity.getResources().getBoolean(R.bool.here_search_enable));
        } else {
            AppSettings.setHereSearchEnable(mFirebaseRemoteConfig.getBoolean(HERE_SEARCH_ENABLE));
        }
        if(mFirebaseRemoteConfig.getString(GOOGLE_SEARCH_ENABLE).equals("")) {
            AppSettings.setGoogleSearchEnable(activity.getResources().getBoolean(R.bool.google_search_enable));
        } else {
            AppSettings.setGoogleSearchEnable(mFirebaseRemoteConfig.getBoolean(GOOGLE_SEARCH_ENABLE));
        }
        if(mFirebaseRemoteConfig.getString(USE_GOOGLE_SEARCH).equals("")) {
            AppSettings.setUseGoogleSearch(activity.getResources().getBoolean(R.bool.use_google_search));
        } else {
            AppSettings.setUseGoogleSearch(mFirebaseRemoteConfig.getBoolean(USE_GOOGLE_SEARCH));
        }
        if(mFirebaseRemoteConfig.getString(MORE_OPTION_CATEGORY).equals("")) {
            AppSettings.setMoreOptionCategory(activity.getResources().getBoolean(R.bool.more_option_category));
        } else {
            AppSettings.setMoreOptionCategory(mFirebaseRemoteConfig.getBoolean(MORE_OPTION_CATEGORY));
        }
        if(mFirebaseRemoteConfig.getString(ENABLE_VEHICLE_TYPES).equals("")) {
            AppSettings.setEnableVehicleTypes(activity.getResources().getBoolean(R.bool.enable_vehicle_types));
        } else {
            AppSettings.setEnableVehicleTypes(mFirebaseRemoteConfig.getBoolean(ENABLE_VEHICLE_TYPES));
        }
        // The voucher switch and the voucher-delete switch are independent keys. Delete can be
        // true while the voucher switch itself is false.
        if(mFirebaseRemoteConfig.getString(VOUCHER_ENABLE).equals("")) {
            AppSettings.setVoucherEnable(activity.getResources().getBoolean(R.bool.voucher_enable));
        } else {
            AppSettings.setVoucherEnable(mFirebaseRemoteConfig.getBoolean(VOUCHER_ENABLE));
        }
        if(mFirebaseRemoteConfig.getString(VOUCHER_DELETE_ENABLE).equals("")) {
            AppSettings.setVoucherDeleteEnable(activity.getResources().getBoolean(R.bool.voucher_delete_enable));
        } else {
            AppSettings.setVoucherDeleteEnable(mFirebaseRemoteConfig.getBoolean(VOUCHER_DELETE_ENABLE));
        }
        // The phone number is stored exactly as entered remotely, including any spaces, dashes or
        // a leading plus.
        if(mFirebaseRemoteConfig.getString(CALL_CENTER_PHONE_NUMBER).equals("")) {
            AppSettings.setCallCenterPhoneNumber(activity.getResources().getString(R.string.call_center_phone_number));
        } else {
            AppSettings.setCallCenterPhoneNumber(mFirebaseRemoteConfig.getString(CALL_CENTER_PHONE_NUMBER));
        }
        // The currency text is taken as given, whatever its length or case, and is not checked
        // against any currency list.
        if(mFirebaseRemoteConfig.getString(DEFAULT_CURRENCY).equals("")) {
            AppSettings.setDefaultCurrency(activity.getResources().getString(R.string.default_currency));
        } else {
            AppSettings.setDefaultCurrency(mFirebaseRemoteConfig.getString(DEFAULT_CURRENCY));
        }
        if(mFirebaseRemoteConfig.getString(DEFAULT_LAT).equals("")) {
            AppSettings.setDefaultLat(activity.getResources().getString(R.string.default_lat));
        } else {
            AppSettings.setDefaultLat(mFirebaseRemoteConfig.getString(DEFAULT_LAT));
        }
        if(mFirebaseRemoteConfig.getString(DEFAULT_LON).equals("")) {
            AppSettings.setDefaultLon(activity.getResources().getString(R.string.default_lon));
        } else {
            AppSettings.setDefaultLon(mFirebaseRemoteConfig.getString(DEFAULT_LON));
        }
        // COVID_ENABLE is boolean, while COVID_LINK further down is a separate string key. Each
        // falls back on its own, so the link can come from resources while the switch comes from
        // remote config.
        if(mFirebaseRemoteConfig.getString(COVID_ENABLE).equals("")) {
            AppSettings.setCovidEnable(activity.getResources().getBoolean(R.bool.covid_enable));
        } else {
            AppSettings.setCovidEnable(mFirebaseRemoteConfig.getBoolean(COVID_ENABLE));
        }
        // Host strings are not checked as URLs or host names, so any non-empty remote text
        // replaces the resource host.
        if(mFirebaseRemoteConfig.getString(HOST).equals("")) {
            AppSettings.setHost(activity.getResources().getString(R.string.host));
        } else {
            AppSettings.setHost(mFirebaseRemoteConfig.getString(HOST));
         }
        // The two extra host keys are independent of HOST and of each other. Each falls back only
        // to its own string resource.
        if(mFirebaseRemoteConfig.getString(EKSTRA_WS_HOST).equals("")) {
            AppSettings.setEkstraWsHost(activity.getResources().getString(R.string.ekstra_ws_host));
        } else {
            AppSettings.setEkstraWsHost(mFirebaseRemoteConfig.getString(EKSTRA_WS_HOST));
        }
        if(mFirebaseRemoteConfig.getString(EKSTRA_INTERMEDIATE_WCF_HOST).equals("")) {
            AppSettings.setEkstraIntermediateWcfHost(activity.getResources().getString(R.string.ekstra_intermediate_wcf_host));
        } else {
            AppSettings.setEkstraIntermediateWcfHost(mFirebaseRemoteConfig.getString(EKSTRA_INTERMEDIATE_WCF_HOST));
        }
        // The fallback resolves app_name through the R class of the FirebaseUI auth library
        // instead of this app's R class, unlike every other block here.
        if(mFirebaseRemoteConfig.getString(APP_NAME).equals("")) {
            AppSettings.setAppName(activity.getResources().getString(com.firebase.ui.auth.R.string.app_name));
        } else {
            AppSettings.setAppName(mFirebaseRemoteConfig.getString(APP_NAME));
        }
        // Any non-empty remote text is stored as the voice-search locale, whether or not it forms
        // a valid locale tag.
        if(mFirebaseRemoteConfig.getString(VOICE_SEARCH_LOCALE).equals("")) {
            AppSettings.setVoiceSearchLocale(activity.getResources().getString(R.string.voice_search_locale));
        } else {
            AppSettings.setVoiceSearchLocale(mFirebaseRemoteConfig.getString(VOICE_SEARCH_LOCALE));
        }
        // The remote key is named for autocomplete, but the value is passed to
        // setGoogleMapsApiKey, so both names lead to the same setting.
        if(mFirebaseRemoteConfig.getString(GOOGLE_AUTOCOMPLETE_API_KEY).equals("")) {
            AppSettings.setGoogleMapsApiKey(activity.getResources().getString(R.string.google_autocomplete_api_key));
        } else {
            AppSettings.setGoogleMapsApiKey(mFirebaseRemoteConfig.getString(GOOGLE_AUTOCOMPLETE_API_KEY));
        }
        if(mFirebaseRemoteConfig.getString(COVID_LINK).equals("")) {
            AppSettings.setCovidLink(activity.getResources().getString(R.string.covid_link));
        } else {
            AppSettings.setCovidLink(mFirebaseRemoteConfig.getString(COVID_LINK));
        }
        // This is the last boolean block. The integer and colour blocks that follow add a content
        // check to the emptiness test.
        if(mFirebaseRemoteConfig.getString(GET_STATUS_EXTENDED).equals("")) {
            AppSettings.setGetStatusExtended(activity.getResources().getBoolean(R.bool.get_status_extended));
        } else {
            AppSettings.setGetStatusExtended(mFirebaseRemoteConfig.getBoolean(GET_STATUS_EXTENDED));
        }
        //Brojčane vrijednosti pa je potrebne provjerit i da budu brojčane i da nema text
        if(mFirebaseRemoteConfig.getString(MAP_PROVIDER).equals("") || !checkInteger(mFirebaseRemoteConfig.getString(MAP_PROVIDER))) {
            AppSettings.setMapProvider(activity.getResources().getInteger(R.integer.map_provider));
        } else {
            AppSettings.setMapProvider(Integer.parseInt(mFirebaseRemoteConfig.getString(MAP_PROVIDER)));
        }
        // The remote threshold and the resource value are both plain ints. No unit conversion or
        // bounds check is applied here.
        if(mFirebaseRemoteConfig.getString(DISTANCE_MOVED_UPDATE_THRESHOLD).equals("") || !checkInteger(mFirebaseRemoteConfig.getString(DISTANCE_MOVED_UPDATE_THRESHOLD))) {
            AppSettings.setDistanceMovedUpdateThreshold(activity.getResources().getInteger(R.integer.distance_moved_update_threshold));
        } else {
            AppSettings.setDistanceMovedUpdateThreshold(Integer.parseInt(mFirebaseRemoteConfig.getString(DISTANCE_MOVED_UPDATE_THRESHOLD)));
        }
        // Negative refresh times cannot come remotely because checkInteger rejects a minus sign.
        // The resource value, however, is used as stored.
        if(mFirebaseRemoteConfig.getString(LOCATION_UPDATE_ALLOW_REFRESH_TIME).equals("") || !checkInteger(mFirebaseRemoteConfig.getString(LOCATION_UPDATE_ALLOW_REFRESH_TIME))) {
            AppSettings.setLocationUpdateAllowRefreshTime(activity.getResources().getInteger(R.integer.location_update_allow_refresh_time));
        } else {
            AppSettings.setLocationUpdateAllowRefreshTime(Integer.parseInt(mFirebaseRemoteConfig.getString(LOCATION_UPDATE_ALLOW_REFRESH_TIME)));
        }
        // Zero passes checkInteger, so a remote "0" is stored as 0 rather than replaced by the
        // resource. No lower or upper bound is applied in this class.
        if(mFirebaseRemoteConfig.getString(NEAREST_VEHICLE_DISPLAY_NUMBER).equals("") || !checkInteger(mFirebaseRemoteConfig.getString(NEAREST_VEHICLE_DISPLAY_NUMBER))) {
            AppSettings.setNearestVehicleDisplayNumber(activity.getResources().getInteger(R.integer.nearest_vehicle_display_number));
        } else {
            AppSettings.setNearestVehicleDisplayNumber(Integer.parseInt(mFirebaseRemoteConfig.getString(NEAREST_VEHICLE_DISPLAY_NUMBER)));
        }
        // Like the other integer keys, this accepts only unsigned digits. Remote "3" stores 3, and
        // remote "three" falls back to the resource integer.
        if(mFirebaseRemoteConfig.getString(NUMBER_OF_CUSTOMERS_FOR_NON_DEFAULT_TARIFF).equals("") || !checkInteger(mFirebaseRemoteConfig.getString(NUMBER_OF_CUSTOMERS_FOR_NON_DEFAULT_TARIFF))) {
            AppSettings.setNumberOfCustomersForNonDefaultTariff(activity.getResources().getInteger(R.integer.number_of_customers_for_non_default_tariff));
        } else {
            AppSettings.setNumberOfCustomersForNonDefaultTariff(Integer.parseInt(mFirebaseRemoteConfig.getString(NUMBER_OF_CUSTOMERS_FOR_NON_DEFAULT_TARIFF)));
        }
        // MAIN_COLOR is validated like the colour ints below, but it is stored as text: remote
        // "#1A2B3C" is passed on unchanged. The fallback here is a string resource and is not
        // itself validated.
        if(mFirebaseRemoteConfig.getString(MAIN_COLOR).equals("") || !isValidHexaCode(mFirebaseRemoteConfig.getString(MAIN_COLOR))) {
            AppSettings.setMainColor(activity.getResources().getString(R.string.main_color));
        } else {
            AppSettings.setMainColor(mFirebaseRemoteConfig.getString(MAIN_COLOR));
        }
        if(mFirebaseRemoteConfig.getString(MAIN_COLOR_COLOR).equals("") || !isValidHexaCode(mFirebaseRemoteConfig.getString(MAIN_COLOR_COLOR))) {
            // The fallback reads the colour resource as an int through Resources.getColor, so both
            // branches give AppSettings the same int form. Colour names such as "red", which
            // parseColor would accept, fail isValidHexaCode and take this fallback.
            AppSettings.setMain_color_color(activity.getResources().getColor(R.color.main_color_color));
        } else {
            // Color.parseColor turns "#RRGGBB" into an opaque ARGB int by adding alpha FF, so
            // "#1A2B3C" becomes 0xFF1A2B3C. isValidHexaCode has already guaranteed that shape, so
            // parseColor cannot throw on this branch.
            AppSettings.setMain_color_color(Color.parseColor(mFirebaseRemoteConfig.getString(MAIN_COLOR_COLOR)));
        }
        if(mFirebaseRemoteConfig.getString(MAIN_COLOR_DARK_COLOR).equals("") || !isValidHexaCode(mFirebaseRemoteConfig.getString(MAIN_COLOR_DARK_COLOR))) {
            // The dark main colour is checked and converted exactly like main_color_color, but it
            // has its own key and resource, so the two can come from different sources.
            AppSettings.setMain_color_dark_color(activity.getResources().getColor(R.color.main_color_dark_color));
        } else {
            AppSettings.setMain_color_dark_color(Color.parseColor(mFirebaseRemoteConfig.getString(MAIN_COLOR_DARK_COLOR)));
        }
        if(mFirebaseRemoteConfig.getString(TEXTCOLOR).equals("") || !isValidHexaCode(mFirebaseRemoteConfig.getString(TEXTCOLOR))) {
            // The text colour takes the same path. A remote value in lowercase hex, such as
            // "#ffffff", is accepted and becomes 0xFFFFFFFF.
            AppSettings.setTextColor(activity.getResources().getColor(R.color.textColor));
        } else {
            AppSettings.setTextColor(Color.parseColor(mFirebaseRemoteConfig.getString(TEXTCOLOR)));
        }
        if(mFirebaseRemoteConfig.getString(BUTTON_ORDER_BACKGROUND_COLOR).equals("") || !isValidHexaCode(mFirebaseRemoteConfig.getString(BUTTON_ORDER_BACKGROUND_COLOR))) {
            // The order button background uses the same "#RRGGBB" check. A value with a trailing
            // space fails it, and the resource colour is used.
            AppSettings.setButton_order_background_color(activity.getResources().getColor(R.color.button_order_background_color));
        } else {
            AppSettings.setButton_order_background_color(Color.parseColor(mFirebaseRemoteConfig.getString(BUTTON_ORDER_BACKGROUND_COLOR)));
        }
        if(mFirebaseRemoteConfig.getString(ICON_COLOR).equals("") || !isValidHexaCode(mFirebaseRemoteConfig.getString(ICON_COLOR))) {
            // The icon colour follows the same path and has no dependency on the main colours.
            AppSettings.setIcon_color(activity.getResources().getColor(R.color.icon_color));
        } else {
            AppSettings.setIcon_color(Color.parseColor(mFirebaseRemoteConfig.getString(ICON_COLOR)));
        }
        if(mFirebaseRemoteConfig.getString(MAIN_COLOR_COLOR_FADE).equals("") || !isValidHexaCode(mFirebaseRemoteConfig.getString(MAIN_COLOR_COLOR_FADE))) {
            // The fade colours also need the six-digit form, so a remote value can only produce
            // alpha FF. A translucent fade can come only from the resource colour.
            AppSettings.setMain_color_color_fade(activity.getResources().getColor(R.color.main_color_color_fade));
        } else {
            AppSettings.setMain_color_color_fade(Color.parseColor(mFirebaseRemoteConfig.getString(MAIN_COLOR_COLOR_FADE)));
        }
        if(mFirebaseRemoteConfig.getString(MAIN_COLOR_DARK_COLOR_FADE).equals("") || !isValidHexaCode(mFirebaseRemoteConfig.getString(MAIN_COLOR_DARK_COLOR_FADE))) {
            // This last block completes the colour section. Each colour key falls back on its own,
            // so a mix of remote and resource colours is possible.
            AppSettings.setMain_color_dark_color_fade(activity.getResources().getColor(R.color.main_color_dark_color_fade));
        } else {
            AppSettings.setMain_color_dark_color_fade(Color.parseColor(mFirebaseRemoteConfig.getString(MAIN_COLOR_DARK_COLOR_FADE)));
        }

    }//setAppSettingsParameter

    // isInteger kontrola koji šalje string i provjerava da li je broj
    private boolean checkInteger(String input){
        // String.matches anchors the pattern to the whole input, so it requires one or more ASCII
        // digits and nothing else: "42" passes, while "4 2", "+42" and "" fail. A null input would
        // throw NullPointerException from matches; every caller here passes a getString result.
        return (input.matches("[0-9]+") && input.length() > 0);
    }

    //provjera hexa koda
    public static boolean isValidHexaCode(String str) {

        // This accepts "#RRGGBB" in either letter case, for example "#1A2b3C", which Color.parseColor
        // reads. A short "#RGB", an eight-digit "#AARRGGBB" value, or one without the leading '#', is
        // rejected, so such remote colours fall back to the resource colours.
        String regex = "^#[A-Fa-f0-9]{6}$";

        // The pattern is compiled again on every call, before the null test. This method is public
        // and static, so it can also be called without creating an instance.
        Pattern p = Pattern.compile(regex);

        // A null input must be rejected before matcher is called, because matcher throws
        // NullPointerException on null. Returning false makes a missing value behave like a
        // malformed one, so callers take their resource fallback.
        if (str == null) {
            return false;
        }
        // matches() tests the entire string: "#1A2B3C" gives true, while "#1A2B3C" followed by a
        // space gives false. Surrounding whitespace in a remote value therefore leads to the
        // fallback.
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
