/*
 * Builds and reads the message that inserts a target on the taxi service. Callers chain setters
 * that each return this instance, then call toJson, which writes the stored pickup and
 * destination, passenger counts, forty type flags, booking time, payment data and identity fields
 * into one JSON string. The flag set by setEnableAnonymousOrders decides two things: the name
 * getType reports, and whether toJson sends the device imei or the email and password. The
 * finished JSON always passes through HelperMethods.mangleJSONWithEkstraCredentials with the
 * Context given to the constructor. Replies, whether a single object or an array, are parsed into
 * an AddTargetResponse.
 */
package com.solteno.requests;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solteno.model.HelperMethods;
import com.solteno.model.MonriPaymentCardModel;
import com.solteno.model.RijndaelHelper;
import com.solteno.responses.AddTargetResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.util.AppSettings;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds the data for one request. Fields keep their defaults (zero, false, null, or
 * the initial values set below) until a setter changes them, and toJson sends whatever is stored
 * at the moment it is called.
 */
public class AddTarget implements TaxiMessage {

	// log tag
	private static final String TAG = "MainActivity";
	
	// json fields tag
	private static final String mEmailTag = "email";
	/**
	 * These constants are the JSON keys toJson writes. The wire format comes from these strings,
	 * not from the field names, so changing a constant changes what the service receives.
	 */
	private static final String mImeiTag = "imei";
	private static final String mPasswordTag = "password";
	private static final String mPhoneNumberTag = "phoneNumber";
	private static final String mAuthenticatedUserIdTag = "authenticatedUserId";
	private static final String mAddressTag = "address";
	private static final String mLatTag = "lat";
	private static final String mLonTag = "lon";
	/**
	 * The key names differ in style from their fields (numb_of_people versus numberOfPeople),
	 * which is one reason to go by the constants when matching the service format.
	 */
	private static final String mNumberOfPeopleTag = "numb_of_people";
	private static final String mNumberOfKidsTag = "numb_of_kids";
	private static final String mType1 = "type1";
	private static final String mType2 = "type2";
	private static final String mType3 = "type3";
	private static final String mType4 = "type4";
	private static final String mType5 = "type5";
	private static final String mType6 = "type6";
	private static final String mType7 = "type7";
	private static final String mType8 = "type8";
	private static final String mType9 = "type9";
	private static final String mType10 = "type10";
	private static final String mType11 = "type11";
	private static final String mType12 = "type12";
	private static final String mType13 = "type13";
	private static final String mType14 = "type14";
	private static final String mType15 = "type15";
	private static final String mType16 = "type16";
	private static final String mType17 = "type17";
	private static final String mType18 = "type18";
	private static final String mType19 = "type19";
	private static final String mType20 = "type20";
	private static final String mType1Vehicle = "type1Vehicle";
	private static final String mType2Vehicle = "type2Vehicle";
	private static final String mType3Vehicle = "type3Vehicle";
	private static final String mType4Vehicle = "type4Vehicle";
	private static final String mType5Vehicle = "type5Vehicle";
	private static final String mType6Vehicle = "type6Vehicle";
	private static final String mType7Vehicle = "type7Vehicle";
	private static final String mType8Vehicle = "type8Vehicle";
	private static final String mType9Vehicle = "type9Vehicle";
	private static final String mType10Vehicle = "type10Vehicle";
	private static final String mType11Vehicle = "type11Vehicle";
	private static final String mType12Vehicle = "type12Vehicle";
	private static final String mType13Vehicle = "type13Vehicle";
	private static final String mType14Vehicle = "type14Vehicle";
	private static final String mType15Vehicle = "type15Vehicle";
	private static final String mType16Vehicle = "type16Vehicle";
	private static final String mType17Vehicle = "type17Vehicle";
	private static final String mType18Vehicle = "type18Vehicle";
	private static final String mType19Vehicle = "type19Vehicle";
	private static final String mType20Vehicle = "type20Vehicle";
	private static final String mBookAtTimeTag = "bookattime";
	private static final String mDestinationAddressTag = "destinationAddress";
	private static final String mDestinationLatTag = "destinationLat";
	private static final String mDestinationLonTag = "destinationLon";
	private static final String mRemarkTag = "remark";
	private static final String mPreorderTag = "preorder";
	private static final String mVoucherTag = "voucherId";
	/**
	 * The key for companyOrder. It is written only when anonymous orders are off and company
	 * orders are on.
	 */
	private static final String cmpOrderTag = "order";
	/**
	 * This key is written only when forceOrderOnUnitId is non-null and non-empty.
	 */
	private static final String mForceOrderOnUnitIdTag = "forceOrderOnUnitId";
	private static final String mConfirmTimeToDestinationTag = "confirmTimeToDestination";
	private static final String mPaymentType = "payment_type";
	private static final String mPaymentCardType = "payment_card_type";
	private static final String mPaymentCardMask = "payment_card_mask";
	/**
	 * The value under this key is a nested JSON object, not a string.
	 */
	private static final String mPaymentCardMonriData = "payment_card_monri_data";

