package jp.lorlevik.fluctsdk;

/**
 * Targeting that the app hands to a rewarded video load; the user ID is given already hashed.
 */
public class LorlevikAdRequestTargeting {
    private String hashedUserId;

    public void setHashedUserId(String hashedUserId) {
        this.hashedUserId = hashedUserId;
    }

    public String getHashedUserId() {
        return hashedUserId;
    }
}
