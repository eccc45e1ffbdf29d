/*
 * Holds the app's build-time configuration in static fields that any code can read without an
 * instance. initialize copies strings, booleans, integers, doubles and colors out of the Android
 * resources of the given Context, then writes one debug log line per field. Getters mostly return
 * the stored value unchanged, and setters let other code overwrite single values at run time.
 * Until initialize runs, every getter returns the Java default for its type, so it must be called
 * before the first read, and calling it again overwrites whatever the setters changed.
 * getEnableAnonymousOrders, getMoreOptionCategory and getEnableAdminMode compute their result
 * instead of returning a field as stored.
 */
package com.solteno.util;

import android.content.Context;
import android.util.Log;

import com.netinformatika.netcab.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Used only through static members. No constructor is declared, so the implicit public one exists,
 * but an instance holds no state because every field and method here is static. The fields are
 * shared by the whole process, so a setter call made from one place changes what every later
 * caller sees.
 */
public class AppSettings {

    /**
     * Whole-number settings read with Resources.getInteger. This class does not range-check them
     * or give them units; zero or a negative value is stored as given. Two more int settings,
     * distanceMovedUpdateThreshold and nearestVehicleDisplayNumber, are declared further down and
     * filled by the same initialize call.
     */
    private static int locationUpdateAllowRefreshTime;
    private  static int preorderTimeMinInFuture;
    private static int tariffFlatDistanceLimit;
    private static int markerDisplayType;
    private static int numberOfCustomersForNonDefaultTariff;

    /**
     * Server addresses are kept as plain strings exactly as the resources give them. Nothing here
     * checks their format, adds a scheme or trims a trailing separator, so a caller that builds a
     * request address gets the text verbatim.
     */
    private static String host;
    private static String ekstraWsHost;
    private static String ekstraIntermediateWcfHost;
    /**
     * The default coordinates are stored as text, not as numbers. A caller that needs a number
     * must parse it and handle a value that does not parse; setDefaultLat and setDefaultLon accept
     * any string in the same way.
     */
    private static String defaultLat;
    private static String defaultLon;
    private static String appName;
    private static String google_search_language;
    private static String assignUnitDisplayLabelType;
    /**
     * The two search radii are the only double fields. initialize fills them by parsing string
     * resources, so they are 0.0 until that succeeds.
     */
    private static double googleSearchRadius;
    private static double hereSearchRadius;

    /**
     * Feature switches read with Resources.getBoolean. Each is false from class load until
     * initialize runs, so code that reads one too early sees the feature as off rather than
     * getting an error.
     */
    private static boolean enableEkstraMode;
    private static boolean useGoogleSearch;
    private static boolean exclusivelyUseGoogleSearch;
    private static boolean useGoogleAutocomplete;
    private static boolean useGoogleReverseGeocode;
    private static boolean useAndroidSearch;
    private static boolean showNavigationBar;
    private static boolean enableVehicleTypes;
    private static boolean showDriverId;
    private static boolean getStatusExtended;
    private static boolean hideGpsIconeIfNoLocation;
    private static boolean enable_order_on_specific_unit;
    private static boolean enableAdminVehicleSearch;
    private static boolean enableCallCenterButton;
    private static boolean showNumOfPeopleBooking;
    private static boolean showNumOfKidsBooking;
    private static boolean useOldTaxiInfoDisplay;
    private static boolean enableNewTaxiInfoDisplay;
    private static boolean enableOrderHistoryView;
    private static boolean enableDestinationAndPrice;
    private static boolean enableMoreInfoAboutEstimatedPrice;
    private static boolean enableNearestTaxiTimeDisplay;
    private static boolean enableMessagingAndPushNotifications;
    private static boolean enableRijndaelEncryption;
    private static boolean enableDisplayOnlyNearestNVehicles;
    private static boolean enableMarkerClickable;
    private static boolean enableUnitDisplay;
    private static boolean enableUnitDisplayForUnregisteredUsers;
    private static boolean checkCompanyOrderEnabled;
    private static boolean enableRequestCategories;
    private static boolean recalculateTariffOnNumberOfCustomersChanged;
    private static boolean enablePaymentTypeSelection;
    private static boolean enablePaymentTypeBlokTaxi;
    private static boolean enablePaymentTypeIPay;
    private static boolean ipayPaymentTypeUniversal;
    private static boolean enablePaymentTypeMonri;
    private static boolean enablePaymentTypeMonriPromoLogo;
    private static boolean enablePaymentTypeCardPos;
    private static boolean enableDestinationObligatory;
    private static boolean enableTariffCalculationFlatDistance;
    private static boolean tariffPriceNoDecimals;
    private static boolean estimatedPriceShownAfterRide;
    private static boolean priceConfirmationMandatory;
    private static boolean enableZandraTariff;
    private static boolean enablePreorders;
    private static boolean enableFreeRideMarkers;
    private static boolean enableMapZoomControls;
    private static boolean callCenterInsteadOfDriver;
    private static boolean cytetoAuthenticationEnabled;
    private static boolean hereSearchEnable;
    private static boolean googleSearchEnable;
    private static boolean moreOptionCategory;
    private static boolean voucherEnable;
    private static boolean voucherDeleteEnable;
    private static boolean covidEnable;
    private static boolean driver_image_enable;
    private static boolean driver_name_enable;
    private static boolean driver_licence_enable;
    private static boolean enableCovidQrScanner;
    private static boolean disableBookingIfLocationOrLocationPermissionAreNotAvailable;
    private static boolean hideAllDriverData;
    private static boolean useSingleTermsAndConditionsDocument;
    private static boolean showSupportedCardsBranding;
    private static boolean enableSwitchTypeCategorySelection;
    private static boolean useDriverCategories;
    private static boolean useVehicleCategories;
    private static boolean hideEstimatedTimeOfArrival;
    private static boolean hideNearestTaxiTime;
    private static boolean hideRoutePreviewTimeOfArrival;
    private static boolean enableFacebookEvents;
    private static boolean useSingleCategorySystem;
    private static boolean useDriverAndVehicleCombinedCategories;
    private static boolean enableContactSupport;
    private static boolean usePhoneOnlyForUserAuthentication;
    private static boolean enablePhoneAuthentication;
    private static boolean enableEmailLinkAuthentication;
    private static boolean enableGoogleAuthentication;

    /**
     * Settings loaded in the middle of initialize. mapProvider is kept as a raw integer: this
     * class gives its values no meaning and does not check them, and setMapProvider accepts any
     * int.
     */
    private static boolean monriPaymentEnableOnlyVisaCards;
    private static int mapProvider;
    private static String supportEmail;
    private static String mapBoxAccessToken;
    private static String APPID;
    private static boolean hideAvailableTaxisDisplay;
    private static boolean hideBookAtView;
    private static boolean paymentTermsAndConditionsEnabled;

    /**
     * Money-related values kept as text. voucherAmount and defaultCurrency are returned exactly as
     * written in the resources, so any parsing, arithmetic or formatting of the amount is left to
     * the caller.
     */
    private static String voucherAmount;
    private static String callCenterPhoneNumber;
    private static String defaultCurrency;
    /**
     * Per-type switches are strings, not booleans, one field for each of 20 types. The getters
     * return the raw text and never parse it, so how a value such as true or 1 is interpreted is
     * up to the caller. The setters likewise store any string, including null.
     */
    private static String type1Enabled;
    private static String type2Enabled;
    private static String type3Enabled;
    private static String type4Enabled;
    private static String type5Enabled;
    private static String type6Enabled;
    private static String type7Enabled;
    private static String type8Enabled;
    private static String type9Enabled;
    private static String type10Enabled;
    private static String type11Enabled;
    private static String type12Enabled;
    private static String type13Enabled;
    private static String type14Enabled;
    private static String type15Enabled;
    private static String type16Enabled;
    private static String type17Enabled;
    private static String type18Enabled;
    private static String type19Enabled;
    private static String type20Enabled;
    /**
     * The vehicle-type switches follow the typeNEnabled block: 20 more string fields, filled from
     * the vehicle_typeN_enabled resources and returned unparsed by their getters.
     */
    private static String vehicleType1Enabled;
    private static String vehicleType2Enabled;
    private static String vehicleType3Enabled;
    private static String vehicleType4Enabled;
    private static String vehicleType5Enabled;
    private static String vehicleType6Enabled;
    private static String vehicleType7Enabled;
    private static String vehicleType8Enabled;
    private static String vehicleType9Enabled;
    private static String vehicleType10Enabled;
    private static String vehicleType11Enabled;
    private static String vehicleType12Enabled;
    private static String vehicleType13Enabled;
    private static String vehicleType14Enabled;
    private static String vehicleType15Enabled;
    private static String vehicleType16Enabled;
    private static String vehicleType17Enabled;
    private static String vehicleType18Enabled;
    private static String vehicleType19Enabled;
    private static String vehicleType20Enabled;
    /**
     * typeDefaultOn, enableSharing and enableAnonymousOrders look like switches but are stored as
     * strings. Only enableAnonymousOrders is turned into a boolean here, in its getter; the other
     * two are returned as raw text.
     */
    private static String typeDefaultOn;
    private static String enableSharing;
    private static String shareUrl;
    private static String shareName;
    private static String enableAnonymousOrders;
    private static String companyWebsite;
    private static String monriPaymentMerchantKey;
    private static String monriPaymentAuthenticityToken;
    private static String googleMapsApiKey;
    private static String covid_Link;
    private static String voiceSearchLocale;
    private static String emailRegistrationLink;