	// member variables (SHOULD MATCH JSON FIELDS)
	private String email;
	/**
	 * The email and password go out only when anonymous orders are off, and are passed through
	 * RijndaelHelper.Encrypt first when AppSettings enables encryption.
	 */
	private String password;
	private String phoneNumber;
	private String authenticatedUserId;
	private String address;
	/**
	 * The setters store the coordinates already rounded to six decimal places.
	 */
	private double lat;
	private double lon;
	/**
	 * The people and kids counts are not validated; any int, including zero or a negative value,
	 * is sent as given.
	 */
	private int numberOfPeople;
	private int numberOfKids;
	private boolean type1;
	private boolean type2;
	private boolean type3;
	private boolean type4;
	private boolean type5;
	private boolean type6;
	private boolean type7;
	private boolean type8;
	private boolean type9;
	private boolean type10;
	private boolean type11;
	private boolean type12;
	private boolean type13;
	private boolean type14;
	private boolean type15;
	private boolean type16;
	private boolean type17;
	private boolean type18;
	private boolean type19;
	private boolean type20;
	private boolean type1Vehicle;
	private boolean type2Vehicle;
	private boolean type3Vehicle;
	private boolean type4Vehicle;
	private boolean type5Vehicle;
	private boolean type6Vehicle;
	private boolean type7Vehicle;
	private boolean type8Vehicle;
	private boolean type9Vehicle;
	private boolean type10Vehicle;
	private boolean type11Vehicle;
	private boolean type12Vehicle;
	private boolean type13Vehicle;
	private boolean type14Vehicle;
	private boolean type15Vehicle;
	private boolean type16Vehicle;
	private boolean type17Vehicle;
	private boolean type18Vehicle;
	private boolean type19Vehicle;
	private boolean type20Vehicle;
	/**
	 * This must be set before toJson runs. toJson formats it unconditionally, and
	 * DateFormat.format throws IllegalArgumentException for a null value.
	 */
	private Date bookAtTime;
	private String destinationAddress;
	private double destinationLat;
	private double destinationLon;
	private String remark;
	private boolean preorder;
	/**
	 * companyOrder is sent only when enableCompanyOrders is true and anonymous orders are off.
	 */
	private boolean companyOrder;
	private boolean confirmTimeToDestination;

	/**
	 * The payment type defaults to CASH, and the card type and mask default to empty strings, so
	 * toJson always writes these three keys even if they were never set.
	 */
	private String paymentType = "CASH";
	private String paymentCardType = "";
	private String paymentCardMask = "";
	/**
	 * While this is null, toJson's put removes the key, so no card data key appears in the
	 * message.
	 */
	private JSONObject paymentCardMonriData = null;
	private String forceOrderOnUnitId;
	/**
	 * The voucher id defaults to 0 and is always sent, so a request with no voucher carries 0.
	 */
	private int voucherId;

	// static
	private static final Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
	// Kept per request, so one request's anonymous type does not carry over to the next request.
	private String mType = "InsertTarget";

	/**
	 * These are boxed Booleans that toJson unboxes in its if statements, so they must never hold
	 * null. Both start as false.
	 */
	private Boolean enableAnonymousOrders = false;
	private Boolean enableCompanyOrders = false;
	
	// members
	private String imei = "";

