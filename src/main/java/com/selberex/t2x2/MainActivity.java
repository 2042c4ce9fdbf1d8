/*
 * Runs a multiplication drill: each question shows the product of two numbers from 2 to 9, with
 * three numbered buttons to choose from. A press grades the choice by text colour, and the release
 * builds the next question. After ten graded answers, the release turns the mistake count and the
 * elapsed seconds into a score, shows it across the three buttons, and adds up to three points to
 * a counter kept in SharedPreferences. The fields num1, num2, rez and rez1 to rez3 carry the
 * current question from onCreate into the touch handler, and bad also flags that the score screen
 * is showing.
 */
package com.selberex.t2x2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Random;

/**
 * The activity is the touch listener for its own three buttons, so all grading and question
 * changes happen in onTouch.
 */
public class MainActivity extends Activity  implements View.OnTouchListener{
    ProgressBar progressBar;

    /**
     * Timing starts when the activity object is built and restarts after each scored round; only
     * whole seconds of it are used.
     */
    long startTime = System.nanoTime();
    /**
     * good and bad count the answers in the current round of ten; bad is set to -1 after scoring
     * so that the next press is not graded.
     */
    int good=0, bad=0;
    float bal = 0;
    String balt;
    Button btn1,btn2,btn3;
    TextView tvResult,textView,apple,Tgrusha;
    Animation anim = null;
    ImageView appleI,grushaI,ananasI;

    public final static String APP_PREFERENCES = "mysettings";
    public final static String APP_PREFERENCES_COUNTER = "counter";
    private SharedPreferences mSettings;
    /**
     * Points earned across rounds; it stays 0 when the key has never been saved.
     */
    private int mCounter;
    /**
     * grusha is mCounter/10; grushaP keeps its value from before the latest round so that an
     * increase can be animated.
     */
    int grusha,grushaP;

    Random random = new Random();
    /**
     * Both factors lie in 2..9, so rez ranges from 4 to 81.
     */
    int num1 = random.nextInt(8)+2;
    int num2 = random.nextInt(8)+2;
    /**
     * Decoy answers: rez1 is in 8..81, and rez2 and rez3 are in 12..81; rezr (1..3) picks which
     * one gets replaced by rez.
     */
    int rez1 = random.nextInt(74)+8;
    int rez2 = random.nextInt(70)+12;
    int rez3 = random.nextInt(70)+12;
    int rez = num1*num2;
    int rezr = random.nextInt(3)+1;