    /**
     * Must run before any getter is relied on, with a Context whose resources contain every id
     * read below. Each value is resolved against that Context's current configuration, so
     * qualified resource folders such as per-locale ones can give different values, and a later
     * configuration change has no effect until initialize runs again. The reads run in order with
     * no try around them. An exception from one read, such as Resources.NotFoundException or
     * NumberFormatException, stops the method there: earlier fields keep their new values, later
     * fields keep their old or default values, and the log loop at the end never runs.
     */
    public static void initialize(Context context) {
        // This is logged before any resource is read, so it appears even when a later read throws
        // and the field dump never follows.
        Log.d("AppSettings", "initialized");
        host = context.getResources().getString(R.string.host);
        ekstraWsHost = context.getResources().getString(R.string.ekstra_ws_host);
        ekstraIntermediateWcfHost = context.getResources().getString(R.string.ekstra_intermediate_wcf_host);
        defaultLat = context.getResources().getString(R.string.default_lat);
        defaultLon = context.getResources().getString(R.string.default_lon);
        // The app name is read through the Firebase UI auth library's generated R class rather
        // than this app's own R. In a merged Android build that id resolves to the app_name string
        // as it stands after resource merging.
        appName = context.getResources().getString(com.firebase.ui.auth.R.string.app_name);
        APPID = context.getResources().getString(R.string.APP_ID);
        // googleMapsApiKey is filled from the google_autocomplete_api_key resource, so the same
        // text is what getGoogleMapsApiKey returns to every caller, whatever they use it for.
        googleMapsApiKey = context.getResources().getString(R.string.google_autocomplete_api_key);
        // Double.parseDouble turns the string resource into a number; for example the text 1500
        // becomes 1500.0. Text that is not a decimal number throws NumberFormatException, which
        // ends initialize at this line and leaves both radii and everything after them unloaded.
        googleSearchRadius = Double.parseDouble(context.getResources().getString(R.string.google_search_radius));
        hereSearchRadius = Double.parseDouble(context.getResources().getString(R.string.here_search_radius));
        google_search_language = context.getResources().getString(R.string.google_search_language);
        assignUnitDisplayLabelType = context.getResources().getString(R.string.assign_unit_display_label_type);
        // The twenty type strings are copied one by one. No array or loop ties them together, so
        // adding a type means adding a field, a resource, an assignment here, a getter and a
        // setter.
        type1Enabled = context.getResources().getString(R.string.type1_enabled);
        type2Enabled = context.getResources().getString(R.string.type2_enabled);
        type3Enabled = context.getResources().getString(R.string.type3_enabled);
        type4Enabled = context.getResources().getString(R.string.type4_enabled);
        type5Enabled = context.getResources().getString(R.string.type5_enabled);
        type6Enabled = context.getResources().getString(R.string.type6_enabled);
        type7Enabled = context.getResources().getString(R.string.type7_enabled);
        type8Enabled = context.getResources().getString(R.string.type8_enabled);
        type9Enabled = context.getResources().getString(R.string.type9_enabled);
        type10Enabled = context.getResources().getString(R.string.type10_enabled);
        type11Enabled = context.getResources().getString(R.string.type11_enabled);
        type12Enabled = context.getResources().getString(R.string.type12_enabled);
        type13Enabled = context.getResources().getString(R.string.type13_enabled);
        type14Enabled = context.getResources().getString(R.string.type14_enabled);
        type15Enabled = context.getResources().getString(R.string.type15_enabled);
        type16Enabled = context.getResources().getString(R.string.type16_enabled);
        type17Enabled = context.getResources().getString(R.string.type17_enabled);
        type18Enabled = context.getResources().getString(R.string.type18_enabled);
        type19Enabled = context.getResources().getString(R.string.type19_enabled);
        type20Enabled = context.getResources().getString(R.string.type20_enabled);
        // Same pattern as the type block above, using the vehicle_typeN_enabled resources.
        vehicleType1Enabled = context.getResources().getString(R.string.vehicle_type1_enabled);
        vehicleType2Enabled = context.getResources().getString(R.string.vehicle_type2_enabled);
        vehicleType3Enabled = context.getResources().getString(R.string.vehicle_type3_enabled);
        vehicleType4Enabled = context.getResources().getString(R.string.vehicle_type4_enabled);
        vehicleType5Enabled = context.getResources().getString(R.string.vehicle_type5_enabled);
        vehicleType6Enabled = context.getResources().getString(R.string.vehicle_type6_enabled);
        vehicleType7Enabled = context.getResources().getString(R.string.vehicle_type7_enabled);
        vehicleType8Enabled = context.getResources().getString(R.string.vehicle_type8_enabled);
        vehicleType9Enabled = context.getResources().getString(R.string.vehicle_type9_enabled);
        vehicleType10Enabled = context.getResources().getString(R.string.vehicle_type10_enabled);
        vehicleType11Enabled = context.getResources().getString(R.string.vehicle_type11_enabled);
        vehicleType12Enabled = context.getResources().getString(R.string.vehicle_type12_enabled);
        vehicleType13Enabled = context.getResources().getString(R.string.vehicle_type13_enabled);
        vehicleType14Enabled = context.getResources().getString(R.string.vehicle_type14_enabled);
        vehicleType15Enabled = context.getResources().getString(R.string.vehicle_type15_enabled);
        vehicleType16Enabled = context.getResources().getString(R.string.vehicle_type16_enabled);
        vehicleType17Enabled = context.getResources().getString(R.string.vehicle_type17_enabled);
        vehicleType18Enabled = context.getResources().getString(R.string.vehicle_type18_enabled);
        vehicleType19Enabled = context.getResources().getString(R.string.vehicle_type19_enabled);
        vehicleType20Enabled = context.getResources().getString(R.string.vehicle_type20_enabled);
        // These three switch-like values come from string resources, not bool resources, which is
        // why their fields are Strings and their getters differ from the plain boolean ones.
        typeDefaultOn = context.getResources().getString(R.string.type_default_on);
        enableSharing = context.getResources().getString(R.string.enable_sharing);
        shareUrl = context.getResources().getString(R.string.share_url);
        shareName = context.getResources().getString(R.string.share_name);
        callCenterPhoneNumber = context.getResources().getString(R.string.call_center_phone_number);
        enableAnonymousOrders = context.getResources().getString(R.string.enable_anonymous_orders);
        companyWebsite = context.getResources().getString(R.string.company_website);
        // enableEkstraMode is a real boolean resource, unlike the string switches just above it,
        // so getEnableEkstraMode needs no parsing.
        enableEkstraMode = context.getResources().getBoolean(R.bool.enable_ekstra_mode);

        useGoogleSearch = context.getResources().getBoolean(R.bool.use_google_search);
        exclusivelyUseGoogleSearch = context.getResources().getBoolean(R.bool.exclusively_use_google_search);
        useGoogleAutocomplete = context.getResources().getBoolean(R.bool.use_google_autocomplete);
        useGoogleReverseGeocode = context.getResources().getBoolean(R.bool.use_google_reverse_geocode);
        useAndroidSearch = context.getResources().getBoolean(R.bool.use_android_search);
        showNavigationBar = context.getResources().getBoolean(R.bool.show_navigation_bar);
        enableVehicleTypes = context.getResources().getBoolean(R.bool.enable_vehicle_types);
        showDriverId = context.getResources().getBoolean(R.bool.show_driver_id);
        getStatusExtended = context.getResources().getBoolean(R.bool.get_status_extended);
        hideGpsIconeIfNoLocation = context.getResources().getBoolean(R.bool.hide_gps_icone_if_no_location);
        enableCallCenterButton = context.getResources().getBoolean(R.bool.enable_call_center_button);
        checkCompanyOrderEnabled = context.getResources().getBoolean(R.bool.check_company_order_enabled);
        enableRequestCategories = context.getResources().getBoolean(R.bool.enable_request_categories);
        showNumOfPeopleBooking = context.getResources().getBoolean(R.bool.show_num_of_people_booking);
        showNumOfKidsBooking = context.getResources().getBoolean(R.bool.show_num_of_kids_booking);
        useOldTaxiInfoDisplay = context.getResources().getBoolean(R.bool.use_old_taxi_info_display);
        enableNewTaxiInfoDisplay = context.getResources().getBoolean(R.bool.enable_new_taxi_info_display);
        enableOrderHistoryView = context.getResources().getBoolean(R.bool.enable_order_history_view);
        enableDestinationAndPrice = context.getResources().getBoolean(R.bool.enable_destination_and_price);
        enableMoreInfoAboutEstimatedPrice = context.getResources().getBoolean(R.bool.enable_more_info_about_estimated_price);
        enableNearestTaxiTimeDisplay = context.getResources().getBoolean(R.bool.enable_nearest_taxi_time_display);
        enableMessagingAndPushNotifications = context.getResources().getBoolean(R.bool.enable_messaging_and_push_notifications);
        enableRijndaelEncryption = context.getResources().getBoolean(R.bool.enable_rijndael_encryption);
        // Field and resource names differ on this and the next few lines:
        // display_only_nearest_n_vehicles feeds enableDisplayOnlyNearestNVehicles,
        // marker_clickable feeds enableMarkerClickable, and destination_obligatory feeds
        // enableDestinationObligatory. Search by resource name when tracing where a value comes
        // from.
        enableDisplayOnlyNearestNVehicles = context.getResources().getBoolean(R.bool.display_only_nearest_n_vehicles);
        enableMarkerClickable = context.getResources().getBoolean(R.bool.marker_clickable);
        enableUnitDisplay = context.getResources().getBoolean(R.bool.enable_unit_display);
        enableUnitDisplayForUnregisteredUsers = context.getResources().getBoolean(R.bool.enable_unit_display_for_unregistered_users);
        enableDestinationObligatory = context.getResources().getBoolean(R.bool.destination_obligatory);
        enableTariffCalculationFlatDistance = context.getResources().getBoolean(R.bool.tariff_calculation_flat_distance);
        tariffPriceNoDecimals = context.getResources().getBoolean(R.bool.tariff_price_no_decimals);
        estimatedPriceShownAfterRide = context.getResources().getBoolean(R.bool.estimated_price_shown_after_ride);
        enableZandraTariff = context.getResources().getBoolean(R.bool.enable_zandra_tariff);
        priceConfirmationMandatory = context.getResources().getBoolean(R.bool.price_confirmation_mandatory);
        hideAvailableTaxisDisplay = context.getResources().getBoolean(R.bool.hide_available_taxis_display);
        hideBookAtView = context.getResources().getBoolean(R.bool.hide_book_at_view);
        // distanceMovedUpdateThreshold and nearestVehicleDisplayNumber are declared in the middle
        // of the class, between the getters and the setters. Java lets a method assign a static
        // field declared later in the class, so that position has no effect on loading.
        distanceMovedUpdateThreshold = context.getResources().getInteger(R.integer.distance_moved_update_threshold);
        locationUpdateAllowRefreshTime = context.getResources().getInteger(R.integer.location_update_allow_refresh_time);
        nearestVehicleDisplayNumber = context.getResources().getInteger(R.integer.nearest_vehicle_display_number);
        preorderTimeMinInFuture = context.getResources().getInteger(R.integer.preorder_time_min_in_future);
        // flat_distance_limit feeds tariffFlatDistanceLimit. Nothing here links it to
        // enableTariffCalculationFlatDistance; both are stored separately and returned by separate
        // getters.
        tariffFlatDistanceLimit = context.getResources().getInteger(R.integer.flat_distance_limit);
        markerDisplayType = context.getResources().getInteger(R.integer.marker_display_type);
        enableMapZoomControls = context.getResources().getBoolean(R.bool.enable_map_zoom_controls);
        enablePreorders = context.getResources().getBoolean(R.bool.enable_preorder);
        enableFreeRideMarkers = context.getResources().getBoolean(R.bool.enable_free_ride_markers);
        defaultCurrency = context.getResources().getString(R.string.default_currency);
        voucherAmount = context.getResources().getString(R.string.voucher_amount);
        callCenterInsteadOfDriver = context.getResources().getBoolean(R.bool.call_center_instead_of_driver);
        recalculateTariffOnNumberOfCustomersChanged = context.getResources().getBoolean(R.bool.recalculate_tariff_on_number_of_customers_changed);
        // Integer paired with recalculateTariffOnNumberOfCustomersChanged on the line above. This
        // class only stores both values and compares neither against any passenger count itself.
        numberOfCustomersForNonDefaultTariff = context.getResources().getInteger(R.integer.number_of_customers_for_non_default_tariff);
        enablePaymentTypeSelection = context.getResources().getBoolean(R.bool.enable_payment_type_selection);
        enablePaymentTypeBlokTaxi = context.getResources().getBoolean(R.bool.enable_payment_type_blok_taxi);
        enablePaymentTypeIPay = context.getResources().getBoolean(R.bool.enable_payment_type_ipay);
        ipayPaymentTypeUniversal = context.getResources().getBoolean(R.bool.ipay_payment_type_universal);
        enablePaymentTypeMonri = context.getResources().getBoolean(R.bool.enable_payment_type_monri);
        // The resource enable_monri_payment_promo_logo feeds enablePaymentTypeMonriPromoLogo,
        // whose getter is getEnablePaymentTypeMonriPromoLogo; the word order differs between
        // resource and field.
        enablePaymentTypeMonriPromoLogo = context.getResources().getBoolean(R.bool.enable_monri_payment_promo_logo);
        enablePaymentTypeCardPos = context.getResources().getBoolean(R.bool.enable_payment_type_card_pos);
        mapBoxAccessToken = context.getResources().getString(R.string.mapbox_access_token);
        enable_order_on_specific_unit = context.getResources().getBoolean(R.bool.enable_order_on_specific_unit);
        enableAdminVehicleSearch = context.getResources().getBoolean(R.bool.enable_admin_vehicle_search);
        // Stored as a raw integer code with no check that it falls in any set of known values.
        mapProvider = context.getResources().getInteger(R.integer.map_provider);

        cytetoAuthenticationEnabled = context.getResources().getBoolean(R.bool.cyteto_authentication_enabled);
        monriPaymentMerchantKey = context.getResources().getString(R.string.monri_payment_merchant_key);
        monriPaymentAuthenticityToken = context.getResources().getString(R.string.monri_payment_authenticity_token);
        // The resource monri_payment_enable_only_visa feeds monriPaymentEnableOnlyVisaCards, which
        // is read back through getOnlyVisaCardsEnabledForMonriPayment, so the three names differ.
        monriPaymentEnableOnlyVisaCards = context.getResources().getBoolean(R.bool.monri_payment_enable_only_visa);
        covid_Link = context.getResources().getString(R.string.covid_link);
        hereSearchEnable = context.getResources().getBoolean(R.bool.here_search_enable);
        googleSearchEnable = context.getResources().getBoolean(R.bool.google_search_enable);
        // more_option_category is stored as read, but getMoreOptionCategory also checks
        // enableSwitchTypeCategorySelection, loaded a few lines below. The getter evaluates both
        // at call time, so the order of these two reads does not matter once initialize has
        // finished.
        moreOptionCategory = context.getResources().getBoolean(R.bool.more_option_category);
        voucherEnable = context.getResources().getBoolean(R.bool.voucher_enable);
        voucherDeleteEnable = context.getResources().getBoolean(R.bool.voucher_delete_enable);
        voiceSearchLocale = context.getResources().getString(R.string.voice_search_locale);
        covidEnable=context.getResources().getBoolean(R.bool.covid_enable);
        driver_image_enable=context.getResources().getBoolean(R.bool.driver_image_enable);
        driver_name_enable=context.getResources().getBoolean(R.bool.driver_name_enable);
        driver_licence_enable=context.getResources().getBoolean(R.bool.driver_licence_enable);
        // hideAllDriverData is stored independently of the driver image, name and licence switches
        // above. No getter here combines them, so each caller decides how they interact.
        hideAllDriverData = context.getResources().getBoolean(R.bool.hide_all_driver_data);
        enableCovidQrScanner = context.getResources().getBoolean(R.bool.enable_covid_qr_scanner);
        disableBookingIfLocationOrLocationPermissionAreNotAvailable = context.getResources().getBoolean(R.bool.disable_booking_if_location_or_location_permission_are_not_available);
        paymentTermsAndConditionsEnabled = context.getResources().getBoolean(R.bool.payment_terms_and_conditions_enabled);
        useSingleTermsAndConditionsDocument = context.getResources().getBoolean(R.bool.use_single_terms_and_conditions_document);
        showSupportedCardsBranding = context.getResources().getBoolean(R.bool.show_supported_cards_branding);
        enableSwitchTypeCategorySelection = context.getResources().getBoolean(R.bool.enable_switch_type_category_selection);
        useDriverCategories = context.getResources().getBoolean(R.bool.use_driver_categories);
        useVehicleCategories = context.getResources().getBoolean(R.bool.use_vehicle_categories);
        hideEstimatedTimeOfArrival = context.getResources().getBoolean(R.bool.hide_estimated_time_of_arrival);
        hideNearestTaxiTime = context.getResources().getBoolean(R.bool.hide_nearest_taxi_time);
        hideRoutePreviewTimeOfArrival = context.getResources().getBoolean(R.bool.hide_route_preview_time_of_arrival);
        enableFacebookEvents = context.getResources().getBoolean(R.bool.enable_facebook_events);
        useSingleCategorySystem = context.getResources().getBoolean(R.bool.use_single_category_system);
        useDriverAndVehicleCombinedCategories = context.getResources().getBoolean(R.bool.use_driver_and_vehicle_combined_categories);
        enableContactSupport = context.getResources().getBoolean(R.bool.enable_contact_support);
        supportEmail = context.getResources().getString(R.string.support_email);
        emailRegistrationLink = context.getResources().getString(R.string.email_registration_link);
        usePhoneOnlyForUserAuthentication = context.getResources().getBoolean(R.bool.use_phone_only_for_user_authentication);
        enablePhoneAuthentication = context.getResources().getBoolean(R.bool.enable_phone_authentication);
        enableEmailLinkAuthentication = context.getResources().getBoolean(R.bool.enable_email_link_authentication);
        enableGoogleAuthentication = context.getResources().getBoolean(R.bool.enable_google_authentication);
        // mainColor is a string resource kept as text, while the lines below read color resources
        // as packed ARGB ints through Resources.getColor. They are separate fields and nothing
        // keeps them in step, so setMainColor does not change main_color_color and the reverse.
        mainColor =context.getResources().getString(R.string.main_color);
        main_color_color =context.getResources().getColor(R.color.main_color_color);
        main_color_dark_color =context.getResources().getColor(R.color.main_color_dark_color);
        textColor =context.getResources().getColor(R.color.textColor);
        button_order_background_color =context.getResources().getColor(R.color.button_order_background_color);
        icon_color =context.getResources().getColor(R.color.icon_color);
        main_color_color_fade =context.getResources().getColor(R.color.main_color_color_fade);
        main_color_dark_color_fade =context.getResources().getColor(R.color.main_color_dark_color_fade);
        // Logs every static field of this class once loading is done, one line per field in the
        // form "modifiers type name = value", for example "private static boolean voucherEnable =
        // true". getDeclaredFields returns fields in no guaranteed order, so the log order need
        // not follow the declarations.
        for (Field field : AppSettings.class.getDeclaredFields()) {
            // The try sits inside the loop, so a failure on one field costs only that field's log
            // line and the loop moves on to the next field.
            try {
                // API keys and tokens are masked so they never reach the log
                String fieldName = field.getName();
                // Field.get takes no object for a static field. Every field here is static. An
                // instance field added later would make this call throw NullPointerException,
                // which the catch below does not handle, and that would abort initialize. The
                // mask matches only names ending exactly in "Key" or "Token", case-sensitive. It hides
                // googleMapsApiKey, monriPaymentMerchantKey, mapBoxAccessToken and
                // monriPaymentAuthenticityToken, so a key or token field with any other name
                // ending would be logged in full.
                Object value = fieldName.endsWith("Key") || fieldName.endsWith("Token") ? "***" : field.get(null);
                // String.format with %s prints null for a field that is still unset, so a missing
                // resource-free value shows as = null in the log instead of causing an error.
                Log.d("AppSettings", String.format("%s %s %s = %s",
                                Modifier.toString(field.getModifiers()),
                                field.getType().getSimpleName(),
                                fieldName,
                                value
                ));
            } catch (IllegalAccessException e) {
                // IllegalAccessException is checked and must be caught. The caller here is the
                // declaring class itself, and its own private fields pass the reflection access
                // check, so this branch is not expected to run; if it did, only the stack trace
                // would be printed and the loop would continue.
                e.printStackTrace();
            }
        }
    }

