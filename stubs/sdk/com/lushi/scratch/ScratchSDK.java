// Stand-in for the scratch-card SDK (com.lushi.scratch.ScratchSDK): keeps the user and service
// contact it is given and opens its (stand-in) scratch-card screen.
package com.lushi.scratch;

import android.app.Application;
import android.content.Intent;

public final class ScratchSDK {
    private static final ScratchSDK INSTANCE = new ScratchSDK();
    String userId;
    String serviceQQ;

    public static ScratchSDK getInstance() {
        return INSTANCE;
    }

    public void setUserid(String userId) {
        this.userId = userId;
    }

    public void setServiceQQ(String serviceQQ) {
        this.serviceQQ = serviceQQ;
    }

    public void loadScratchIndexActivity() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            app.startActivity(new Intent(app, ScratchIndexActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
