/*
 * Runs a scratch-card reward screen where each finished card shows a win dialog, and after a
 * countdown the card's random coin value is added to a saved total and the next card is dealt.
 * Progress lives in the "TalveLin" SharedPreferences: the card count currentScratch, the coin
 * total point and the dollar total dollarcount. onResume loads this progress, and the
 * CountDownTimer onFinish handlers write it back. A Firebase listener supplies dollar_for_install
 * and break_time. The last card, index 11, uses them to credit a dollar bonus and to store a wait
 * deadline. A countdown has to run to its end for a card to count, and leaving the screen while
 * isRunning is true cancels it.
 */
package com.talvelin.strongcashup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;
import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout;

import java.util.Timer;
import java.util.TimerTask;

public class ScratchCard extends AppCompatActivity implements ScratchListener {
     ScratchCardLayout scratchCardLayout;
     /**
      * Only used as the denominator of the "n/11" label; the range checks in onScratchComplete use
      * their own literal 0 and 11.
      */
     int totalCard =11;
     /**
      * Index read by the switch in setcardImage, which wraps it back to 0 when it equals
      * SKETCH.length (4).
      */
     int sketch=0;
     /**
      * Number of cards already credited, loaded in onResume and raised by one only in the two
      * countdown onFinish handlers; onScratchComplete picks its dialog from this value.
      */
     int currentScratch;
     /**
      * Scratch_point is the coin value of the card now shown (10 to 49, from genarateRandom);
      * point is the running coin total saved under "point".
      */
     int Scratch_point =0,point;
     TextView card_left,timer,tvpoint,current_balance;
     CountDownTimer countDownTimer;
     Timer swipeTimer;
     ImageView btnBack;
    private AppLovinAd loadedAd;
    /**
     * Set to true on every countdown tick and to false in onFinish; back navigation cancels
     * countDownTimer only while this is true.
     */
    boolean  isRunning=false;
    TimerTask task;
    Handler handler;
    ValueEventListener valueEventListener;

    /**
     * dollarcount is the saved dollar total; dollar_for_install is read from Firebase and added
     * once per bonus card, and stays 0 until the first snapshot arrives.
     */
    float dollarcount,dollar_for_install;
      CountdownView mCountdownView;
      /**
       * Hours to wait after the bonus card, read from Firebase and used by waitforscratch.
       */
      long break_time;