    /**
     * Getters return the current static value with no conversion. String results are the same
     * references held here, which callers cannot alter because String is immutable.
     */
    public static String getHost() {
        return host;
    }

    public static String getEkstraWsHost() {
        return ekstraWsHost;
    }

    public static String getEkstraIntermediateWcfHost() {
        return ekstraIntermediateWcfHost;
    }

    /**
     * Returns the coordinate as text, or null before initialize.
     */
    public static String getDefaultLat() {
        return defaultLat;
    }

    public static String getDefaultLon() {
        return defaultLon;
    }

    public static String getAppName() {
        return appName;
    }

    /**
     * Returns the real key; only the log dump in initialize masks it, and that dump never runs
     * from here.
     */
    public static String getGoogleMapsApiKey() {
        return googleMapsApiKey;
    }

    /**
     * Returns the parsed radius, 0.0 before initialize or when parsing failed before this field
     * was reached.
     */
    public static double getGoogleSearchRadius() {
        return googleSearchRadius;
    }

    public static double getHereSearchRadius() {
        return hereSearchRadius;
    }

    /**
     * The field is named google_search_language while the getter uses the camel-case form, so
     * search for both when tracing it.
     */
    public static String getGoogleSearchLanguage() {
        return google_search_language;
    }

    public static String getAssignUnitDisplayLabelType() {
        return assignUnitDisplayLabelType;
    }

