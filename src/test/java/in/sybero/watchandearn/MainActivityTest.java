/*
 * Robolectric tests that drive the app's launcher activity and check its points screen: welcome
 * points on a first start, stored points, the rotating app banners, the rewarded-video flow and
 * the payout gate. Points live in the private file mypoints.txt. Each test seeds that file,
 * launches through the manifest's launcher entry, then checks views, toasts and the intents the
 * activity started. The static helpers here are shared with the payment tests and the start
 * command.
 */
package in.sybero.watchandearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does: the activity that the manifest gives MAIN/LAUNCHER. */
    static ActivityController<? extends Activity> launch() throws Exception {
        // The intent is limited to the app's own package. If the manifest has no MAIN/LAUNCHER
        // activity, resolveActivity returns null and the next line throws.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Making the intent explicit hands the built activity the same intent the launcher would
        // deliver.
        intent.setClassName(info.packageName, info.name);
        // The class is loaded by the name the manifest gives, so the tests follow the manifest.
        // The controller comes back unstarted, so callers choose setup() for the full lifecycle or
        // create() alone.
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent);
    }

    static void writePoints(String points) throws Exception {
        // Mode 0 is MODE_PRIVATE, which replaces the file's contents, so each call overwrites the
        // previous points rather than appending to them.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("mypoints.txt", 0)) {
            out.write(points.getBytes());
        }
    }

    static String readPoints() throws Exception {
        try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput("mypoints.txt")) {
            // Scanner.next returns the first whitespace-separated token, so trailing newlines are
            // ignored. It throws if the file is empty, and opening throws if the file was never
            // written.
            return new Scanner(in).next();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartGivesWelcomePoints() throws Exception {
        // Robolectric gives each test fresh app storage, so no points file exists here and the
        // first start must create one holding 50.
        Activity main = launch().setup().get();

        assertEquals("Total Points: 50", text(main, R.id.mypoints));
        assertEquals("50", readPoints());
        assertEquals("Welcome Gift of 50 Points are added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedPointsShowAsTheyAreAndUnreadableOnesGiveTheWelcome() throws Exception {
        writePoints("1234");
        assertEquals("Total Points: 1234", text(launch().setup().get(), R.id.mypoints));
        // Toasts are recorded per test, so null proves that stored points give no welcome toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // A second activity is launched in the same test; text that is not a number must be
        // treated like a missing file and overwritten with 50.
        writePoints("lost");
        assertEquals("Total Points: 50", text(launch().setup().get(), R.id.mypoints));
        assertEquals("50", readPoints());
    }

    @Test
    public void everyBannerOpensTheLinkOfItsOwnApp() throws Exception {
        Map<Integer, String> apps = new HashMap<>();
        apps.put(R.drawable.bage, "agecalculator");
        apps.put(R.drawable.barrow, "arrowverse");
        apps.put(R.drawable.bpokemon, "pokemonchronology");
        apps.put(R.drawable.bdcmarvel, "dcmarvelchronology");
        apps.put(R.drawable.btictactoe, "tictactoeonlinemultiplayer");
        apps.put(R.drawable.bdctv, "dctvshows");
        apps.put(R.drawable.bcricket, "cricketcalculator");
        apps.put(R.drawable.bvpocket, "virtualpocket");
        apps.put(R.drawable.bdice, "diceroller");
        apps.put(R.drawable.bquick, "quickcall");
        // Each pass creates a new activity and removes the banner it saw, stopping once all ten
        // have appeared. If the ten are equally likely, the chance that one is missed in 400 draws
        // is 0.9^400, about 5e-19.
        for (int i = 0; i < 400 && !apps.isEmpty(); i++) {
            // create() alone is enough, so the banner drawable must already be set by onCreate.
            Activity main = launch().create().get();
            ImageView banner = main.findViewById(R.id.myads);
            // getCreatedFromResId tells which drawable resource the ImageView is showing, and this
            // is the key into apps.
            int shown = shadowOf(banner.getDrawable()).getCreatedFromResId();
            banner.performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // Stripping the store-link prefix leaves only the app id, which is compared with the
            // map entry.
            String app = opened.getDataString().replace("https://play.google.com/store/apps/details?id=com.samplestudio.", "");
            // A banner is checked only the first time it appears, because it is then removed.
            // Drawables outside the map pass unchecked.
            assertTrue(app + " under the wrong banner", !apps.containsKey(shown) || apps.remove(shown).equals(app));
        }
        assertTrue("never shown: " + apps.values(), apps.isEmpty());
    }

    @Test
    public void watchingARewardedVideoAddsAPointAndAFailedLoadAsksToTryLater() throws Exception {
        writePoints("70");
        Activity main = launch().setup().get();
        TextView video = main.findViewById(R.id.rewardvideo);

        // With the RewardedVideoAd shown here, a load posts to the main looper, so "Watch" means
        // setup already ran that callback.
        assertEquals("Watch", video.getText().toString());

        // show() fires open, start, reward, complete and close at once. The reward takes 70 to 71
        // in both the file and the label. The close starts a new load that stays queued, so the
        // label reads "Loading...".
        video.performClick();
        assertEquals("Loading...", video.getText().toString());
        assertEquals("1 Point Added", ShadowToast.getTextOfLatestToast());
        assertEquals("71", readPoints());
        assertEquals("Total Points: 71", text(main, R.id.mypoints));

        // The queued load has not run, so isLoaded is false and the tap only asks the user to
        // wait.
        video.performClick();
        assertEquals("Loading Video, please wait", ShadowToast.getTextOfLatestToast());

        // Idling runs the queued load callback, which puts the label back to "Watch".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Watch", video.getText().toString());

        ((MainActivity) main).onRewardedVideoAdFailedToLoad(3);
        // The failure callback is called directly, since the RewardedVideoAd used here never
        // reports a failed load.
        assertEquals("Try after sometimes", video.getText().toString());
    }

    @Test
    public void payoutOpensOnlyFrom2000Points() throws Exception {
        // 1999 is the last value below the threshold, so the tap must only show a toast and start
        // nothing.
        writePoints("1999");
        Activity main = launch().setup().get();
        main.findViewById(R.id.paymoney).performClick();
        assertEquals("Payout option available once you reach 2000 points", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The same activity is tapped again after the file changes, so the click handler must read
        // the file at click time rather than use a value cached at start.
        writePoints("2000");
        main.findViewById(R.id.paymoney).performClick();
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertEquals(Payment_Activity.class.getName(), payment.getComponent().getClassName());
        // The payment screen receives the count as a String extra, unchanged from the file.
        assertEquals("2000", payment.getStringExtra("thepoints"));
    }
}