    /**
     * Binds the views, restores the point counter and the displays derived from it, then lays out
     * the first question the same way the touch handler lays out later ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        btn1=findViewById(R.id.btn1);
        btn2=findViewById(R.id.btn2);
        btn3=findViewById(R.id.btn3);
        tvResult =findViewById(R.id.tvResult);
        textView =findViewById(R.id.textView);
        apple =findViewById(R.id.apple);
        Tgrusha=findViewById(R.id.grusha);
        appleI=findViewById(R.id.appleI);
        grushaI=findViewById(R.id.grushaI);
        ananasI=findViewById(R.id.ananasI);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        if (mSettings.contains(APP_PREFERENCES_COUNTER)) {
            mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
            apple.setText(""+mCounter);
        }
        // Ten points make one grusha; at 100 or more points the ananas image is shown, the same
        // threshold that onTouch uses after scoring.
        grusha=mCounter/10;
        grushaP=grusha;
        Tgrusha.setText(""+grusha);
        appleI.setImageResource(R.drawable.apple);
        if (mCounter>99){
            ananasI.setVisibility(View.VISIBLE);
        }else {
            ananasI.setVisibility(View.INVISIBLE);
        }


        btn1.setOnTouchListener(this);
        btn2.setOnTouchListener(this);
        btn3.setOnTouchListener(this);

        // The correct product goes on the button that rezr picks, e.g. num1=3, num2=4 and rezr=2
        // give rez2=12.
        if (rezr==1) rez1=rez;
        if (rezr==2) rez2=rez;
        if (rezr==3) rez3=rez;
        // Each pair is compared, so the three buttons show different numbers.
        if (rez1==rez2) rez1=rez2+1;
        if (rez2==rez3) rez3=rez2-1;
        // Example: rez1=20, rez2=30, rez3=20 passes the first two checks and then makes rez3 =
        // max(20,30)+1 = 31.
        if (rez1==rez3) rez3=Math.max(rez1,rez2)+1;

        tvResult.setText(num1+" x "+num2+" = ");
        btn1.setText(rez1+"");
        btn2.setText(rez2+"");
        btn3.setText(rez3+"");

    }


    /**
     * Grades on ACTION_DOWN and moves on on ACTION_UP, so each press and release is one question;
     * returning false leaves the event unconsumed, so the button still runs its own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {


        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // After a scored round this press only clears the score screen and is not graded; the
            // release that follows draws a fresh question and sets the progress to 0.
            if (bad==-1){
                bad=0;
            }else {
                // The three cases differ only in which button was pressed: a correct press adds to
                // good and a wrong one adds to bad, and textView shows the verdict in the matching
                // colour.
                switch (v.getId()) {
                    case R.id.btn1:
                        // Every button holding rez is marked green, not only the pressed one.
                        if (rez==rez2){btn2.setTextColor(Color.parseColor("green"));}
                        if (rez==rez3){btn3.setTextColor(Color.parseColor("green"));}

                        if (rez==rez1) {
                            good += 1;

                            btn1.setTextColor(Color.parseColor("green"));
                            textView.setText("Good!");
                            textView.setTextColor(Color.parseColor("green"));
                        } else {
                            bad += 1;
                            btn1.setTextColor(Color.parseColor("red"));
                            textView.setText("Bad!");
                            textView.setTextColor(Color.parseColor("red"));
                        }
                        break;
                    case R.id.btn2:
                        if (rez==rez1){btn1.setTextColor(Color.parseColor("green"));}
                        if (rez==rez3){btn3.setTextColor(Color.parseColor("green"));}
                        if (rez==rez2) {
                            good += 1;
                            btn2.setTextColor(Color.parseColor("green"));
                            textView.setText("Good!");
                            textView.setTextColor(Color.parseColor("green"));
                        } else {
                            bad += 1;
                            btn2.setTextColor(Color.parseColor("red"));
                            textView.setText("Bad!");
                            textView.setTextColor(Color.parseColor("red"));
                        }
                        break;
                    case R.id.btn3:
                        if (rez==rez1){btn1.setTextColor(Color.parseColor("green"));}
                        if (rez==rez2){btn2.setTextColor(Color.parseColor("green"));}
                        if (rez==rez3) {
                            good += 1;
                            btn3.setTextColor(Color.parseColor("green"));
                            textView.setText("Good!");textView.setTextColor(Color.parseColor("green"));
                        } else {
                            bad += 1;
                            btn3.setTextColor(Color.parseColor("red"));
                            textView.setText("Bad!");textView.setTextColor(Color.parseColor("red"));
                        }
                        break;
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            try {
                // Holds the colours on screen for 300 ms before they are reset; the sleep blocks
                // this handler for that time.
                Thread.sleep(300);
            } catch (InterruptedException e) {}
            btn1.setTextColor(getResources().getColor(R.color.NoBackground));
            btn2.setTextColor(getResources().getColor(R.color.NoBackground));
            btn3.setTextColor(getResources().getColor(R.color.NoBackground));

            progressBar.setVisibility(View.VISIBLE);
            textView.setText("");

            // A new question is drawn with the same ranges and placement steps as in onCreate.
            num1 = random.nextInt(8)+2;
            num2 = random.nextInt(8)+2;
            rez = num1*num2;
            rez1 = random.nextInt(74)+8;
            rez2 = random.nextInt(70)+12;
            rez3 = random.nextInt(70)+12;
            rezr = random.nextInt(3)+1;


            if (rezr==1) rez1=rez;
            if (rezr==2) rez2=rez;
            if (rezr==3) rez3=rez;
            if (rez1==rez2) rez1=rez2+1;
            if (rez2==rez3) rez3=rez2-1;
            if (rez1==rez3) rez3=Math.max(rez1,rez2)+1;

            tvResult.setText(num1+" x "+num2+" = ");
            btn1.setText(rez1+"");
            btn2.setText(rez2+"");
            btn3.setText(rez3+"");

            // The progress is the number of answers graded this round, or 0 right after the score
            // screen is dismissed.
            progressBar.setProgress(bad+good);

            // Fires on the tenth graded answer and overwrites the question just drawn with the
            // score screen.
            if (bad+good>9){
                // score: 5 minus mistakes, minus a time penalty beyond 20 seconds
                float estimatedTime=(System.nanoTime()-startTime)/1000000000-20;
                bal=5-bad - estimatedTime/100;


                // The stored counter is read again before points are added, so the last saved
                // value is the base.
                if (mSettings.contains(APP_PREFERENCES_COUNTER)) {
                    mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
                }

                // The label is chosen from the unclamped bal: the first threshold it exceeds wins,
                // and anything at or below 1.5 gets the lowest label.
                if (bal > 5)
                    balt="5+ (Запредельно)";
                else if (bal >4.9)
                    balt="5 (Отлично)";
                else if (bal >4.5)
                    balt="5- (почти Отлично)";
                else if (bal >4.1)
                    balt="4+ (очень Хорошо)";
                else if (bal >3.9)
                    balt="4 (Хорошо)";
                else if (bal >3.5)
                    balt="4- (почти Хорошо)";
                else if (bal >3.1)
                    balt="3+";
                else if (bal >2.9)
                    balt="3 (Удовлетворительно)";
                else if (bal >2.5)
                    balt="3-";
                else if (bal >2.1)
                    balt="2+";
                else if (bal >1.9)
                    balt="2 (Неудовлетворительно)";
                else if (bal >1.5)
                    balt="2-";
                else
                    balt="1 (Посредственно)";

                // Clamping comes after the label is chosen, so a bal below 1 is shown as 1 and
                // still carries the lowest label.
                if (bal<1){bal=1;}
                // btn1 shows the score in green above 3.9, in black above 2.5, and in red
                // otherwise.
                if (bal>3.9){btn1.setTextColor(Color.parseColor("green"));}
                else if (bal>2.5){btn1.setTextColor(Color.parseColor("black"));}
                else {btn1.setTextColor(Color.parseColor("red"));}
                textView.setTextColor(Color.parseColor("black"));
                textView.setText("\n"+balt+"\n\nRated: "+bal+" out of 5");
                tvResult.setText("Оценка: ");
                btn1.setText(""+bal);
                btn2.setText("из");
                btn3.setText("5");

                // Points add up: above 2.9 earns one, above 3.9 a second and above 5 a third, and
                // the last two also switch the apple image. The animation is loaded only here, and
                // the later branches can only run when this one did, because their thresholds are
                // higher.
                if (bal>2.9){
                    mCounter++;
                    anim = AnimationUtils.loadAnimation(this, R.anim.myscale);
                    apple.startAnimation(anim);
                    appleI.startAnimation(anim);
                }
                if (bal>3.9){
                    mCounter++;
                    appleI.setImageResource(R.drawable.apple2);
                    appleI.startAnimation(anim);
                }
                if (bal>5) {
                    mCounter++;
                    appleI.setImageResource(R.drawable.apple3);
                    appleI.startAnimation(anim);
                }

                // apply() writes the counter in the background; the label and the grusha count are
                // then refreshed from the new value.
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt(APP_PREFERENCES_COUNTER, mCounter);
                editor.apply();
                apple.setText(""+mCounter);
                grusha=mCounter/10;
                Tgrusha.setText(""+grusha);
                if (grusha>9) {
                    ananasI.setVisibility(View.VISIBLE);
                }else {
                    ananasI.setVisibility(View.INVISIBLE);
                }
                // grushaI, and ananasI past 9, animate only when this round pushed the counter
                // into a new group of ten, which also means anim was loaded above.
                if (grusha>grushaP){
                    grushaI.startAnimation(anim);
                    if (grusha>9) {
                        ananasI.startAnimation(anim);
                    }
                }
                // Resets for the next round: bad=-1 marks the score screen, timing restarts now,
                // and grushaP takes the new grusha as its baseline.
                rez=0;
                bad=-1;good=0;
                startTime=System.nanoTime();
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
                grushaP=grusha;
            }
        }
        return false;
    }
}