    /**
     * Each typeN getter returns its stored string unchanged, or null before initialize. There is
     * no indexed accessor, so callers pick the getter by number.
     */
    public static String getType1Enabled() {
        return type1Enabled;
    }

    public static String getType2Enabled() {
        return type2Enabled;
    }

    public static String getType3Enabled() {
        return type3Enabled;
    }

    public static String getType4Enabled() {
        return type4Enabled;
    }

    public static String getType5Enabled() {
        return type5Enabled;
    }

    public static String getType6Enabled() {
        return type6Enabled;
    }

    public static String getType7Enabled() {
        return type7Enabled;
    }

    public static String getType8Enabled() {
        return type8Enabled;
    }

    public static String getType9Enabled() {
        return type9Enabled;
    }

    public static String getType10Enabled() {
        return type10Enabled;
    }

    public static String getType11Enabled() {
        return type11Enabled;
    }

    public static String getType12Enabled() {
        return type12Enabled;
    }

    public static String getType13Enabled() {
        return type13Enabled;
    }

    public static String getType14Enabled() {
        return type14Enabled;
    }

    public static String getType15Enabled() {
        return type15Enabled;
    }

    public static String getType16Enabled() {
        return type16Enabled;
    }

    public static String getType17Enabled() {
        return type17Enabled;
    }

    public static String getType18Enabled() {
        return type18Enabled;
    }

    public static String getType19Enabled() {
        return type19Enabled;
    }

    public static String getType20Enabled() {
        return type20Enabled;
    }

    /**
     * The vehicle-type getters behave exactly like the typeN getters above, returning raw strings
     * or null.
     */
    public static String getVehicleType1Enabled() {
        return vehicleType1Enabled;
    }

    public static String getVehicleType2Enabled() {
        return vehicleType2Enabled;
    }

    public static String getVehicleType3Enabled() {
        return vehicleType3Enabled;
    }

    public static String getVehicleType4Enabled() {
        return vehicleType4Enabled;
    }

    public static String getVehicleType5Enabled() {
        return vehicleType5Enabled;
    }

    public static String getVehicleType6Enabled() {
        return vehicleType6Enabled;
    }

    public static String getVehicleType7Enabled() {
        return vehicleType7Enabled;
    }

    public static String getVehicleType8Enabled() {
        return vehicleType8Enabled;
    }

    public static String getVehicleType9Enabled() {
        return vehicleType9Enabled;
    }

    public static String getVehicleType10Enabled() {
        return vehicleType10Enabled;
    }

    public static String getVehicleType11Enabled() {
        return vehicleType11Enabled;
    }

    public static String getVehicleType12Enabled() {
        return vehicleType12Enabled;
    }

    public static String getVehicleType13Enabled() {
        return vehicleType13Enabled;
    }

    public static String getVehicleType14Enabled() {
        return vehicleType14Enabled;
    }

    public static String getVehicleType15Enabled() {
        return vehicleType15Enabled;
    }

    public static String getVehicleType16Enabled() {
        return vehicleType16Enabled;
    }

    public static String getVehicleType17Enabled() {
        return vehicleType17Enabled;
    }

    public static String getVehicleType18Enabled() {
        return vehicleType18Enabled;
    }

    public static String getVehicleType19Enabled() {
        return vehicleType19Enabled;
    }

    public static String getVehicleType20Enabled() {
        return vehicleType20Enabled;
    }

    /**
     * Returned as raw text; this class does not check it against the type switches.
     */
    public static String getTypeDefaultOn() {
        return typeDefaultOn;
    }

    /**
     * Despite the Enable prefix this returns the raw string; unlike getEnableAnonymousOrders it is
     * not turned into a boolean.
     */
    public static String getEnableSharing() {
        return enableSharing;
    }

    public static String getShareUrl() {
        return shareUrl;
    }

    public static String getShareName() {
        return shareName;
    }

    public static String getCallCenterPhoneNumber() {
        return callCenterPhoneNumber;
    }

    public static String getCompanyWebsite() {
        return companyWebsite;
    }


