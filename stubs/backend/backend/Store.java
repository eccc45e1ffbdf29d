package backend;

import java.util.ArrayList;
import java.util.List;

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

    // ---- Booking orders and tariff: a minimal part of issue 6's section (the same names), until it is merged ----

    /** An order of a taxi. */
    public static class Order {
        public int id;
        public int appUserId;
        public String address = "";
        public String destinationAddress = "";
        public int numberOfPeople;
        public String remark = "";
        /** The time the taxi is wanted, "yyyy-MM-dd HH:mm:ss". */
        public String time = "";
        public double price;
        public String paymentType = "";
    }

    public final List<Order> orders = new ArrayList<>();
    private int nextOrderId = 1;

    /** The default tariff. */
    public double tariffStartFee = 3.0;
    public double tariffPriceKm = 1.2;
    public double tariffWaitTimeHour = 18.0;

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

    // ---- Payments (issue 8): paid orders, card gateway stand-ins ----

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
}
