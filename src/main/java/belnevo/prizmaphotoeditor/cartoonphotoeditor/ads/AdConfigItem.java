/*
 * Carries seven ad settings as plain strings, one per field, each reachable only through its own
 * getter and setter. Nothing is checked, converted or defaulted on the way in or out, so a field
 * that was never set reads back as null, and a value such as the test mode stays text for the
 * caller to interpret.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.ads;

/**
 * One entry of the ad-id API's answer, as IntroActivity reads it.
 */
public class AdConfigItem {
    /**
     * Held as a String, not a boolean; nothing here parses it.
     */
    private String testMode;
    private String admobBanner;
    private String admobInt;
    private String admobRewarded;
    private String fbBanner;
    private String fbInt;
    private String fbRewarded;

    public String getTestMode() {
        return testMode;
    }

    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }

    public String getAdmobBanner() {
        return admobBanner;
    }

    public void setAdmobBanner(String admobBanner) {
        this.admobBanner = admobBanner;
    }

    public String getAdmobInt() {
        return admobInt;
    }

    public void setAdmobInt(String admobInt) {
        this.admobInt = admobInt;
    }

    public String getAdmobRewarded() {
        return admobRewarded;
    }

    public void setAdmobRewarded(String admobRewarded) {
        this.admobRewarded = admobRewarded;
    }

    public String getFbBanner() {
        return fbBanner;
    }

    public void setFbBanner(String fbBanner) {
        this.fbBanner = fbBanner;
    }

    public String getFbInt() {
        return fbInt;
    }

    public void setFbInt(String fbInt) {
        this.fbInt = fbInt;
    }

    public String getFbRewarded() {
        return fbRewarded;
    }

    public void setFbRewarded(String fbRewarded) {
        this.fbRewarded = fbRewarded;
    }
}
