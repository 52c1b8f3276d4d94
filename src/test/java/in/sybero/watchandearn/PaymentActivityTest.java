/*
 * Robolectric tests of the payout screen, reached the way a user reaches it: the points file is
 * seeded, the main screen launched, paymoney tapped, and the started intent built into its
 * activity. They check that each payment method switches the prompt, hint, input type and icon
 * highlight. A payout sends an AES-encrypted code through an e-mail chooser, and 2000 points are
 * deducted only once the chooser reports a chosen app. Nothing is deducted without an e-mail app,
 * and back leads to the main screen.
 */
package in.sybero.watchandearn;

import static in.sybero.watchandearn.MainActivityTest.launch;
import static in.sybero.watchandearn.MainActivityTest.readPoints;
import static in.sybero.watchandearn.MainActivityTest.text;
import static in.sybero.watchandearn.MainActivityTest.writePoints;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /** The payment screen as the user reaches it: the points file, the main screen, a tap on paymoney. */
    private static Activity openPayment(String points) throws Exception {
        // The file must be written before launch because the main screen reads the points while it
        // starts.
        writePoints(points);
        return openPayment(launch().setup().get());
    }

    /**
     * This overload takes a main screen that is already running, so a caller can keep its
     * controller and drive its lifecycle.
     */
    private static Activity openPayment(Activity main) throws Exception {
        main.findViewById(R.id.paymoney).performClick();
        // getNextStartedActivity returns null when the 2000-point gate refuses, so callers must
        // seed at least 2000.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent is passed on, so the payment screen sees the thepoints extra that the main
        // screen put in it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void eachMethodSetsItsFieldAndHighlightsItsIcon() throws Exception {
        Activity payment = openPayment("2000");
        int[] icons = {R.id.upi, R.id.paytm, R.id.phonepe, R.id.gpay};
        // Row i holds the title and hint for icons[i], and types[i] is its input type; the three
        // arrays must stay in the same order.
        String[][] fields = {
                {"Enter your UPI Address", "UPI Address"},
                {"Enter your PayTM Number", "PayTM Number"},
                {"Enter your PhonePe Number", "PhonePe Number"},
                {"Enter your Google Pay Phone Number", "Google Pay Number"}};
        int[] types = {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_PHONE};
        EditText field = payment.findViewById(R.id.edt_txt);
        // The first screen shows the last row's title, so Google Pay is the method selected by
        // default.
        assertEquals(fields[3][0], text(payment, R.id.paytitle));

        for (int i = 0; i < icons.length; i++) {
            payment.findViewById(icons[i]).performClick();
            assertEquals(fields[i][0], text(payment, R.id.paytitle));
            assertEquals(fields[i][1], field.getHint().toString());
            assertEquals(types[i], field.getInputType());
            // Only the tapped icon is at alpha 1 and all the others are at 0.4; a delta of 0
            // demands exact values.
            for (int icon : icons) {
                assertEquals(icon == icons[i] ? 1f : 0.4f, payment.findViewById(icon).getAlpha(), 0f);
            }
        }
    }

    @Test
    public void payoutRequestMailsTheCodeAndTakes2000PointsOnceAnAppIsChosen() throws Exception {
        writePoints("2500");
        // The controller is kept so the main screen can be sent to the background and brought
        // back, as it would be behind the payment screen.
        ActivityController<? extends Activity> main = launch().setup();
        Activity payment = openPayment(main.get());
        main.pause().stop();
        // With the field empty, the tap only shows a toast and starts no intent.
        payment.findViewById(R.id.btn_payout).performClick();
        assertEquals("Enter Payout Details", ShadowToast.getTextOfLatestToast());

        ((EditText) payment.findViewById(R.id.edt_txt)).setText("9876543210");
        payment.findViewById(R.id.btn_payout).performClick();

        Intent chooser = shadowOf(payment).getNextStartedActivity();
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"payouts@samplestudio.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Payment Withdraw", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body holds parts separated by a blank line, and the second part is the Base64 code.
        String code = email.getStringExtra(Intent.EXTRA_TEXT).split("\n\n")[1];
        Cipher cipher = Cipher.getInstance("AES");
        // SHA-256 of the passphrase gives 32 bytes, so the key is AES-256. Plain "AES" uses the
        // provider default, which in the JDK is ECB with PKCS5 padding.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("YOUR_PAYOUT_PASSWORD".getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // The plaintext is a space, the method (gpay by default), the number, today's date as
        // month, day and year separated by spaces, and a trailing space.
        assertEquals(" gpay 9876543210 " + new SimpleDateFormat("MM dd yyyy").format(new Date()) + " ",
                new String(cipher.doFinal(Base64.decode(code, Base64.DEFAULT))));
        // Sending the e-mail alone changes nothing: the screen stays open and the file still holds
        // 2500.
        assertFalse(payment.isFinishing());
        assertEquals("2500", readPoints());

        // the chooser reports the e-mail app that the user picks
        ((IntentSender) chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)).sendIntent(payment, Activity.RESULT_OK, null, null, null);
        // Idling the looper delivers what the chooser's sender triggered to the app, which
        // finishes the screen and takes off the points.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payment.isFinishing());
        // 2500 minus 2000 leaves 500.
        assertEquals("500", readPoints());

        // After restart and resume the label shows 500, not the 2500 it showed before, so the main
        // screen re-reads the file when it returns.
        main.restart().resume();
        assertEquals("Total Points: 500", text(main.get(), R.id.mypoints));
        main.get().findViewById(R.id.rewardvideo).performClick();
        // A reward after the payout adds to the reduced total, taking 500 to 501.
        assertEquals("501", readPoints());
    }

    @Test
    public void withoutAnEmailAppNoPointsAreTaken() throws Exception {
        Activity payment = openPayment("2000");
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. No e-mail app is registered, so the app must catch the exception
        // and show its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((EditText) payment.findViewById(R.id.edt_txt)).setText("9876543210");
        payment.findViewById(R.id.btn_payout).performClick();

        assertEquals("There is no Email client installed.", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());
        // The points stay at 2000 because the deduction happens only after an app is chosen.
        assertEquals("2000", readPoints());
    }

    @Test
    public void backOpensTheMainScreen() throws Exception {
        Activity payment = openPayment("2000");
        payment.onBackPressed();
        // Back must start MainActivity explicitly, rather than just finish the payment screen.
        assertEquals(MainActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }
}
