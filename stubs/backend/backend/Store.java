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

    // Dispatch: orders waiting for a dispatcher to hand them to a vehicle.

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

    // ---- Booking (issue 6): orders, tariff, service area, addresses, company orders ----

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

    /** E-mails of users who may order on a company's account. */
    public final List<String> companyOrderEmails = new ArrayList<>();

    /** The addresses the address search finds (stubs/backend/data/addresses.csv). */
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

    // ---- After the ride (issue 7): ride ratings, discounted fares and feedback notes ----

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
}
