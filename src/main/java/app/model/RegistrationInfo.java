/*
 * Pairs a User2 with a flag saying whether that user was already registered. The constructor sets
 * both values and the setters can replace either later. toString prints the user through User2's
 * own toString.
 */
package app.model;

public class RegistrationInfo {

    private User2 user;
    private boolean alreadyRegistered;

    public RegistrationInfo(User2 user, boolean alreadyRegistered) {
        this.user = user;
        this.alreadyRegistered = alreadyRegistered;
    }

    public User2 getUser() {
        return user;
    }

    public boolean isAlreadyRegistered() {
        return alreadyRegistered;
    }

    public void setAlreadyRegistered(boolean alreadyRegistered) {
        this.alreadyRegistered = alreadyRegistered;
    }

    public void setUser(User2 user) {
        this.user = user;
    }


    @Override
    public String toString() {
        return "RegistrationInfo{" +
                "user=" + user +
                ", alreadyRegistered=" + alreadyRegistered +
                '}';
    }
}
