package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The backend stand-in's data, in memory. Areas add their own lists here. */
public class Store {

    public static class User {
        public int appUserId;
        public String authenticationId = "";
        public int authenticationType;
        public String email = "";
        public String password = "";
        public String name = "";
        public String surname = "";
        public String phone = "";
        public boolean verified;
        public String pushToken = "";
        public String imei = "";
        public int deviceType;
    }

    public final List<User> users = new ArrayList<>();
    private int nextAppUserId = 1;

    /** Adds an empty user with the next appUserId. */
    public User addUser() {
        User user = new User();
        user.appUserId = nextAppUserId++;
        users.add(user);
        return user;
    }

    public User userById(int appUserId) {
        for (User user : users) {
            if (user.appUserId == appUserId) {
                return user;
            }
        }
        return null;
    }

    public User userByAuthenticationId(String authenticationId) {
        if (authenticationId == null || authenticationId.isEmpty()) {
            return null;
        }
        for (User user : users) {
            if (authenticationId.equals(user.authenticationId)) {
                return user;
            }
        }
        return null;
    }

    /** E-mail addresses match without regard to case and surrounding spaces. */
    public User userByEmail(String email) {
        if (email == null || email.trim().isEmpty()) {
            return null;
        }
        for (User user : users) {
            if (email.trim().equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    /** Adds a verified account with this e-mail, password and names, unless the e-mail has one. */
    public void account(String email, String password, String name, String surname) {
        if (userByEmail(email) == null) {
            User user = addUser();
            user.email = email;
            user.password = password;
            user.name = name;
            user.surname = surname;
            user.verified = true;
        }
    }

    // ---- Payments: paid orders, card gateway stand-ins ----

    /** Ids of orders paid with a taxi-blok. */
    public final java.util.Set<Integer> taxiBlokPaidOrders = new java.util.HashSet<>();

    /**
     * The Monri gateway stand-in's answer to a new card: "declined" (always, unless a test sets
     * another), "approved", "3ds-approved" or "3ds-declined" (3-D Secure first, then that result).
     */
    public String monriGatewayDecision = "declined";
    /** Cards waiting for 3-D Secure, by MD: the pan token they get when authenticated. */
    public final java.util.Map<String, String> monriPendingTokens = new java.util.HashMap<>();
    /** MDs whose 3-D Secure succeeded. */
    public final java.util.Set<String> monriAuthenticatedMds = new java.util.HashSet<>();
    private int nextMonriToken = 1;

    public String nextMonriToken() {
        return "monri-token-" + nextMonriToken++;
    }

    /** The AllSecure / Braintree gateway stand-in pays only when a test sets this. */
    public boolean cardGatewayPays = false;

    /** iPay cards by appUserId: {masked number (last four digits), card type}; none unless a test adds one. */
    public final java.util.Map<Integer, String[]> iPayCards = new java.util.HashMap<>();

    // Dispatch: orders waiting for a dispatcher to hand them to a vehicle (see Dispatch).

    public static class WaitingTarget {
        public int idTarget;
        public String street = "";
        public String phone = "";
        public String remark = "";
        public boolean waiting = true;
        public boolean handled;
        public String unitId = "";
        public int arrivalMinutes;
    }

    public final List<WaitingTarget> waitingTargets = new ArrayList<>();

    public WaitingTarget waitingTargetById(int idTarget) {
        for (WaitingTarget target : waitingTargets) {
            if (target.idTarget == idTarget) {
                return target;
            }
        }
        return null;
    }

    // ---- Booking: orders, tariff, service area, addresses, company orders ----

    /** An order of a taxi (InsertTarget / InsertTargetAnonymous). status: 0 added, 2 out of the service area. */
    public static class Order {
        public int id;
        public int appUserId;
        public String email = "";
        public String imei = "";
        public String address = "";
        public double lat;
        public double lon;
        public String destinationAddress = "";
        public double destinationLat;
        public double destinationLon;
        public int numberOfPeople;
        public int numberOfKids;
        public String remark = "";
        public boolean preorder;
        /** The time the taxi is wanted, "yyyy-MM-dd HH:mm:ss" as the app sent it. */
        public String time = "";
        public int status;
        public String unitId = "";
        /** The price estimated from the tariff and the route (0 without a destination). */
        public double price;
        public String paymentType = "";
        public String paymentCardType = "";
        public String paymentCardMask = "";
        public int voucherId;
        public boolean companyOrder;
        /** The categories asked for, as the app's keys: "type1".."type20", "type1Vehicle".."type20Vehicle". */
        public List<String> categories = new ArrayList<>();
    }

    /** An address the address search finds. */
    public static class Address {
        public int id;
        public double lat;
        public double lon;
        public String address = "";
    }

    public final List<Order> orders = new ArrayList<>();
    private int nextOrderId = 1;

    /** The tariff of the price estimates. */
    public double tariffStartFee = 3.0;
    public double tariffPriceKm = 1.2;
    public double tariffWaitTimeHour = 18.0;
    public String currency = "EUR";

    /** The service area: a circle around the centre, where the dispatch base is too. */
    public double serviceCentreLat = 46.0569;
    public double serviceCentreLon = 14.5058;
    public double serviceRadiusMetres = 50000;
    /** A "now" order whose taxi needs longer than this to arrive is answered with its time of arrival first. */
    public int confirmArrivalOverMinutes = 30;

    /** E-mails of users who may order on a company's account (stubs/backend/data/company_accounts.json). */
    public final List<String> companyOrderEmails = new ArrayList<>();

    /** The addresses the address search finds (stubs/backend/data/booking_addresses.csv). */
    public final List<Address> addresses = Booking.loadAddresses();

    /** Adds an empty order with the next id. */
    public Order addOrder() {
        Order order = new Order();
        order.id = nextOrderId++;
        orders.add(order);
        return order;
    }

    public Order orderById(int id) {
        for (Order order : orders) {
            if (order.id == id) {
                return order;
            }
        }
        return null;
    }

    // Main screen: vehicles on the road, reported around a pickup point by GetStatus.
    public static class Vehicle {
        public String unitCode = "";
        public double lat;
        public double lon;
        public float heading;
        /** 0 free, 1 busy. */
        public int status;
        public int alternateHostId;
    }

    public final List<Vehicle> vehicles = new ArrayList<>();

    // ---- Accounts: mails the service sends, validation links, ekstra users ----

    /** A mail the service sent: validation links and new passwords. */
    public static class Mail {
        public final String to;
        public final String kind;
        public final String text;

        public Mail(String to, String kind, String text) {
            this.to = to;
            this.kind = kind;
            this.text = text;
        }
    }

    public final List<Mail> mails = new ArrayList<>();
    /** Validation token of each unvalidated account's e-mail (lower case). */
    public final java.util.Map<String, String> validationTokens = new java.util.HashMap<>();

    /** A user of the ekstra intermediate service: the local id links it to the ekstra account. */
    public static class EkstraUser {
        public int idAppUser;
        public int ekstraIdAppUser;
        public boolean anonymous;
        public String email = "";
        public String password = "";
        public String name = "";
        public String surname = "";
        public String phone = "";
        public String imei = "";
        public String pushToken = "";
        /** Whether e-mail and password came Rijndael-encrypted. */
        public boolean encrypted;
    }

    public final List<EkstraUser> ekstraUsers = new ArrayList<>();

    // ---- Fleet: dispatchers' accounts, drivers with their shift and messages, vehicles, rides.
    // Filled from stubs/backend/data/fleet.json by Fleet.register.

    public static class Shift {
        public double taximeterStartKm;
        public double taximeterEndKm;
        public double totalDistance;
        public double takenDistance;
        public int doneJobs;
        public int dispatchedJobs;
        public int streetPickups;
        public int auctions;
        public int refusedJobs;
        public int cancelledJobs;
        public int maxSpeed;
        public int lateJobs;
        public double totalPaid;
        public int purchaseOrders;
        public double totalPurchaseOrder;
    }

    /** A message between the dispatcher and a driver; type 3 was sent by the dispatcher. */
    public static class FleetMessage {
        public int type;
        public String text = "";
    }

    public static class Driver {
        public int idDriver;
        public String name = "";
        public Shift shift = new Shift();
        public final List<FleetMessage> messages = new ArrayList<>();
    }

    /** Status -1 off duty, 0 free, 1 driving to a customer, 2 with a customer, 3 unavailable. */
    public static class FleetVehicle {
        public int idVehicle;
        public int vehicleNumber;
        public int idDriver;
        public String zone = "";
        public int status;
        public String currentAddress = "";
        public String currentDestination = "";
    }

    /** An unfinished ride of a driver. Status 1 dispatched, 2 accepted, 3 late, 4 customer on board. */
    public static class Ride {
        public int idTarget;
        public int idDriver;
        public String address = "";
        public String destination = "";
        public int customers;
        public double price;
        public int status;
        public String dispatchAt = "";
        public String pickedUpAt = "";
        public String dropOffAt = "";
        public String rideTime = "";
        public String remark = "";
    }

    /** E-mails of the app accounts that are dispatchers. */
    public final List<String> dispatcherEmails = new ArrayList<>();
    public final List<Driver> drivers = new ArrayList<>();
    public final List<FleetVehicle> fleetVehicles = new ArrayList<>();
    public final List<Ride> rides = new ArrayList<>();

    /** The dispatcher's account with this e-mail and password, or null for anyone else. */
    public User dispatcher(String email, String password) {
        User user = userByEmail(email);
        for (String dispatcherEmail : dispatcherEmails) {
            if (user != null && dispatcherEmail.equalsIgnoreCase(user.email) && user.password.equals(password)) {
                return user;
            }
        }
        return null;
    }

    public Driver driverById(int idDriver) {
        for (Driver driver : drivers) {
            if (driver.idDriver == idDriver) {
                return driver;
            }
        }
        return null;
    }

    /** The vehicle whose number is written as unit, or null. */
    public FleetVehicle vehicleByUnit(String unit) {
        for (FleetVehicle vehicle : fleetVehicles) {
            if (String.valueOf(vehicle.vehicleNumber).equals(unit == null ? null : unit.trim())) {
                return vehicle;
            }
        }
        return null;
    }

    public Ride rideById(int idTarget) {
        for (Ride ride : rides) {
            if (ride.idTarget == idTarget) {
                return ride;
            }
        }
        return null;
    }

    // ---- After the ride: ride ratings, discounted fares and feedback notes ----

    /** The customer's rating of the ride of an order (RateDriverRideCustomerApp). */
    public static class Rating {
        public int orderId;
        public float rating;
        public String note = "";
    }

    /** A feedback note about the app (ConsumerFeedback). */
    public static class Feedback {
        public int idEkstraAppUser;
        public String note = "";
        public String operatingSystem = "";
        public String applicationVersionCode = "";
    }

    public final List<Rating> ratings = new ArrayList<>();
    /** The fare an order was charged after a discount, by order id; orders without one had none. */
    public final Map<Integer, Double> discountedFares = new HashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();

    // --- Vouchers ---

    /** A voucher of data/vouchers.json that a user has activated. */
    public static class ActivatedVoucher {
        public int appUserId;
        public org.json.JSONObject voucher;
    }

    public final List<ActivatedVoucher> activatedVouchers = new ArrayList<>();

    public ActivatedVoucher activateVoucher(int appUserId, org.json.JSONObject voucher) {
        ActivatedVoucher activated = new ActivatedVoucher();
        activated.appUserId = appUserId;
        activated.voucher = voucher;
        activatedVouchers.add(activated);
        return activated;
    }
}
