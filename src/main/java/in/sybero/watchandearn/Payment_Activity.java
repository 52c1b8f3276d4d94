/*
 * Collects a payout destination for one of four payment options, packs it with the current date
 * into a space-separated string, AES-encrypts and Base64-encodes it, and offers it as an e-mail
 * body through a chooser. The chooser's IntentSender fires the EMAIL_APP_CHOSEN broadcast once the
 * user picks an app. The receiver registered in onCreate then closes the screen and deducts 2000
 * points from the balance passed in by MainActivity, rewriting mypoints.txt. paymentmethod is the
 * shared state: defaultpay and the option handlers set it together with the icon highlight,
 * continuee adapts the prompt to it, and the payout button reads it.
 */
package in.sybero.watchandearn;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Payment_Activity extends AppCompatActivity {

    String totalpoints;
    String paymentmethod;
    int totalpointss;

    static final int READ_BLOCK_SIZE=100;
    /**
     * Custom action for the chooser callback; the PendingIntent is limited to this package and the
     * receiver is registered non-exported.
     */
    static final String EMAIL_APP_CHOSEN="in.sybero.watchandearn.EMAIL_APP_CHOSEN";

    ImageView gpay,upi,paytm,phonepe;
    EditText edt_txt;
    TextView btn_payout;
    TextView paytitle;
    String outputstring;
    String password;
    String monthh,datee,yearr,entereddetail;

    // the chooser reports here that an e-mail app takes the payout request
    BroadcastReceiver emailappchosen=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // finish only schedules the close, so takeout2k still runs within this call.
            finish();
            takeout2k();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);

        totalpoints=getIntent().getStringExtra("thepoints");
        // Integer.valueOf throws for a missing or non-numeric extra; MainActivity sends the
        // decimal text of its balance.
        totalpointss=Integer.valueOf(totalpoints);

          gpay=findViewById(R.id.gpay);
         upi=findViewById(R.id.upi);
          paytm=findViewById(R.id.paytm);
          phonepe=findViewById(R.id.phonepe);
          edt_txt=findViewById(R.id.edt_txt);
          paytitle=findViewById(R.id.paytitle);
          btn_payout=findViewById(R.id.btn_payout);




        // Starts with the first option selected, so paymentmethod is set before the payout button
        // can be tapped.
        defaultpay();

        gpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultpay();
            }
        });
        upi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentmethod="upi";
                gpay.setAlpha(0.4f);
                upi.setAlpha(1f);
                paytm.setAlpha(0.4f);
                phonepe.setAlpha(0.4f);
                // Updates the prompt and keyboard for the newly chosen method.
                continuee();
            }
        });
        paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentmethod="paytm";
                gpay.setAlpha(0.4f);
                upi.setAlpha(0.4f);
                paytm.setAlpha(1f);
                phonepe.setAlpha(0.4f);
                continuee();
            }
        });
        phonepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentmethod="phonepe";
                gpay.setAlpha(0.4f);
                upi.setAlpha(0.4f);
                paytm.setAlpha(0.4f);
                phonepe.setAlpha(1f);
                continuee();
            }
        });

        btn_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an empty field is refused; any other text, spaces included, is accepted as
                // is.
                if(!edt_txt.getText().toString().equals(""))
                {
                    entereddetail=edt_txt.getText().toString();
                    getdate();
                    password="YOUR_PAYOUT_PASSWORD";

                    // Single spaces before, between and after delimit the fields: method, detail,
                    // month, day, year.
                    String converted = " "+paymentmethod+" "+entereddetail+" "+monthh+" "+datee+" "+yearr+" ";
                    try {
                        outputstring=encrypt(converted,password);
                        sendemail();
                    } catch (Exception e) {
                        // Any exception from encryption or from sendemail ends here; the chooser
                        // callback then never fires, so the balance stays unchanged.
                        Toast.makeText(getApplicationContext(), "Error, try after sometimes",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Enter Payout Details",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Registered for the whole life of the screen, so the callback is caught while the chooser
        // is on top; onDestroy unregisters it.
        registerReceiver(emailappchosen,new IntentFilter(EMAIL_APP_CHOSEN),RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(emailappchosen);
        super.onDestroy();
    }

    private void takeout2k() {
        // Works from the balance passed in at creation, for example 2150 becomes 150; MODE_PRIVATE
        // overwrites the file with that value.
        totalpointss=totalpointss-2000;
        try
        {
            FileOutputStream fou= openFileOutput("mypoints.txt",MODE_PRIVATE);
            OutputStreamWriter osw=new OutputStreamWriter(fou);
            osw.write(String.valueOf(totalpointss));
            osw.close();


        }
        catch(Exception e)
        {

        }
    }

    /**
     * Transformation name for Cipher.getInstance and also the algorithm of the key spec.
     */
    String AES = "AES";

    private String encrypt(String input, String key)throws Exception{

        SecretKeySpec keySpec = generateKey(key);
        // Given only the algorithm name, the provider picks its default mode and padding.
        Cipher c = Cipher.getInstance(AES);
        c.init(Cipher.ENCRYPT_MODE, keySpec);
        // getBytes without a charset uses the platform default encoding.
        byte[] encVal = c.doFinal(input.getBytes());
        // Base64.DEFAULT wraps long output into lines and ends with a newline, which becomes part
        // of the mail body.
        return Base64.encodeToString(encVal, Base64.DEFAULT);
    }

    // AES key is the SHA-256 digest of the password
    private SecretKeySpec generateKey(String password) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        // SHA-256 always yields 32 bytes, so the key is a 256-bit AES key whatever the password
        // length.
        byte[] key = digest.digest();
        return new SecretKeySpec(key, AES);
    }

    private void sendemail() {

        String[] TO = {"payouts@samplestudio.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");


        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Payment Withdraw");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Encoded code generated by Watch and Earn App from Sample Studio"
        +"\n\n"+outputstring+"\n\n\n"+"dont modify anything, just PRESS SEND BUTTON, if you send wrong code you wont get paid");

        try {
            // The IntentSender makes the system send the broadcast after the user picks a target;
            // closing the chooser without a choice sends nothing, so no points are taken.
            startActivity(Intent.createChooser(emailIntent,
                    "Click on Gmail Client - don't cancel, don't go back",
                    PendingIntent.getBroadcast(this,0,new Intent(EMAIL_APP_CHOSEN).setPackage(getPackageName()),PendingIntent.FLAG_IMMUTABLE).getIntentSender()));
        }

        catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no Email client installed.", Toast.LENGTH_SHORT).show();
        }

    }

    private void getdate() {

        // Uses the default locale and time zone; splitting this pattern on "/" always gives three
        // parts: month, day and year.
        SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
        Date d=new Date();
        String fdate=sdf.format(d);

        String[] separated=fdate.split("/");
        separated[0]=separated[0].trim();
        separated[1]=separated[1].trim();
        separated[2]=separated[2].trim();
         monthh=separated[0];
         datee=separated[1];
         yearr=separated[2];

    }

    /**
     * Selects the first option: it sets paymentmethod, shows that icon at full opacity, dims the
     * others to 0.4, then refreshes the prompt.
     */
    private void defaultpay() {
        paymentmethod="gpay";
        gpay.setAlpha(1f);
        upi.setAlpha(0.4f);
        paytm.setAlpha(0.4f);
        phonepe.setAlpha(0.4f);
        continuee();
    }

    private void continuee() {

        // Exactly one branch matches, since the handlers above set paymentmethod only to these
        // four values.
        if(paymentmethod.equals("gpay"))
        {
            paytitle.setText("Enter your Google Pay Phone Number");
            edt_txt.setHint("Google Pay Number");
            edt_txt.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if(paymentmethod.equals("upi"))
        {
            paytitle.setText("Enter your UPI Address");
            edt_txt.setHint("UPI Address");
            edt_txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        if(paymentmethod.equals("paytm"))
        {
            paytitle.setText("Enter your PayTM Number");
            edt_txt.setHint("PayTM Number");
            edt_txt.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if(paymentmethod.equals("phonepe"))
        {
            paytitle.setText("Enter your PhonePe Number");
            edt_txt.setHint("PhonePe Number");
            edt_txt.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }
    @Override
    public void onBackPressed() {
        Intent goback=new Intent(getApplicationContext(),MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back the existing MainActivity instead of stacking a
        // new one, and its onResume re-reads the balance.
        goback.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(goback);
    }
}
