/*
 * Router.open turns this address into the main screen, with target_id as a string extra.
 */
package core.app.base.constant;

public final class Constants {

    /** The app's own address of the main screen's games tab. */
    public static final String HOME_PAGE = "app://jump?type=navigation&target_id=12";

    private Constants() {
    }
}
