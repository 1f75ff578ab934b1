/*
 * Reads the channel from string resources on each call; nothing is cached or stored in
 * preferences.
 */
package lib.app.core.config;

import com.hyiiio.iopl.manager.LibApplication;
import com.ixrerel.hoori.R;

/** The distribution channel, a string setting of the app. */
public class ChannelManager {

    private static final ChannelManager INSTANCE = new ChannelManager();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        return LibApplication.getInstance().getContext().getString(R.string.channel);
    }
}
