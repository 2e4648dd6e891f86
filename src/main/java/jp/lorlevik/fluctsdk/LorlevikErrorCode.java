package jp.lorlevik.fluctsdk;

/**
 * Why a rewarded video could not be loaded or played; getCode() is what log events carry.
 */
public enum LorlevikErrorCode {
    NOT_CONNECTED_TO_INTERNET("not_connected_to_internet"),
    CONNECTION_TIMEOUT("connection_timeout"),
    BAD_REQUEST("bad_request"),
    NO_ADS("no_ads"),
    NOT_READY("not_ready"),
    WRONG_CONFIGURATION("wrong_configuration"),
    LOAD_FAILED("load_failed"),
    UNKNOWN("unknown");

    private final String code;

    LorlevikErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