    /**
     * Qualifying the field with the class name reads the same static field that the bare name
     * reads in the other getters.
     */
    public static boolean getEnableEkstraMode() {
        return AppSettings.enableEkstraMode;
    }

    public static boolean getUseGoogleSearch() {
        return useGoogleSearch;
    }

    public static boolean getExclusivelyUseGoogleSearch() {
        return exclusivelyUseGoogleSearch;
    }

    public static boolean getUseGoogleAutocomplete() {
        return useGoogleAutocomplete;
    }

    public static boolean getUseGoogleReverseGeocode() {
        return useGoogleReverseGeocode;
    }

    public static boolean getUseAndroidSearch() {
        return useAndroidSearch;
    }

    public static boolean getShowNavigationBar() {
        return showNavigationBar;
    }

    public static boolean getEnableVehicleTypes() {
        return enableVehicleTypes;
    }

    public static boolean getShowDriverId() {
        return showDriverId;
    }

    /**
     * The doubled get comes from the field name getStatusExtended plus the usual getter prefix; it
     * returns the boolean unchanged.
     */
    public static boolean getGetStatusExtended() {
        return getStatusExtended;
    }

    public static boolean getHideGpsIconeIfNoLocation() {
        return hideGpsIconeIfNoLocation;
    }

    public static boolean getEnableCallCenterButton() {
        return enableCallCenterButton;
    }

    /**
     * Converts the stored string with Boolean.parseBoolean on every call. That returns true only
     * for the word true in any letter case and false for every other string and for null; for
     * example TRUE gives true, while yes or 1 give false. Before initialize the field is null, so
     * this returns false.
     */
    public static boolean getEnableAnonymousOrders() {
        return Boolean.parseBoolean(enableAnonymousOrders);
    }

    public static boolean getCheckCompanyOrderEnabled() {
        return checkCompanyOrderEnabled;
    }

    public static boolean getEnableRequestCategories() {
        return enableRequestCategories;
    }

    public static boolean getShowNumOfPeopleBooking() {
        return showNumOfPeopleBooking;
    }

    public static boolean getShowNumOfKidsBooking() {
        return showNumOfKidsBooking;
    }

    public static boolean getUseOldTaxiInfoDisplay() {
        return useOldTaxiInfoDisplay;
    }

    public static boolean getEnableNewTaxiInfoDisplay() {
        return enableNewTaxiInfoDisplay;
    }

    public static boolean getEnableOrderHistoryView() {
        return enableOrderHistoryView;
    }

    public static boolean getEnableDestinationAndPrice() {
        return enableDestinationAndPrice;
    }

    public static boolean getEnableMoreInfoAboutEstimatedPrice() {
        return enableMoreInfoAboutEstimatedPrice;
    }

    public static boolean getEnableNearestTaxiTimeDisplay() {
        return enableNearestTaxiTimeDisplay;
    }

    public static boolean getEnableMessagingAndPushNotifications() {
        return enableMessagingAndPushNotifications;
    }

    public static boolean getEnableRijndaelEncryption() {
        return enableRijndaelEncryption;
    }

    public static boolean getEnableDisplayOnlyNearestNVehicles() {
        return enableDisplayOnlyNearestNVehicles;
    }

    /**
     * Returns the flag loaded from the marker_clickable resource, or whatever
     * setEnableMarkerClickable stored later.
     */
    public static boolean getEnableMarkerClickable() {
            return enableMarkerClickable;
    }

    public static boolean getEnableUnitDisplayForUnregisteredUsers() {
            return enableUnitDisplayForUnregisteredUsers;
    }

    public static boolean getEnableUnitDisplay() {
        return enableUnitDisplay;
    }

    /**
     * Returns the flag loaded from the destination_obligatory resource; nothing here enforces it.
     */
    public static boolean getEnableDestinationObligatory() {
        return enableDestinationObligatory;
    }

    public static boolean getEnableTariffCalculationFlatDistance() {
        return enableTariffCalculationFlatDistance;
    }

    public static boolean getTariffPriceNoDecimals() {
        return tariffPriceNoDecimals;
    }

    public static boolean getEstimatedPriceShownAfterRide() {
        return estimatedPriceShownAfterRide;
    }

    public static boolean getPriceConfirmationMandatory() {
        return priceConfirmationMandatory;
    }

    public static boolean getHideAvailableTaxisDisplay() {
        return hideAvailableTaxisDisplay;
    }

    public static boolean getHideBookAtView() {
        return hideBookAtView;
    }

    /**
     * Returns the int loaded from distance_moved_update_threshold, or 0 before initialize.
     */
    public static int getDistanceMovedUpdateThreshold() {
        return distanceMovedUpdateThreshold;
    }

    public static int getLocationUpdateAllowRefreshTime() {
        return locationUpdateAllowRefreshTime;
    }

    /**
     * Returns the count loaded from nearest_vehicle_display_number. It is stored separately from
     * enableDisplayOnlyNearestNVehicles and this class never combines the two.
     */
    public static int getNearestVehicleDisplayNumber(){ return nearestVehicleDisplayNumber; }

    public static int getTariffFlatDistanceLimit(){return tariffFlatDistanceLimit;}
    public static int getMarkerDisplayType(){return markerDisplayType;}
    public static boolean getEnableMapZoomControls() {return enableMapZoomControls;}
    public static boolean getEnablePreorders() {
        return enablePreorders;
    }
    public static boolean getEnableFreeRideMarkers() {
        return enableFreeRideMarkers;
    }

    /**
     * Returns the currency text as written in the resources, with no validation against any
     * currency list.
     */
    public static String getDefaultCurrency(){ return defaultCurrency;}

    public static String getVoucherAmount(){return voucherAmount;}

    public static boolean getCallCenterInsteadOfDriver(){ return callCenterInsteadOfDriver;}

    public static boolean getRecalculateTariffOnNumberOfCustomersChanged(){ return recalculateTariffOnNumberOfCustomersChanged; }

    public static int getNumberOfCustomersForNonDefaultTariff(){ return numberOfCustomersForNonDefaultTariff; }

    public static boolean getEnablePaymentTypeSelection(){ return enablePaymentTypeSelection; }

    public static boolean getEnablePaymentTypeBlokTaxi(){ return enablePaymentTypeBlokTaxi; }

    public static boolean getEnablePaymentTypeIPay(){ return enablePaymentTypeIPay; }

    /**
     * Uses an is prefix while the neighbouring payment getters use get, and the matching setter is
     * setIpayPaymentTypeUniversal with a different capitalisation.
     */
    public static boolean isIPayPaymentTypeUniversal(){ return ipayPaymentTypeUniversal; }

    public static boolean getEnablePaymentTypeMonri(){ return enablePaymentTypeMonri; }

    public static boolean getEnablePaymentTypeMonriPromoLogo(){ return enablePaymentTypeMonriPromoLogo; }

    public static boolean getEnablePaymentTypeCardPos(){ return enablePaymentTypeCardPos; }

    /**
     * Returns the real token; the masking in initialize applies only to the log.
     */
    public static String getMapBoxAccessToken(){ return mapBoxAccessToken; }

    public static boolean getEnableOrderOnSpecificUnit() { return enable_order_on_specific_unit; }

    public static boolean getEnableAdminVehicleSearch() { return enableAdminVehicleSearch; }

    public static int getMapProvider() { return mapProvider; }

    /**
     * Returns the constant false. No field or resource backs it and no setter can change it, so
     * every caller sees admin mode as off.
     */
    public static boolean getEnableAdminMode() { return false; }

    public static boolean getCytetoAuthenticationEnabled() { return cytetoAuthenticationEnabled; }

    /**
     * Returns the stored key unmasked, like getMapBoxAccessToken.
     */
    public static String getMonriPaymentMerchantKey() { return monriPaymentMerchantKey; }

    public static String getMonriPaymentAuthenticityToken() { return monriPaymentAuthenticityToken; }

    /**
     * Reads monriPaymentEnableOnlyVisaCards; the getter name reverses the field's word order.
     */
    public static boolean getOnlyVisaCardsEnabledForMonriPayment() { return monriPaymentEnableOnlyVisaCards; }

    /**
     * The field is named covid_Link while the getter and setter use CovidLink.
     */
    public static String getCovidLink() { return covid_Link; }

    public static String getVoiceSearchLocale() { return voiceSearchLocale; }

    public static boolean getHereSearchEnable(){ return hereSearchEnable; }

    public static boolean getGoogleSearchEnable(){ return googleSearchEnable; }

    /**
     * True only when moreOptionCategory is on and enableSwitchTypeCategorySelection is off; for
     * example true and false give true, true and true give false, and false with anything gives
     * false. The second check calls the public method of that name instead of reading the field.
     * setMoreOptionCategory changes only the first part, since no setter exists for the second.
     */
    public static boolean getMoreOptionCategory(){ return moreOptionCategory && !enableSwitchTypeCategorySelection(); }

    public static boolean getVoucherEnable(){ return voucherEnable; }

    public static boolean getVoucherDeleteEnable(){ return voucherDeleteEnable; }

