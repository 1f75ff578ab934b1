/*
 * Robolectric tests of TencentAdManager's reward and full-screen video state against the local
 * backend. A load with a listener replaces the cached ad, while a load without one keeps it. An
 * empty slot ID is reported as error 4, an ad counts as expired one second before its stated
 * timestamp, and a full-screen show's error goes only to the full-screen listener. calls records
 * each listener event in order, as "cached" or as "code message".
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import common.adsdk.core.video.listener.RewardVideoListener;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class TencentAdManagerTest {
    private final TencentAdManager manager = TencentAdManager.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private final RewardVideoListener listener = new RewardVideoListener() {
        @Override
        public void onVideoCached() {
            calls.add("cached");
        }

        @Override
        public void onError(int code, String message) {
            calls.add(code + " " + message);
        }
    };

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
        // The manager is a shared singleton, so the cached reward ad is cleared before each test.
        manager.resetRewardVideoAD();
    }

    private RewardVideoAD loadWithListener(int cachedCount) throws Exception {
        manager.loadRewardVideoAD(context, "4", "gdt_reward_1", "VIP", listener);
        // Waits until the count of "cached" events equals cachedCount, so the second load waits
        // for the second event. It then returns the ad the manager holds.
        Wait.until(() -> calls.stream().filter("cached"::equals).count() == cachedCount, 5000);
        return manager.rewardVideoAD;
    }

    @Test
    public void loadWithoutListenerKeepsCachedAdAndWithListenerReplacesIt() throws Exception {
        RewardVideoAD cached = loadWithListener(1);
        manager.loadRewardVideoAD(context, "4", "gdt_reward_1", "VIP");
        assertSame(cached, manager.rewardVideoAD);
        assertNotSame(cached, loadWithListener(2));
    }

    @Test
    public void emptyIdIsError4() {
        manager.loadRewardVideoAD(context, "4", "", "VIP", listener);
        // The error arrives synchronously, so no wait is needed and calls holds only that one
        // entry.
        assertEquals("[4 无效的广告位ID]", calls.toString());
    }

    @Test
    public void adExpiresOneSecondEarlyAndTheNextLoadFetchesAFreshOne() throws Exception {
        RewardVideoAD ad = loadWithListener(1);
        // Moves the clock to exactly 1000 ms before the ad's expiry timestamp. For example, at
        // elapsed time 10,000 with expiry at 60,000 it advances 49,000 ms. Showing at that moment
        // must already report error 8, the expired message.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ad.getExpireTimestamp() - 1000 - SystemClock.elapsedRealtime()));
        manager.showRewardVideoAD(null);
        assertEquals("[cached, 8 广告已过期]", calls.toString());
        // Once the cached ad has expired, even a load without a listener fetches anew. The third
        // event comes from the listener given earlier, and a different ad object replaces the
        // expired one.
        manager.loadRewardVideoAD(context, "4", "gdt_reward_1", "VIP");
        Wait.until(() -> calls.size() == 3, 5000);
        assertNotSame(ad, manager.rewardVideoAD);
    }

    @Test
    public void fullScreenShowWithoutAdTellsTheFullScreenListenerOnly() {
        List<String> full = new ArrayList<>();
        manager.resetInterstitialAD();
        manager.setRewardListener(listener);
        manager.setFullScreenListener(new RewardVideoListener() {
            @Override
            public void onError(int code, String message) {
                full.add(code + " " + message);
            }
        });
        // With no interstitial loaded, error 8 goes to the full-screen listener, and the reward
        // listener's record stays empty.
        manager.showInterstitialAD(null);
        assertEquals("[8 暂无广告可显示]", full.toString());
        assertEquals("[]", calls.toString());
    }
}