    /**
     * Only its length is used, as the wrap point for sketch.
     */
    private static final Integer[] SKETCH = {R.drawable.scratch_banner,R.drawable.scratch_banner,R.drawable.scratch_banner,R.drawable.scratch_banner};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);

        // initViews must run first because initSketch writes to card_left, which initViews looks
        // up.
        initViews();
        initSketch();

        // Preloads an AppLovin interstitial into loadedAd; if loading fails, loadedAd stays null.
        AppLovinSdk.getInstance( ScratchCard.this ).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd ad)
            {
                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode)
            {
            }
        });
    }

    /**
     * The action-bar Up button follows the same path as onBackPressed.
     */
    @Override public boolean onOptionsItemSelected( MenuItem menuItem )
    {
        switch ( menuItem.getItemId() )
        {
            case android.R.id.home:
                    showAplovinads();
                if (isRunning){
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    // Cancelling stops onFinish from crediting the card after the screen has gone.
                    countDownTimer.cancel();
                }else {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }

        }
        return super.onOptionsItemSelected( menuItem );
    }

    private void initViews() {

        tvpoint=findViewById(R.id.tvpoint);
        card_left=findViewById(R.id.card_left);
        timer=findViewById(R.id.timer);
        btnBack=findViewById(R.id.btnBack);
        current_balance=findViewById(R.id.current_balance);

        // Listens on the database root, so every change anywhere re-reads both settings; the
        // listener is kept so onDestroy can remove it.
        valueEventListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Concatenating with "" turns a Long or Double value into text that
                // Float.parseFloat accepts either way.
                String dollars = "" + dataSnapshot.child("dollar_for_install").getValue();
                dollar_for_install = Float.parseFloat(dollars);
                // Firebase returns whole numbers as Long, and this cast relies on that.
                break_time = (long) dataSnapshot.child("break_time").getValue();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the back button through onBackPressed so it shows the same ad and cancels
                // the timer in the same way.
                ScratchCard.this.onBackPressed();
            }
        });


    }

    /**
     * Deals the first card and shows the counter; onResume later replaces the 0 shown here with
     * the saved count.
     */
    private void initSketch() {
        scratchCardLayout = findViewById(R.id.scratchCard);
        scratchCardLayout.setScratchListener(this);
        setcardImage();
        card_left.setVisibility(View.VISIBLE);
        card_left.setText(currentScratch+"/"+totalCard);
    }


    @Override
    public void onScratchStarted() {

    }

    @Override
    public void onScratchProgress(ScratchCardLayout scratchCardLayout, int i) {

    }

    /**
     * Turns off scratching so one card gives one dialog, then branches on currentScratch. Values
     * 0–10 show the points dialog, whose Collect button starts the 30 s countdown through showads
     * or showaplovinads, which act the same. Value 11 shows the dollar dialog and starts the 120 s
     * countdownforclick. Any other value only shows a toast.
     */
    @Override
    public void onScratchComplete() {
        scratchCardLayout._$_clearFindViewByIdCache();
        scratchCardLayout.setScratchEnabled(false);

        // For example, after the bonus card currentScratch is 12, so the else branch shows "No
        // More Card Left....".
        if(currentScratch>=0 && currentScratch<=11) {
            if(currentScratch>=0 && currentScratch<=4)
            {
                StartAppAd.showAd(getApplicationContext());

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);

                TextView tv_win_text = dialogView.findViewById(R.id.wincointext);
                Button collect = dialogView.findViewById(R.id.collectid);
                tv_win_text.setText("Congratulation \n You Win "+Scratch_point+" point");

                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                // With cancellation off, the dialog can only be closed with the Collect button, so
                // the countdown always starts from here.
                alertDialog.setCancelable(false);


                collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showads();
                    }
                });
                alertDialog.show();
            }

            if(currentScratch ==5)
            {
                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);

                TextView tv_win_text = dialogView.findViewById(R.id.wincointext);
                Button collect = dialogView.findViewById(R.id.collectid);
                tv_win_text.setText("Congratulation \n You Win "+Scratch_point+" point");

                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showaplovinads();
                    }
                });
                alertDialog.show();
            }

            if(currentScratch>=6 && currentScratch<=7)
            {
                StartAppAd.showAd(getApplicationContext());

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);

                TextView tv_win_text = dialogView.findViewById(R.id.wincointext);
                Button collect = dialogView.findViewById(R.id.collectid);
                tv_win_text.setText("Congratulation \n You Win "+Scratch_point+" point");

                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);


                collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showads();
                    }
                });
                alertDialog.show();
            }
            if(currentScratch ==8)
            {
                StartAppAd.showAd(getApplicationContext());

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);

                TextView tv_win_text = dialogView.findViewById(R.id.wincointext);
                Button collect = dialogView.findViewById(R.id.collectid);
                tv_win_text.setText("Congratulation \n You Win "+Scratch_point+" point");

                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showaplovinads();
                    }
                });
                alertDialog.show();
            }
            if(currentScratch>=9 && currentScratch<=10)
            {
                StartAppAd.showAd(getApplicationContext());

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);

                TextView tv_win_text = dialogView.findViewById(R.id.wincointext);
                Button collect = dialogView.findViewById(R.id.collectid);
                tv_win_text.setText("Congratulation \n You Win "+Scratch_point+" point");

                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);


                collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showads();
                    }
                });
                alertDialog.show();
            }
            if(currentScratch ==11)
            {
                // last card pays the dollar bonus instead of points
                StartAppAd.showAd(getApplicationContext());

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                // Uses the dollar layout rather than the points layout, and relabels the button
                // below.
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);

                TextView tv_win_text = dialogView.findViewById(R.id.wincointext);
                Button collect = dialogView.findViewById(R.id.collectid);
                // Shows 0.0 if the Firebase snapshot has not arrived yet.
                tv_win_text.setText("Collect your \n $ "+dollar_for_install+"  Bonus ! ");
                collect.setText("Get Bonus");

                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);


                collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showadsforclick();
                    }
                });
                alertDialog.show();
            }

        }
        else {
            Toast.makeText(this, "No More Card Left....", Toast.LENGTH_SHORT).show();
        }

    }




    /**
     * Clears the scratched overlay, turns scratching back on and draws a new coin value; every
     * case in the switch sets the same banner drawable.
     */
    private void setcardImage() {
        scratchCardLayout.resetScratch();
        if ( sketch == (SKETCH.length) )
            sketch = 0;
        scratchCardLayout.setScratchEnabled( true );
        genarateRandom();


        Math.random();
        switch (sketch)
        {
            case 0:scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_banner));
                    break;
            case 1:scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_banner));
                    break;

            case 2:scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_banner));
                    break;

            case 3:scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_banner));
                    break;
        }
        Log.i("123321","current:"+sketch);
    }


    /**
     * Draws an integer from 10 to 49 inclusive: Math.random() in [0,1) times 40 plus 10,
     * truncated, so for example 0.5 gives 30 and 0.999 gives 49.
     */
    private void genarateRandom() {

        int max=49,min=10;
        Scratch_point=(int)(Math.random()*(max-min+1)+min);

        tvpoint.setText("  "+Scratch_point+"\nCoins!");

    }


    public void waitforscratch()
    {
        // break_time is given in hours
        long time = System.currentTimeMillis()+(break_time*60*60*1000);
        // Stores the deadline as epoch milliseconds in string form under "scratchtime"; for
        // example, a break_time of 24 gives now + 86,400,000.
        SharedPreferences sharedPreferences = getSharedPreferences("TalveLin",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("scratchtime",time+"");
        editor.apply();
    }

    /**
     * Starts the 30 s countdown and then shows a StartApp ad; showaplovinads below does exactly
     * the same.
     */
    public void showads() {
        countdown();
        StartAppAd.showAd(getApplicationContext());
    }

    public void showaplovinads() {
        countdown();
        StartAppAd.showAd(getApplicationContext());
    }

    /**
     * Starts the 120 s bonus countdown and then shows a StartApp ad.
     */
    public void showadsforclick() {
        countdownforclick();
        StartAppAd.showAd(getApplicationContext());
    }

    /**
     * Counts down 30 s in 1 s ticks, showing the seconds left; only onFinish credits the card, so
     * the card does not count if the timer is cancelled.
     */
    void countdown()
    {
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timer.setVisibility(View.VISIBLE);
                timer.setText(String.valueOf(millisUntilFinished / 1000));

                isRunning=true;


            }

            @Override
            public void onFinish() {
                timer.setVisibility(View.GONE);

                isRunning=false;

                currentScratch = currentScratch +1;
                // Adds the current card's Scratch_point before setcardImage below draws the next
                // value; swapping the order would credit the next card's value instead.
                point=point+Scratch_point;
                // Saves the count and the total with separate apply calls to the same "TalveLin"
                // file that onResume reads.
                SharedPreferences.Editor editor = getSharedPreferences("TalveLin",MODE_PRIVATE).edit();
                editor.putInt("currentScratch",currentScratch);
                editor.apply();
                SharedPreferences.Editor editor1 = getSharedPreferences("TalveLin",MODE_PRIVATE).edit();
                editor1.putInt("point",point);
                editor1.apply();
                card_left.setText(currentScratch+"/"+totalCard);
                current_balance.setText(String.valueOf(point));

                MDToast.makeText(ScratchCard.this, "Congratulation \n You Win "+Scratch_point+" point", Toast.LENGTH_LONG).show();

                // Deals the next card, with a new value and scratching turned back on.
                setcardImage();
            }
        }.start();
    }

    /**
     * Counts down 120 s for the bonus card. On finish it stores the wait deadline, advances
     * currentScratch to 12 and adds dollar_for_install to dollarcount. It does not call
     * setcardImage, so the card stays disabled.
     */
    void countdownforclick()
    {
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timer.setVisibility(View.VISIBLE);
                timer.setText(String.valueOf(millisUntilFinished / 1000));
                isRunning=true;
            }

            @Override
            public void onFinish() {
                waitforscratch();
                timer.setVisibility(View.GONE);
                isRunning=false;

                currentScratch = currentScratch +1;
                SharedPreferences.Editor editor = getSharedPreferences("TalveLin",MODE_PRIVATE).edit();
                editor.putInt("currentScratch",currentScratch);
                editor.apply();
                dollarcount=dollarcount+dollar_for_install;
                SharedPreferences.Editor editor1 = getSharedPreferences("TalveLin",MODE_PRIVATE).edit();
                editor1.putFloat("dollarcount",dollarcount);
                editor1.apply();
                card_left.setText(currentScratch+"/"+totalCard);
                // The coin total is shown again without change, because this path adds only
                // dollars.
                current_balance.setText(String.valueOf(point));

                MDToast.makeText(ScratchCard.this, "Congratulation \n You Win $"+dollar_for_install+" as Bonus", Toast.LENGTH_LONG).show();
            }
        }.start();
    }



    /**
     * Always returns to MainActivity and finishes, without calling super. A running countdown is
     * cancelled so its onFinish cannot credit anything.
     */
    @Override
    public void onBackPressed() {
        showAplovinads();
        if (isRunning){
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            countDownTimer.cancel();
        }else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }

    }

    /**
     * Reloads the saved progress each time the screen comes back, so a reopened screen continues
     * from the stored card; missing keys default to 0.
     */
    @Override
    protected void onResume() {
        SharedPreferences sh = getSharedPreferences("TalveLin", MODE_PRIVATE);
        currentScratch= sh.getInt("currentScratch",0);
        card_left.setText(currentScratch+"/"+totalCard);

        point= sh.getInt("point",0);
        current_balance.setText(String.valueOf(point));

        dollarcount= sh.getFloat("dollarcount",0);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        // The null check is needed because a timer only exists after a Collect button has been
        // tapped.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }


    /**
     * Shows a StartApp interstitial only; unlike showads, it starts no countdown.
     */
    public void showAplovinads() {
        StartAppAd.showAd(getApplicationContext());
    }

}