    public static boolean getPaymentTermsAndConditionsEnabled(){ return paymentTermsAndConditionsEnabled; }

    public static boolean getCovidEnable() {
        return covidEnable;
    }

    /**
     * The three driver getters read fields with underscored names; none of them consults
     * hideAllDriverData.
     */
    public static boolean getDriverImageEnable(){ return driver_image_enable; }

    public static boolean getDriverNameEnable(){ return driver_name_enable; }

    public static boolean getDriverLicenceEnable(){ return driver_licence_enable; }

    /**
     * Uses an is prefix; the field is enableContactSupport and the setter is
     * setContactSupportEnabled.
     */
    public static boolean isContactSupportEnabled() {
        return enableContactSupport;
    }

    public static String getSupportEmail() {
        return supportEmail;
    }

    /**
     * Declared here, between the getters and setters, yet loaded in initialize like the fields at
     * the top of the class; a static field can be used anywhere in its class regardless of where
     * it is declared.
     */
    private static int distanceMovedUpdateThreshold;
    private static int nearestVehicleDisplayNumber;

    /**
     * Setters overwrite the value loaded by initialize for the rest of the process, or until
     * initialize runs again and reloads it from resources. They do no validation, so null or any
     * text is accepted.
     */
    public static void setType1Enabled(String type1Enabled) {
        AppSettings.type1Enabled = type1Enabled;
    }

    public static void setType2Enabled(String type2Enabled) {
        AppSettings.type2Enabled = type2Enabled;
    }

    public static void setType3Enabled(String type3Enabled) {
        AppSettings.type3Enabled = type3Enabled;
    }

    public static void setType4Enabled(String type4Enabled) {
        AppSettings.type4Enabled = type4Enabled;
    }

    public static void setType5Enabled(String type5Enabled) {
        AppSettings.type5Enabled = type5Enabled;
    }

    public static void setType6Enabled(String type6Enabled) {
        AppSettings.type6Enabled = type6Enabled;
    }

    public static void setType7Enabled(String type7Enabled) {
        AppSettings.type7Enabled = type7Enabled;
    }

    public static void setType8Enabled(String type8Enabled) {
        AppSettings.type8Enabled = type8Enabled;
    }

    public static void setType9Enabled(String type9Enabled) {
        AppSettings.type9Enabled = type9Enabled;
    }

    public static void setType10Enabled(String type10Enabled) {
        AppSettings.type10Enabled = type10Enabled;
    }

    public static void setType11Enabled(String type11Enabled) {
        AppSettings.type11Enabled = type11Enabled;
    }

    public static void setType12Enabled(String type12Enabled) {
        AppSettings.type12Enabled = type12Enabled;
    }

    public static void setType13Enabled(String type13Enabled) {
        AppSettings.type13Enabled = type13Enabled;
    }

    public static void setType14Enabled(String type14Enabled) {
        AppSettings.type14Enabled = type14Enabled;
    }

    public static void setType15Enabled(String type15Enabled) {
        AppSettings.type15Enabled = type15Enabled;
    }

    public static void setType16Enabled(String type16Enabled) {
        AppSettings.type16Enabled = type16Enabled;
    }

    public static void setType17Enabled(String type17Enabled) {
        AppSettings.type17Enabled = type17Enabled;
    }

    public static void setType18Enabled(String type18Enabled) {
        AppSettings.type18Enabled = type18Enabled;
    }

    public static void setType19Enabled(String type19Enabled) {
        AppSettings.type19Enabled = type19Enabled;
    }

    public static void setType20Enabled(String type20Enabled) {
        AppSettings.type20Enabled = type20Enabled;
    }

    /**
     * Vehicle-type setters behave like the typeN setters: any string, including null, replaces the
     * loaded value.
     */
    public static void setVehicleType1Enabled(String vehicleType1Enabled) {
        AppSettings.vehicleType1Enabled = vehicleType1Enabled;
    }

    public static void setVehicleType2Enabled(String vehicleType2Enabled) {
        AppSettings.vehicleType2Enabled = vehicleType2Enabled;
    }

    public static void setVehicleType3Enabled(String vehicleType3Enabled) {
        AppSettings.vehicleType3Enabled = vehicleType3Enabled;
    }

    public static void setVehicleType4Enabled(String vehicleType4Enabled) {
        AppSettings.vehicleType4Enabled = vehicleType4Enabled;
    }

    public static void setVehicleType5Enabled(String vehicleType5Enabled) {
        AppSettings.vehicleType5Enabled = vehicleType5Enabled;
    }

    public static void setVehicleType6Enabled(String vehicleType6Enabled) {
        AppSettings.vehicleType6Enabled = vehicleType6Enabled;
    }

    public static void setVehicleType7Enabled(String vehicleType7Enabled) {
        AppSettings.vehicleType7Enabled = vehicleType7Enabled;
    }

    public static void setVehicleType8Enabled(String vehicleType8Enabled) {
        AppSettings.vehicleType8Enabled = vehicleType8Enabled;
    }

    public static void setVehicleType9Enabled(String vehicleType9Enabled) {
        AppSettings.vehicleType9Enabled = vehicleType9Enabled;
    }

    public static void setVehicleType10Enabled(String vehicleType10Enabled) {
        AppSettings.vehicleType10Enabled = vehicleType10Enabled;
    }

    public static void setVehicleType11Enabled(String vehicleType11Enabled) {
        AppSettings.vehicleType11Enabled = vehicleType11Enabled;
    }

    public static void setVehicleType12Enabled(String vehicleType12Enabled) {
        AppSettings.vehicleType12Enabled = vehicleType12Enabled;
    }

    public static void setVehicleType13Enabled(String vehicleType13Enabled) {
        AppSettings.vehicleType13Enabled = vehicleType13Enabled;
    }

    public static void setVehicleType14Enabled(String vehicleType14Enabled) {
        AppSettings.vehicleType14Enabled = vehicleType14Enabled;
    }

    public static void setVehicleType15Enabled(String vehicleType15Enabled) {
        AppSettings.vehicleType15Enabled = vehicleType15Enabled;
    }

    public static void setVehicleType16Enabled(String vehicleType16Enabled) {
        AppSettings.vehicleType16Enabled = vehicleType16Enabled;
    }

    public static void setVehicleType17Enabled(String vehicleType17Enabled) {
        AppSettings.vehicleType17Enabled = vehicleType17Enabled;
    }

    public static void setVehicleType18Enabled(String vehicleType18Enabled) {
        AppSettings.vehicleType18Enabled = vehicleType18Enabled;
    }

    public static void setVehicleType19Enabled(String vehicleType19Enabled) {
        AppSettings.vehicleType19Enabled = vehicleType19Enabled;
    }

    public static void setVehicleType20Enabled(String vehicleType20Enabled) {
        AppSettings.vehicleType20Enabled = vehicleType20Enabled;
    }

    /**
     * Replaces the phone number loaded from call_center_phone_number; the text is not checked for
     * format.
     */
    public static void setCallCenterPhoneNumber(String callCenterPhoneNumber) {
        AppSettings.callCenterPhoneNumber = callCenterPhoneNumber;
    }

    /**
     * Boolean setters replace the resource value directly. Not every field has one; fields without
     * a setter change only when initialize runs again.
     */
    public static void setEnableEkstraMode(boolean enableEkstraMode) {
        AppSettings.enableEkstraMode = enableEkstraMode;
    }

    public static void setUseGoogleSearch(boolean useGoogleSearch) {
        AppSettings.useGoogleSearch = useGoogleSearch;
    }

    public static void setExclusivelyUseGoogleSearch(boolean exclusivelyUseGoogleSearch) {
        AppSettings.exclusivelyUseGoogleSearch = exclusivelyUseGoogleSearch;
    }

    public static void setUseGoogleAutocomplete(boolean useGoogleAutocomplete) {
        AppSettings.useGoogleAutocomplete = useGoogleAutocomplete;
    }

    public static void setUseGoogleReverseGeocode(boolean useGoogleReverseGeocode) {
        AppSettings.useGoogleReverseGeocode = useGoogleReverseGeocode;
    }

    public static void setUseAndroidSearch(boolean useAndroidSearch) {
        AppSettings.useAndroidSearch = useAndroidSearch;
    }

    public static void setShowNavigationBar(boolean showNavigationBar) {
        AppSettings.showNavigationBar = showNavigationBar;
    }

    public static void setEnableVehicleTypes(boolean enableVehicleTypes) {
        AppSettings.enableVehicleTypes = enableVehicleTypes;
    }

    public static void setShowDriverId(boolean showDriverId) {
        AppSettings.showDriverId = showDriverId;
    }

    public static void setEnableCallCenterButton(boolean enableCallCenterButton) {
        AppSettings.enableCallCenterButton = enableCallCenterButton;
    }

    public static void setShowNumOfPeopleBooking(boolean showNumOfPeopleBooking) {
        AppSettings.showNumOfPeopleBooking = showNumOfPeopleBooking;
    }

