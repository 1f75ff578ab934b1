// Stand-in for the Tencent ad SDK's com.qq.e.comm.managers.setting.GlobalSetting.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int channel;

    public static void setChannel(int channel) {
        GlobalSetting.channel = channel;
    }
}