	/**
	 * The setter also switches mType, which getType returns. A true argument gives
	 * InsertTargetAnonymous and a false one gives InsertTarget, and the last call wins. _enable is
	 * unboxed, so it must not be null.
	 */
	public AddTarget setEnableAnonymousOrders(Boolean _enable) {
		this.enableAnonymousOrders = _enable;

		// The anonymous name is assigned first and then reverted when the flag is false, which
		// leaves exactly one of the two names in mType.
		mType = "InsertTargetAnonymous";
		if (!_enable) {
			mType = "InsertTarget";
		}

		return this;
	}

	/**
	 * This flag only matters in toJson's non-anonymous branch, where it adds the companyOrder
	 * value under the order key.
	 */
	public AddTarget setEnableCompanyOrders(Boolean _enable) {
		this.enableCompanyOrders = _enable;
		return this;
	}

	/**
	 * Set when the user accepted the time of arrival the service answered (target status 3).
	 */
	public AddTarget setConfirmTimeToDestination(boolean confirmTimeToDestination) {
		this.confirmTimeToDestination = confirmTimeToDestination;
		return this;
	}

	/**
	 * The value is sent under the key order, and only when company orders are enabled and
	 * anonymous orders are off.
	 */
	public AddTarget setCompanyOrder(boolean companyOrder) {
		this.companyOrder = companyOrder;
		return this;
	}

	// context
	private Context _ctx;

	/**
	 * The Context is kept only for the credential step at the end of toJson.
	 */
	public AddTarget(Context _ctx1) {
		_ctx = _ctx1;
	}

	/**
	 * The imei is sent only in anonymous mode. It defaults to an empty string, so an unset imei is
	 * sent as an empty string rather than left out.
	 */
	public AddTarget setImei(String _imei) {
		imei = _imei;
		return this;
	}

	public String getAddress() {
		return address;
	}

	public AddTarget setAddress(String address) {
		this.address = address;
		return this;
	}

	public double getLat() {
		return lat;
	}

	public AddTarget setLat(double lat) {
		// This rounds to six decimal places by scaling, rounding half up and scaling back. For
		// example, 45.1234567 becomes 45123456.7, rounds to 45123457 and ends as 45.123457.
		this.lat = Math.round(lat * 1000000) / 1000000d;
		return this;
	}

	public double getLon() {
		return lon;
	}