    public static void setShowNumOfKidsBooking(boolean showNumOfKidsBooking) {
        AppSettings.showNumOfKidsBooking = showNumOfKidsBooking;
    }

    public static void setUseOldTaxiInfoDisplay(boolean useOldTaxiInfoDisplay) {
        AppSettings.useOldTaxiInfoDisplay = useOldTaxiInfoDisplay;
    }

    public static void setEnableNewTaxiInfoDisplay(boolean enableNewTaxiInfoDisplay) {
        AppSettings.enableNewTaxiInfoDisplay = enableNewTaxiInfoDisplay;
    }

    public static void setEnableMoreInfoAboutEstimatedPrice(boolean enableMoreInfoAboutEstimatedPrice) {
        AppSettings.enableMoreInfoAboutEstimatedPrice = enableMoreInfoAboutEstimatedPrice;
    }

    public static void setEnableNearestTaxiTimeDisplay(boolean enableNearestTaxiTimeDisplay) {
        AppSettings.enableNearestTaxiTimeDisplay = enableNearestTaxiTimeDisplay;
    }

    public static void setEnableMessagingAndPushNotifications(boolean enableMessagingAndPushNotifications) {
        AppSettings.enableMessagingAndPushNotifications = enableMessagingAndPushNotifications;
    }

    public static void setEnableRijndaelEncryption(boolean enableRijndaelEncryption) {
        AppSettings.enableRijndaelEncryption = enableRijndaelEncryption;
    }

    public static void setEnableDisplayOnlyNearestNVehicles(boolean enableDisplayOnlyNearestNVehicles) {
        AppSettings.enableDisplayOnlyNearestNVehicles = enableDisplayOnlyNearestNVehicles;
    }

    public static void setEnableMarkerClickable(boolean enableMarkerClickable) {
        AppSettings.enableMarkerClickable = enableMarkerClickable;
    }

    public static void setEnableUnitDisplayForUnregisteredUsers(boolean enableUnitDisplayForUnregisteredUsers) {
        AppSettings.enableUnitDisplayForUnregisteredUsers = enableUnitDisplayForUnregisteredUsers;
    }

    public static void setEnableDestinationObligatory(boolean enableDestinationObligatory) {
        AppSettings.enableDestinationObligatory = enableDestinationObligatory;
    }

    public static void setEnableTariffCalculationFlatDistance(boolean enableTariffCalculationFlatDistance) {
        AppSettings.enableTariffCalculationFlatDistance = enableTariffCalculationFlatDistance;
    }

    public static void setTariffPriceNoDecimals(boolean tariffPriceNoDecimals) {
        AppSettings.tariffPriceNoDecimals = tariffPriceNoDecimals;
    }

    public static void setEstimatedPriceShownAfterRide(boolean estimatedPriceShownAfterRide) {
        AppSettings.estimatedPriceShownAfterRide = estimatedPriceShownAfterRide;
    }

    public static void setEnableZandraTariff(boolean enableZandraTariff) {
        AppSettings.enableZandraTariff = enableZandraTariff;
    }

    public static void setPriceConfirmationMandatory(boolean priceConfirmationMandatory) {
        AppSettings.priceConfirmationMandatory = priceConfirmationMandatory;
    }

    public static void setHideAvailableTaxisDisplay(boolean hideAvailableTaxisDisplay) {
        AppSettings.hideAvailableTaxisDisplay = hideAvailableTaxisDisplay;
    }

    public static void setEnablePreorders(boolean enablePreorders) {
        AppSettings.enablePreorders = enablePreorders;
    }

    /**
     * Int setters take any value, including zero or negative numbers, with no range check.
     */
    public static void setNearestVehicleDisplayNumber(int nearestVehicleDisplayNumber) {
        AppSettings.nearestVehicleDisplayNumber = nearestVehicleDisplayNumber;
    }

    public static void setDistanceMovedUpdateThreshold(int distanceMovedUpdateThreshold) {
        AppSettings.distanceMovedUpdateThreshold = distanceMovedUpdateThreshold;
    }

    public static void setLocationUpdateAllowRefreshTime(int locationUpdateAllowRefreshTime) {
        AppSettings.locationUpdateAllowRefreshTime = locationUpdateAllowRefreshTime;
    }

    public static void setEnableMapZoomControls(boolean enableMapZoomControls) {
        AppSettings.enableMapZoomControls = enableMapZoomControls;
    }

    public static void setDefaultCurrency(String defaultCurrency) {
        AppSettings.defaultCurrency = defaultCurrency;
    }

    public static void setCallCenterInsteadOfDriver(boolean callCenterInsteadOfDriver) {
        AppSettings.callCenterInsteadOfDriver = callCenterInsteadOfDriver;
    }

    public static void setRecalculateTariffOnNumberOfCustomersChanged(boolean recalculateTariffOnNumberOfCustomersChanged) {
        AppSettings.recalculateTariffOnNumberOfCustomersChanged = recalculateTariffOnNumberOfCustomersChanged;
    }

    public static void setNumberOfCustomersForNonDefaultTariff(int numberOfCustomersForNonDefaultTariff) {
        AppSettings.numberOfCustomersForNonDefaultTariff = numberOfCustomersForNonDefaultTariff;
    }

    public static void setEnablePaymentTypeSelection(boolean enablePaymentTypeSelection) {
        AppSettings.enablePaymentTypeSelection = enablePaymentTypeSelection;
    }

    public static void setEnablePaymentTypeBlokTaxi(boolean enablePaymentTypeBlokTaxi) {
        AppSettings.enablePaymentTypeBlokTaxi = enablePaymentTypeBlokTaxi;
    }

    public static void setEnablePaymentTypeCardPos(boolean enablePaymentTypeCardPos) {
        AppSettings.enablePaymentTypeCardPos = enablePaymentTypeCardPos;
    }

    public static void setEnablePaymentTypeIPay(boolean enablePaymentTypeIPay) {
        AppSettings.enablePaymentTypeIPay = enablePaymentTypeIPay;
    }

    public static void setIpayPaymentTypeUniversal(boolean ipayPaymentTypeUniversal) {
        AppSettings.ipayPaymentTypeUniversal = ipayPaymentTypeUniversal;
    }

    public static void setEnablePaymentTypeMonri(boolean enablePaymentTypeMonri) {
        AppSettings.enablePaymentTypeMonri = enablePaymentTypeMonri;
    }

    public static void setEnablePaymentTypeMonriPromoLogo(boolean enablePaymentTypeMonriPromoLogo) {
        AppSettings.enablePaymentTypeMonriPromoLogo = enablePaymentTypeMonriPromoLogo;
    }

    /**
     * Writes the underscored field enable_order_on_specific_unit, read back by
     * getEnableOrderOnSpecificUnit.
     */
    public static void setEnableOrderOnSpecificUnit(boolean enable_order_on_specific_unit) {
        AppSettings.enable_order_on_specific_unit = enable_order_on_specific_unit;
    }

    public static void setEnableUnitDisplay(boolean enableUnitDisplay) {
        AppSettings.enableUnitDisplay = enableUnitDisplay;
    }

    public static void setEnableAdminVehicleSearch(boolean enableAdminVehicleSearch) {
        AppSettings.enableAdminVehicleSearch = enableAdminVehicleSearch;
    }

    /**
     * Stores any integer as the map provider code; no check is made that it is one the rest of the
     * app handles.
     */
    public static void setMapProvider(int mapProvider) {
        AppSettings.mapProvider = mapProvider;
    }

    public static void setCytetoAuthenticationEnabled(boolean cytetoAuthenticationEnabled) {
        AppSettings.cytetoAuthenticationEnabled = cytetoAuthenticationEnabled;
    }

    public static void setMonriPaymentEnableOnlyVisaCards(boolean monriPaymentEnableOnlyVisaCards) {
        AppSettings.monriPaymentEnableOnlyVisaCards = monriPaymentEnableOnlyVisaCards;
    }

    public static void setVoiceSearchLocale(String voiceSearchLocale) {
        AppSettings.voiceSearchLocale = voiceSearchLocale;
    }

    public static void setHereSearchEnable(boolean hereSearchEnable) {
        AppSettings.hereSearchEnable = hereSearchEnable;
    }

    public static void setGoogleSearchEnable(boolean googleSearchEnable) {
        AppSettings.googleSearchEnable = googleSearchEnable;
    }

    public static void setMoreOptionCategory(boolean moreOptionCategory) {
        AppSettings.moreOptionCategory = moreOptionCategory;
    }

    public static void setVoucherEnable(boolean voucherEnable) {
        AppSettings.voucherEnable = voucherEnable;
    }

    public static void setVoucherDeleteEnable(boolean voucherDeleteEnable) {
        AppSettings.voucherDeleteEnable = voucherDeleteEnable;
    }

    public static void setPaymentTermsAndConditionsEnabled(boolean paymentTermsAndConditionsEnabled) {
        AppSettings.paymentTermsAndConditionsEnabled = paymentTermsAndConditionsEnabled;
    }

