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