	public AddTarget setLon(double lon) {
		// This uses the same six-decimal rounding as setLat. For negative values Math.round rounds
		// half toward positive infinity, so -0.0000015 becomes -1.5, rounds to -1 and ends as
		// -0.000001.
		this.lon = Math.round(lon * 1000000) / 1000000d;
		return this;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public AddTarget setDestinationAddress(String address) {
		this.destinationAddress = address;
		return this;
	}

	public double getDestinationLat() {
		return destinationLat;
	}

	public AddTarget setDestinationLat(double lat) {
		// The destination coordinates are rounded to six decimals exactly like the pickup
		// coordinates.
		this.destinationLat = Math.round(lat * 1000000) / 1000000d;
		return this;
	}

	public double getDestinationLon() {
		return destinationLon;
	}

	public AddTarget setDestinationLon(double lon) {
		this.destinationLon = Math.round(lon * 1000000) / 1000000d;
		return this;
	}

	public AddTarget setNumberOfPeople(int numberOfPeople) {
		this.numberOfPeople = numberOfPeople;
		return this;
	}

	public AddTarget setNumberOfKids(int numberOfKids) {
		this.numberOfKids = numberOfKids;
		return this;
	}

	/**
	 * Each of the twenty setTypeN methods stores one flag that toJson sends under the key typeN.
	 * All twenty are always written, as false unless set.
	 */
	public AddTarget setType1(boolean type1) {
		this.type1 = type1;
		return this;
	}

	public AddTarget setType2(boolean type2) {
		this.type2 = type2;
		return this;
	}

	public AddTarget setType3(boolean type3) {
		this.type3 = type3;
		return this;
	}

	public AddTarget setType4(boolean type4) {
		this.type4 = type4;
		return this;
	}

	public AddTarget setType5(boolean type5) {
		this.type5 = type5;
		return this;
	}

	public AddTarget setType6(boolean type6) {
		this.type6 = type6;
		return this;
	}

	public AddTarget setType7(boolean type7) {
		this.type7 = type7;
		return this;
	}

	public AddTarget setType8(boolean type8) {
		this.type8 = type8;
		return this;
	}

	public AddTarget setType9(boolean type9) {
		this.type9 = type9;
		return this;
	}

	public AddTarget setType10(boolean type10) {
		this.type10 = type10;
		return this;
	}

	public AddTarget setType11(boolean type11) {
		this.type11 = type11;
		return this;
	}

	public AddTarget setType12(boolean type12) {
		this.type12 = type12;
		return this;
	}

	public AddTarget setType13(boolean type13) {
		this.type13 = type13;
		return this;
	}

	public AddTarget setType14(boolean type14) {
		this.type14 = type14;
		return this;
	}

	public AddTarget setType15(boolean type15) {
		this.type15 = type15;
		return this;
	}

	public AddTarget setType16(boolean type16) {
		this.type16 = type16;
		return this;
	}

	public AddTarget setType17(boolean type17) {
		this.type17 = type17;
		return this;
	}

	public AddTarget setType18(boolean type18) {
		this.type18 = type18;
		return this;
	}

	public AddTarget setType19(boolean type19) {
		this.type19 = type19;
		return this;
	}

	public AddTarget setType20(boolean type20) {
		this.type20 = type20;
		return this;
	}

	/**
	 * setTypeVehicleN stores the field typeNVehicle, which is sent under the key typeNVehicle.
	 * Note that the setter name puts the number after Vehicle while the field and key put it
	 * before. All twenty are always written.
	 */
	public AddTarget setTypeVehicle1(boolean type1Vehicle) {
		this.type1Vehicle = type1Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle2(boolean type2Vehicle) {
		this.type2Vehicle = type2Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle3(boolean type3Vehicle) {
		this.type3Vehicle = type3Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle4(boolean type4Vehicle) {
		this.type4Vehicle = type4Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle5(boolean type5Vehicle) {
		this.type5Vehicle = type5Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle6(boolean type6Vehicle) {
		this.type6Vehicle = type6Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle7(boolean type7Vehicle) {
		this.type7Vehicle = type7Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle8(boolean type8Vehicle) {
		this.type8Vehicle = type8Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle9(boolean type9Vehicle) {
		this.type9Vehicle = type9Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle10(boolean type10Vehicle) {
		this.type10Vehicle = type10Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle11(boolean type11Vehicle) {
		this.type11Vehicle = type11Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle12(boolean type12Vehicle) {
		this.type12Vehicle = type12Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle13(boolean type13Vehicle) {
		this.type13Vehicle = type13Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle14(boolean type14Vehicle) {
		this.type14Vehicle = type14Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle15(boolean type15Vehicle) {
		this.type15Vehicle = type15Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle16(boolean type16Vehicle) {
		this.type16Vehicle = type16Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle17(boolean type17Vehicle) {
		this.type17Vehicle = type17Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle18(boolean type18Vehicle) {
		this.type18Vehicle = type18Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle19(boolean type19Vehicle) {
		this.type19Vehicle = type19Vehicle;
		return this;
	}

	public AddTarget setTypeVehicle20(boolean type20Vehicle) {
		this.type20Vehicle = type20Vehicle;
		return this;
	}


	/**
	 * The Date is stored as given. toJson formats it as yyyy-MM-dd HH:mm:ss in the formatter's
	 * default time zone, so any zone information is lost.
	 */
	public AddTarget setBookAtTime(Date time) {
		this.bookAtTime = time;
		return this;
	}

	public String getRemark() {
		return remark;
	}

	public AddTarget setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public AddTarget setPreorder(boolean isPreorder) {
		this.preorder = isPreorder;
		return this;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * The email is stored in plain form. Encryption, when enabled, happens only inside toJson.
	 */
	public AddTarget setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public AddTarget setPassword(String password) {
		this.password = password;
		return this;
	}

	/**
	 * The phone number and authenticatedUserId are written in both anonymous and non-anonymous
	 * modes.
	 */
	public AddTarget setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		return this;
	}

	public AddTarget setAuthenticatedUserId(String authenticatedUserId) {
		this.authenticatedUserId = authenticatedUserId;
		return this;
	}

	/**
	 * This replaces the CASH default. The value is not checked against any list.
	 */
	public AddTarget setPaymentType(String paymentType) {
		this.paymentType = paymentType;
		return this;
	}

	public AddTarget setPaymentCardType(String cardType) {
		this.paymentCardType = cardType;
		return this;
	}

	public AddTarget setPaymentCardMask(String paymentCardMask) {
		this.paymentCardMask = paymentCardMask;
		return this;
	}

	/**
	 * The model is turned into a string by Gson and then parsed back into a JSONObject, so it
	 * nests as an object in toJson. A null argument, or a string that fails to parse, leaves the
	 * field null, and the key is then omitted.
	 */
	public AddTarget setPaymentCardMonriData(MonriPaymentCardModel paymentCardMonriData) {
		if (paymentCardMonriData != null) {
			Gson gson = new Gson();
			String paymentCardString = gson.toJson(paymentCardMonriData);
			try {
				this.paymentCardMonriData = new JSONObject(paymentCardString);
			} catch (JSONException e) {
				// hmm... this should not happen
				this.paymentCardMonriData = null;
			}
		} else {
			this.paymentCardMonriData = null;
		}

		return this;
	}

	/**
	 * The generateSubType argument is ignored. The name returned is whichever one
	 * setEnableAnonymousOrders last stored, or InsertTarget if that setter was never called.
	 */
	@Override
	public String getType(boolean generateSubType) {
		return mType;
	}

	/**
	 * A new JSONObject is built on every call, so calling toJson repeatedly reflects later setter
	 * changes. The order of steps matters only in that the credential step runs last and sees
	 * every key.
	 */
	@Override
	public String toJson() throws JSONException {
		// create json object
		JSONObject jsonObject = new JSONObject();

		// add data to json object
		jsonObject.put(mAddressTag, address);
		// With org.json, putting a null value removes the key. So null string fields such as
		// address, remark, destinationAddress, phoneNumber or authenticatedUserId are left out of
		// the message rather than sent as null.
		jsonObject.put(mLatTag, lat);
		jsonObject.put(mLonTag, lon);
		jsonObject.put(mNumberOfPeopleTag, numberOfPeople);
		jsonObject.put(mNumberOfKidsTag, numberOfKids);
		jsonObject.put(mType1, type1);
		jsonObject.put(mType2, type2);
		jsonObject.put(mType3, type3);
		jsonObject.put(mType4, type4);
		jsonObject.put(mType5, type5);
		jsonObject.put(mType6, type6);
		jsonObject.put(mType7, type7);
		jsonObject.put(mType8, type8);
		jsonObject.put(mType9, type9);
		jsonObject.put(mType10, type10);
		jsonObject.put(mType11, type11);
		jsonObject.put(mType12, type12);
		jsonObject.put(mType13, type13);
		jsonObject.put(mType14, type14);
		jsonObject.put(mType15, type15);
		jsonObject.put(mType16, type16);
		jsonObject.put(mType17, type17);
		jsonObject.put(mType18, type18);
		jsonObject.put(mType19, type19);
		jsonObject.put(mType20, type20);
		jsonObject.put(mType1Vehicle, type1Vehicle);
		jsonObject.put(mType2Vehicle, type2Vehicle);
		jsonObject.put(mType3Vehicle, type3Vehicle);
		jsonObject.put(mType4Vehicle, type4Vehicle);
		jsonObject.put(mType5Vehicle, type5Vehicle);
		jsonObject.put(mType6Vehicle, type6Vehicle);
		jsonObject.put(mType7Vehicle, type7Vehicle);
		jsonObject.put(mType8Vehicle, type8Vehicle);
		jsonObject.put(mType9Vehicle, type9Vehicle);
		jsonObject.put(mType10Vehicle, type10Vehicle);
		jsonObject.put(mType11Vehicle, type11Vehicle);
		jsonObject.put(mType12Vehicle, type12Vehicle);
		jsonObject.put(mType13Vehicle, type13Vehicle);
		jsonObject.put(mType14Vehicle, type14Vehicle);
		jsonObject.put(mType15Vehicle, type15Vehicle);
		jsonObject.put(mType16Vehicle, type16Vehicle);
		jsonObject.put(mType17Vehicle, type17Vehicle);
		jsonObject.put(mType18Vehicle, type18Vehicle);
		jsonObject.put(mType19Vehicle, type19Vehicle);
		jsonObject.put(mType20Vehicle, type20Vehicle);
		// A null bookAtTime makes this line throw, which aborts the whole toJson.
		jsonObject.put(mBookAtTimeTag, formatter.format(bookAtTime));
		jsonObject.put(mRemarkTag, remark);
		jsonObject.put(mPreorderTag, preorder);
		jsonObject.put(mConfirmTimeToDestinationTag, confirmTimeToDestination);
		jsonObject.put(mDestinationAddressTag, destinationAddress);
		jsonObject.put(mDestinationLatTag, destinationLat);
		jsonObject.put(mDestinationLonTag, destinationLon);
		// The payment keys are always present: CASH and two empty strings when no payment setter
		// was called.
		jsonObject.put(mPaymentType, paymentType);
		jsonObject.put(mPaymentCardType, paymentCardType);
		jsonObject.put(mPaymentCardMask, paymentCardMask);
		jsonObject.put(mPaymentCardMonriData, paymentCardMonriData);
		jsonObject.put(mPhoneNumberTag, phoneNumber);

		jsonObject.put(mAuthenticatedUserIdTag, authenticatedUserId);

		// The voucher id is always written, as 0 when setVoucherId was never called.
		jsonObject.put(mVoucherTag, voucherId);


		// In anonymous mode only the imei identifies the sender, and no email, password or order
		// key is written. Otherwise the credentials are written, plus the companyOrder flag when
		// company orders are enabled.
		if (enableAnonymousOrders) {
			jsonObject.put(mImeiTag, imei);
		} else {
			// The encryption setting is read on each call, so the setting in force when the
			// message is serialized decides the format.
			if (AppSettings.getEnableRijndaelEncryption()) {
				jsonObject.put(mEmailTag, RijndaelHelper.Encrypt(email));
				jsonObject.put(mPasswordTag, RijndaelHelper.Encrypt(password));
			} else {
				jsonObject.put(mEmailTag, email);
				jsonObject.put(mPasswordTag, password);
			}

			if (enableCompanyOrders) {
				jsonObject.put(cmpOrderTag, companyOrder);
			}
		}
		
		// An empty unit id counts the same as an unset one, and neither adds the key.
		if (forceOrderOnUnitId != null && forceOrderOnUnitId.length() > 0) {
			jsonObject.put(mForceOrderOnUnitIdTag, forceOrderOnUnitId);
		}

		// The helper receives the finished object and returns the object that is then serialized;
		// its result replaces the local variable.
		jsonObject = HelperMethods.mangleJSONWithEkstraCredentials(jsonObject, _ctx);

		return jsonObject.toString();
	}

	/**
	 * The raw reply is handed to AddTargetResponse.fromJson as is, including null. The null check
	 * only guards the debug log, which runs after parsing.
	 */
	@Override
	public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
		// create object which will hold server response
		AddTargetResponse addTargetResponse = new AddTargetResponse();

		// parse server response
		addTargetResponse.fromJson(jsonObject);

		// log raw response
		if (jsonObject != null) {
			Log.d(TAG, " parseResponseFromJson: " + jsonObject.toString());
		}

		return addTargetResponse;
	}

	/**
	 * This is the array counterpart of parseResponseFromJson, with the same order of parse first
	 * and then log.
	 */
	@Override
	public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
		// create object which will hold server response
		AddTargetResponse addTargetResponse = new AddTargetResponse();

		// parse server response
		addTargetResponse.fromJsonArray(jsonArray);

		// log raw response
		if (jsonArray != null) {
			Log.d(TAG, " parseResponseFromJsonArray: " + jsonArray.toString());
		}

		return addTargetResponse;
	}

	/**
	 * Unlike the other setters, this returns void, so it cannot be used in a setter chain.
	 */
	public void setUnitId(String unitId) {
		this.forceOrderOnUnitId = unitId;
	}

	/**
	 * This returns void as well. The value is sent by toJson even when it is 0.
	 */
	public void setVoucherId(int voucherId) {
		this.voucherId = voucherId;
	}

}