    /**
     * Takes the string form. getEnableAnonymousOrders parses it on every read, so passing true or
     * TRUE turns the feature on and any other text, or null, turns it off.
     */
    public static void setEnableAnonymousOrders(String enableAnonymousOrders) {
        AppSettings.enableAnonymousOrders = enableAnonymousOrders;
    }

    /**
     * Stores the coordinate text as given; a value that is not a number is accepted here and fails
     * only where a caller parses it.
     */
    public static void setDefaultLat(String defaultLat) {
        AppSettings.defaultLat = defaultLat;
    }

    public static void setDefaultLon(String defaultLon) {
        AppSettings.defaultLon = defaultLon;
    }

    public static void setCovidEnable(boolean covidEnable) {
        AppSettings.covidEnable = covidEnable;
    }

    /**
     * Changes what getHost returns from now on; a caller that already read and kept the old value
     * keeps using it.
     */
    public static void setHost(String host) {
        AppSettings.host = host;
    }

    public static void setEkstraWsHost(String ekstraWsHost) {
        AppSettings.ekstraWsHost = ekstraWsHost;
    }

    public static void setEkstraIntermediateWcfHost(String ekstraIntermediateWcfHost) {
        AppSettings.ekstraIntermediateWcfHost = ekstraIntermediateWcfHost;
    }

    public static void setAppName(String appName) {
        AppSettings.appName = appName;
    }

    /**
     * Key and token setters change what the getters return, but the masked log dump runs only
     * inside initialize, so values set here are never written to the log by this class.
     */
    public static void setMonriPaymentMerchantKey(String monriPaymentMerchantKey) {
        AppSettings.monriPaymentMerchantKey = monriPaymentMerchantKey;
    }

    public static void setMonriPaymentAuthenticityToken(String monriPaymentAuthenticityToken) {
        AppSettings.monriPaymentAuthenticityToken = monriPaymentAuthenticityToken;
    }

    public static void setGoogleMapsApiKey(String googleMapsApiKey) {
        AppSettings.googleMapsApiKey = googleMapsApiKey;
    }

    public static void setCovidLink(String covid_Link) {
        AppSettings.covid_Link = covid_Link;
    }

    /**
     * The method name repeats get because the field itself is named getStatusExtended.
     */
    public static void setGetStatusExtended(boolean getStatusExtended) {
        AppSettings.getStatusExtended = getStatusExtended;
    }

    public static void setDriverImageEnable(boolean driver_image_enable) {AppSettings.driver_image_enable = driver_image_enable;}

    public static void setDriverNameEnable(boolean driver_name_enable) {AppSettings.driver_name_enable = driver_name_enable;}

    public static void setDriverLicenceEnable(boolean driver_licence_enable) {AppSettings.driver_licence_enable = driver_licence_enable;}

    /**
     * The method and parameter names differ from the field; this writes enableContactSupport,
     * which isContactSupportEnabled returns.
     */
    public static void setContactSupportEnabled(boolean contactSupportEnabled) {
        enableContactSupport = contactSupportEnabled;
    }

    public static void setSupportEmail(String supportEmail) {
        AppSettings.supportEmail = supportEmail;
    }

    /**
     * Theme colors. mainColor is text from a string resource; the int fields hold packed ARGB
     * values from color resources. They are declared late but filled by initialize like the rest,
     * and each has a getter and setter named after the underscored field.
     */
    private static String mainColor;
    private static int main_color_color;
    private static int main_color_dark_color;
    private static int textColor;
    private static int button_order_background_color;
    private static int icon_color;
    private static int main_color_color_fade;
    private static int main_color_dark_color_fade;

    /**
     * Returns the string form of the main color as loaded, not the int in main_color_color.
     */
    public static String getMainColor() {
        return mainColor;
    }

    /**
     * Changes only the text form; main_color_color and the fade colors keep their loaded values.
     */
    public static void setMainColor(String mainColor) {
        AppSettings.mainColor = mainColor;
    }

    /**
     * Returns a packed ARGB int, or 0 before initialize, which Android treats as fully
     * transparent.
     */
    public static int getMain_color_color() {
        return main_color_color;
    }

    public static void setMain_color_color(int main_color_color) {
        AppSettings.main_color_color = main_color_color;
    }

    public static int getMain_color_dark_color() {
        return main_color_dark_color;
    }

    public static void setMain_color_dark_color(int main_color_dark_color) {
        AppSettings.main_color_dark_color = main_color_dark_color;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static void setTextColor(int textColor) {
        AppSettings.textColor = textColor;
    }

    public static int getButton_order_background_color() {
        return button_order_background_color;
    }

    public static void setButton_order_background_color(int button_order_background_color) {
        AppSettings.button_order_background_color = button_order_background_color;
    }

    public static int getIcon_color() {
        return icon_color;
    }

    public static void setIcon_color(int icon_color) {
        AppSettings.icon_color = icon_color;
    }

    /**
     * The fade colors are loaded from their own resources; nothing here derives them from the base
     * colors, so changing a base color with its setter leaves its fade unchanged.
     */
    public static int getMain_color_color_fade() {
        return main_color_color_fade;
    }

    public static void setMain_color_color_fade(int main_color_color_fade) {
        AppSettings.main_color_color_fade = main_color_color_fade;
    }

    public static int getMain_color_dark_color_fade() {
        return main_color_dark_color_fade;
    }

    public static void setMain_color_dark_color_fade(int main_color_dark_color_fade) {
        AppSettings.main_color_dark_color_fade = main_color_dark_color_fade;
    }

    /**
     * Reads enableCovidQrScanner; the method name puts the words in a different order from the
     * field.
     */
    public static boolean covidQrCodeScannerIsEnabled() {
        return enableCovidQrScanner;
    }

    /**
     * Method and field share one name, which Java allows because methods and fields live in
     * separate namespaces.
     */
    public static boolean disableBookingIfLocationOrLocationPermissionAreNotAvailable() {
        return disableBookingIfLocationOrLocationPermissionAreNotAvailable;
    }

    public static boolean useSingleTermsAndConditionsDocument() {
        return useSingleTermsAndConditionsDocument;
    }

    public static boolean showSupportedCardsBranding() {
        return showSupportedCardsBranding;
    }

    /**
     * Also read by getMoreOptionCategory, which returns false whenever this is true. No setter
     * exists, so only initialize changes it.
     */
    public static boolean enableSwitchTypeCategorySelection() {
        return enableSwitchTypeCategorySelection;
    }

    public static boolean useDriverCategories() {
        return useDriverCategories;
    }

    public static boolean useVehicleCategories() {
        return useVehicleCategories;
    }

    public static boolean hideEstimatedTimeOfArrival() {
        return hideEstimatedTimeOfArrival;
    }

    /**
     * Among the flags read by the methods from covidQrCodeScannerIsEnabled to the end of the
     * class, this is the only one with a setter; the others stay as initialize loaded them.
     */
    public static void setHideEstimatedTimeOfArrival(boolean hideEstimatedTimeOfArrival) {
        AppSettings.hideEstimatedTimeOfArrival = hideEstimatedTimeOfArrival;
    }

    public static boolean enableFacebookEvents() {
        return enableFacebookEvents;
    }

    public static boolean hideAllDriverData() {
        return hideAllDriverData;
    }

    public static boolean hideNearestTaxiTime() {
        return hideNearestTaxiTime;
    }

    /**
     * Separate from hideEstimatedTimeOfArrival and hideNearestTaxiTime; each of the three is
     * loaded from its own resource and none of the getters combines them.
     */
    public static boolean hideRoutePreviewTimeOfArrival() {
        return hideRoutePreviewTimeOfArrival;
    }

    /**
     * The category flags useSingleCategorySystem, useDriverAndVehicleCombinedCategories,
     * useDriverCategories and useVehicleCategories are read independently. This class enforces no
     * rule between them, so several can be true at once.
     */
    public static boolean useSingleCategorySystem() {
        return useSingleCategorySystem;
    }

    public static boolean useDriverAndVehicleCombinedCategories() {
        return useDriverAndVehicleCombinedCategories;
    }

    /**
     * Returns the link text as loaded from email_registration_link, with no format check.
     */
    public static String getEmailRegistrationLink() {
        return emailRegistrationLink;
    }

    /**
     * Stored separately from the phone, email-link and Google authentication flags below. No
     * consistency check is made; for example phone-only true with phone authentication false is
     * kept as is.
     */
    public static boolean usePhoneOnlyForUserAuthentication() {
        return usePhoneOnlyForUserAuthentication;
    }

    public static boolean phoneAuthenticationIsEnabled() {
        return enablePhoneAuthentication;
    }

    public static boolean emailLinkAuthenticationIsEnabled() {
        return enableEmailLinkAuthentication;
    }

    /**
     * Like the other authentication flags, this returns false until initialize has loaded it.
     */
    public static boolean googleAuthenticationIsEnabled() {
        return enableGoogleAuthentication;
    }
}
