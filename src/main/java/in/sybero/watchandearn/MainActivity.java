/*
 * Tracks a point balance stored as decimal text in the private file mypoints.txt, adds one point
 * each time a rewarded video ad pays out, and shows a randomly chosen promotional banner whose
 * link opens through an ACTION_VIEW intent. loadpoints is the single reader: it sets both the
 * on-screen total and the mypointss field. Every write, whether the welcome gift or a reward,
 * calls it again, so field, display and file stay in step. The rewarded-ad instance is created in
 * onCreate and must exist before the lifecycle forwards in onResume, onPause and onDestroy use it.
 * Reaching 2000 points hands the balance to Payment_Activity as a string extra.
 */
package in.sybero.watchandearn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Chars read per chunk in loadpoints; longer file text is simply read in several chunks.
     */
    static final int READ_BLOCK_SIZE=100;

    ImageView myads;
    TextView mypoints;
    TextView paymoney;
    /**
     * Cached balance parsed from the file. Only loadpoints sets it, while addpoint and the payout
     * check read it, so it is current only after loadpoints has run.
     */
    int mypointss=0;

    TextView rewardvideo;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Link for the banner, set by loadmyads before any click can arrive; adpage is always 1–14 and
     * each value has a branch, so it is always replaced.
     */
    String linktogo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        myads=findViewById(R.id.myads);

        mypoints=findViewById(R.id.mypoints);
        paymoney=findViewById(R.id.paymoney);
        // Loads the balance now so the total is shown and mypointss is set; on a first launch with
        // no file, this is where the welcome gift is written.
        loadpoints();

        rewardvideo=findViewById(R.id.rewardvideo);

        rewardvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ad loads asynchronously after loadrewardvideos, so a tap before
                // onRewardedVideoAdLoaded only shows a notice and nothing is queued.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
                else
                {
                    Toast.makeText(getBaseContext(), "Loading Video, please wait",Toast.LENGTH_SHORT).show();
                }
            }
        });

        paymoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-reads the file first, so the check uses the stored balance rather than a
                // possibly outdated field.
                loadpoints();
                // Example: 1999 points shows the notice; 2000 or more opens the payout screen with
                // the full balance.
                if(mypointss>=2000)
                {
                   payoutmake();
                }
                else
                    Toast.makeText(getBaseContext(), "Payout option available once you reach 2000 points",Toast.LENGTH_SHORT).show();
            }
        });


        loadmyads();
        // Must run in onCreate, because onResume, which follows it, calls resume on the ad
        // instance.
        loadrewardvideos();

        myads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linktogo));
                startActivity(browserIntent);
            }
        });

    }

    /**
     * Picks one of 14 equally likely slots, but several slots repeat a banner, so banners get
     * weighted odds: the one in slots 4–6 shows 3 times in 14, those in slots 2–3 and 11–12 show 2
     * in 14, and each other banner shows 1 in 14.
     */
    private void loadmyads() {

        Random r=new Random();
        // nextInt(14) yields 0–13, so adding 1 gives 1–14, matching the branches below.
        int adpage=r.nextInt(14)+1;


        if(adpage==1)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.agecalculator";
            myads.setImageResource(R.drawable.bage);
        }

        if(adpage==2)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.arrowverse";
            myads.setImageResource(R.drawable.barrow);
        }
        if(adpage==3)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.arrowverse";
            myads.setImageResource(R.drawable.barrow);
        }
        if(adpage==4)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.pokemonchronology";
            myads.setImageResource(R.drawable.bpokemon);
        }
        if(adpage==5)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.pokemonchronology";
            myads.setImageResource(R.drawable.bpokemon);
        }
        if(adpage==6)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.pokemonchronology";
            myads.setImageResource(R.drawable.bpokemon);
        }
        if(adpage==7)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.dcmarvelchronology";
            myads.setImageResource(R.drawable.bdcmarvel);
        }
        if(adpage==8)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.tictactoeonlinemultiplayer";
            myads.setImageResource(R.drawable.btictactoe);
        }
        if(adpage==9)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.dctvshows";
            myads.setImageResource(R.drawable.bdctv);
        }
        if(adpage==10)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.cricketcalculator";
            myads.setImageResource(R.drawable.bcricket);
        }
        if(adpage==11)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.virtualpocket";
            myads.setImageResource(R.drawable.bvpocket);
        }
        if(adpage==12)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.virtualpocket";
            myads.setImageResource(R.drawable.bvpocket);
        }
        if(adpage==13)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.diceroller";
            myads.setImageResource(R.drawable.bdice);
        }
        if(adpage==14)
        {
            linktogo="https://play.google.com/store/apps/details?id=com.samplestudio.quickcall";
            myads.setImageResource(R.drawable.bquick);
        }



    }



    /**
     * Reads the whole file as text, shows it, then parses it into mypointss. Because the display
     * is set before parsing, text that is not a whole number is still shown before the parse
     * throws.
     */
    private void loadpoints() {

        int count;
        String pointstext = "";
        char[] charArray = new char[READ_BLOCK_SIZE];
        FileInputStream fileIn=null;
        InputStreamReader isr=null;
        try
        {
            fileIn=openFileInput("mypoints.txt");
            isr=new InputStreamReader(   fileIn);
            do {
                // read returns the number of chars placed in the buffer, or -1 at end of stream;
                // for example, "2050" gives 4 and then -1, which ends the loop.
                count = isr.read(charArray);
                if (count > 0) {
                    pointstext += String.copyValueOf(charArray, 0, count);
                }
            } while (count>0);
            isr.close();


            mypoints.setText("Total Points: "+pointstext);
            // Integer.valueOf throws NumberFormatException for empty or non-numeric text, which
            // lands in the same catch as a missing file.
            mypointss=Integer.valueOf(pointstext);
        }
        catch(Exception e)
        {
            // Missing or unreadable points file: start with the welcome points
            writefirsttime();
        }

    }

    /**
     * Writes 50 as the starting balance, with MODE_PRIVATE replacing any existing content, then
     * calls loadpoints so the display and mypointss pick it up.
     */
    private void writefirsttime() {
        try
        {
            FileOutputStream fou= openFileOutput("mypoints.txt",MODE_PRIVATE);
            OutputStreamWriter osw=new OutputStreamWriter(fou);
            osw.write("50");
            osw.close();

            Toast.makeText(getBaseContext(), "Welcome Gift of 50 Points are added",Toast.LENGTH_SHORT).show();
            loadpoints();
        }
        catch(Exception e)
        {

        }
    }

    private void loadrewardvideos() {
        // Initializes the mobile ads SDK before an ad instance is requested below.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Registers this activity, so the callbacks below drive the button text and the point
        // awards.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        // Requests one ad; the result arrives later in onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailedToLoad.
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        rewardvideo.setText("Watch");
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }



    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Shows a loading state until the next ad, requested in onRewardedVideoCompleted, reports
        // that it has loaded.
        rewardvideo.setText("Loading...");
        addpoint();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        rewardvideo.setText("Try after sometimes");
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        // Each finished video requests the next one, so the button becomes usable again without
        // leaving the screen.
        loadRewardedVideoAd();
    }

    @Override
    public void onResume() {
        // Refreshes the balance on every return, so a total lowered on the payout screen is shown.
        loadpoints();
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the ad instance together with the activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    private void payoutmake() {
        // Passes the balance as text; Payment_Activity parses it back with Integer.valueOf.
        Intent intent=new Intent(getBaseContext(),Payment_Activity.class);
        intent.putExtra("thepoints",String.valueOf(mypointss));
        startActivity(intent);
    }

    private void addpoint() {
        // Adds one to the cached balance without re-reading the file, so mypointss must be
        // current. The loadpoints call after the write brings field and display up to the new
        // value, for example 149 to 150.
        int savepoint=mypointss+1;
        try
        {
            FileOutputStream fou= openFileOutput("mypoints.txt",MODE_PRIVATE);
            OutputStreamWriter osw=new OutputStreamWriter(fou);
            osw.write(String.valueOf(savepoint));
            osw.close();

            Toast.makeText(getBaseContext(), "1 Point Added",Toast.LENGTH_SHORT).show();
            loadpoints();
        }
        catch(Exception e)
        {

        }
    }

}
