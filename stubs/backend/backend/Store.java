package backend;

import java.time.LocalDateTime;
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

    // After the ride (issue 7): orders as the order history, ride rating and receipt see them, and
    // feedback notes. Order is minimal until booking (issue 6) stores the orders it takes.
    public static class Order {
        public int idTarget;
        public int appUserId;
        public String address = "";
        /** The app's status_N_str: 0 ordered, 1 accepted, ... 5 finished, 6 cancelled, 8 paid. */
        public int status;
        public LocalDateTime dispatchAt = LocalDateTime.now();
        public String unitCode = "";
        public double fare;
        /** -1 when the order had no discount. */
        public double discountedFare = -1;
        /** CASH or CREDIT_CARD. */
        public String paymentType = "CASH";
        public String paymentCardType = "";
        /** 0 until the customer rates the ride. */
        public float rating;
        public String ratingNote = "";
    }

    public static class Feedback {
        public int idEkstraAppUser;
        public String note = "";
        public String operatingSystem = "";
        public String applicationVersionCode = "";
    }

    public final List<Order> orders = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    private int nextIdTarget = 1;

    /** Adds an order of the user with the next idTarget. */
    public Order addOrder(User user) {
        Order order = new Order();
        order.idTarget = nextIdTarget++;
        order.appUserId = user.appUserId;
        orders.add(order);
        return order;
    }

    public Order orderById(int idTarget) {
        for (Order order : orders) {
            if (order.idTarget == idTarget) {
                return order;
            }
        }
        return null;
    }
}
