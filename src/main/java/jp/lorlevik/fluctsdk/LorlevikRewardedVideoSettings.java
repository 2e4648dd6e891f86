package jp.lorlevik.fluctsdk;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's local settings for rewarded video: test and debug modes, and which ad networks are
 * switched off. The server may tell the SDK to ignore them.
 */
public class LorlevikRewardedVideoSettings {

    /**
     * The ad networks the SDK can mediate; each class name is a class in jp.lorlevik.mediation.
     */
    public enum Adapter {
        MAIO("Maio"),
        UNITY_ADS("UnityAds");

        private final String className;

        Adapter(String className) {
            this.className = className;
        }

        public String getClassName() {
            return className;
        }
    }

    private boolean testMode;
    private boolean debugMode;
    private final Set<String> deactivated = new HashSet<>();

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setAdnwActive(Adapter adapter, boolean active) {
        if (active) {
            deactivated.remove(adapter.getClassName());
        } else {
            deactivated.add(adapter.getClassName());
        }
    }

    public boolean isActive(String className) {
        return !deactivated.contains(className);
    }

    public boolean containDeactivatedAdnw() {
        return !deactivated.isEmpty();
    }
}
