/*
 * Robolectric tests that drive MainActivity only through touch events on its three answer buttons
 * and then read its views and stored preferences. The start helper seeds the stored apple counter
 * before the activity is built. The button helper finds a button by whether it shows the product
 * held in rez. The round helper answers ten questions and sets the elapsed time of the round. The
 * tests check the drawn question, the feedback colours, the progress bar, the grade for a round,
 * the reward and the counts that follow from the apples.
 */
package com.selberex.t2x2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A null counter writes nothing; any other value is committed synchronously before setup so
     * the activity reads it while it is created.
     */
    static MainActivity start(Integer storedCounter) {
        if (storedCounter != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE)
                    .edit().putInt(MainActivity.APP_PREFERENCES_COUNTER, storedCounter).commit();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void touch(View button, int action) {
        // Down time and event time are 0, and the point (1, 1) falls inside the button, so the
        // button handles the event.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** The first button that shows (or, with right false, does not show) the product. */
    static Button button(MainActivity a, boolean right) {
        for (Button b : new Button[] {a.btn1, a.btn2, a.btn3}) {
            // Comparing with right picks either a button that matches the product or one that does
            // not; the method returns null when no button qualifies, for example when all three
            // show the product.
            if (b.getText().toString().equals("" + a.rez) == right) return b;
        }
        return null;
    }

    static void assertQuestion(MainActivity a) {
        String[] q = a.tvResult.getText().toString().split(" ");
        // Splitting "7 x 8 = " on spaces gives {"7", "x", "8", "="}, so q[0] * q[2] = 56 must
        // equal rez.
        assertEquals(a.rez, Integer.parseInt(q[0]) * Integer.parseInt(q[2]));
        assertTrue(a.tvResult.getText().toString().matches("[2-9] x [2-9] = "));
        assertNotNull(button(a, true));
    }

    /** Answers a round's ten questions, the first ones wrongly, and makes it last the given seconds. */
    static void round(MainActivity a, int mistakes, int seconds) {
        for (int i = 0; i < 10; i++) {
            // With mistakes 2, questions 0 and 1 get a wrong button and questions 2 to 9 the right
            // one.
            Button b = button(a, i >= mistakes);
            touch(b, MotionEvent.ACTION_DOWN);
            // startTime is moved back between the last press and its release, so the grade worked
            // out on release sees exactly the given seconds. The L suffix keeps the product in
            // long, since 3 * 1_000_000_000 already overflows an int.
            if (i == 9) a.startTime = System.nanoTime() - seconds * 1_000_000_000L;
            touch(b, MotionEvent.ACTION_UP);
        }
    }

    @Test
    public void startShowsQuestionAndStoredCounts() {
        MainActivity a = start(null);
        assertQuestion(a);
        assertEquals(View.INVISIBLE, a.progressBar.getVisibility());
        assertEquals("0", a.apple.getText().toString());
        assertEquals("0", a.Tgrusha.getText().toString());
        assertEquals(View.INVISIBLE, a.ananasI.getVisibility());

        // A second start in the same test reads the committed 123, which shows 12 pears and the
        // pineapple.
        a = start(123);
        assertEquals("123", a.apple.getText().toString());
        assertEquals("12", a.Tgrusha.getText().toString());
        assertEquals(View.VISIBLE, a.ananasI.getVisibility());
    }

    @Test
    public void answersAreMarkedAndTheNextQuestionDrawn() {
        MainActivity a = start(null);
        Button right = button(a, true);
        touch(right, MotionEvent.ACTION_DOWN);
        assertEquals("Good!", a.textView.getText().toString());
        assertEquals(Color.GREEN, a.textView.getCurrentTextColor());
        assertEquals(Color.GREEN, right.getCurrentTextColor());
        touch(right, MotionEvent.ACTION_UP);
        assertEquals(Color.BLACK, right.getCurrentTextColor());
        assertQuestion(a);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(1, a.progressBar.getProgress());

        // With the product on two buttons, a wrong touch turns both green.
        a.rez1 = a.rez3 = a.rez;
        // Setting rez2 to rez + 1 ensures btn2 is the wrong answer.
        a.rez2 = a.rez + 1;
        touch(a.btn2, MotionEvent.ACTION_DOWN);
        assertEquals("Bad!", a.textView.getText().toString());
        assertEquals(Color.RED, a.textView.getCurrentTextColor());
        assertEquals(Color.RED, a.btn2.getCurrentTextColor());
        assertEquals(Color.GREEN, a.btn1.getCurrentTextColor());
        assertEquals(Color.GREEN, a.btn3.getCurrentTextColor());
        touch(a.btn2, MotionEvent.ACTION_UP);
        assertEquals(2, a.progressBar.getProgress());
    }

    @Test
    public void roundsAreGradedRewardedAndRestarted() {
        MainActivity a = start(null);
        // mistakes, seconds, grade, shown score, its colour, apples after, apple picture
        Object[][] rounds = {
            {0, 19, "5+ (Запредельно)", "5.01", Color.GREEN, 3, R.drawable.apple3},
            {0, 35, "5- (почти Отлично)", "4.85", Color.GREEN, 5, R.drawable.apple2},
            {2, 20, "3 (Удовлетворительно)", "3.0", Color.BLACK, 6, R.drawable.apple2},
            {7, 20, "1 (Посредственно)", "1.0", Color.RED, 6, R.drawable.apple2},
        };
        // Every row plays on the same activity, so apples accumulate: 3, then 5, then 6, then
        // still 6 after the round with seven mistakes.
        for (Object[] r : rounds) {
            if (r != rounds[0]) {
                // The touch after the result screen is not scored; its release starts a new round.
                touch(a.btn1, MotionEvent.ACTION_DOWN);
                assertTrue(a.textView.getText().toString().contains("Rated"));
                touch(a.btn1, MotionEvent.ACTION_UP);
                assertQuestion(a);
                assertEquals(0, a.progressBar.getProgress());
            }
            round(a, (Integer) r[0], (Integer) r[1]);
            assertEquals("\n" + r[2] + "\n\nRated: " + r[3] + " out of 5", a.textView.getText().toString());
            assertEquals("Оценка: ", a.tvResult.getText().toString());
            assertEquals(r[3], a.btn1.getText().toString());
            assertEquals(r[4], a.btn1.getCurrentTextColor());
            assertEquals("из", a.btn2.getText().toString());
            assertEquals("5", a.btn3.getText().toString());
            assertEquals("" + r[5], a.apple.getText().toString());
            // The preference file and key are read by their literal names, which checks that the
            // count is saved after every round.
            assertEquals(r[5], a.getSharedPreferences("mysettings", Context.MODE_PRIVATE).getInt("counter", -1));
            // The shadow gives the resource id the image drawable was created from, which
            // identifies the apple picture.
            assertEquals(r[6], shadowOf(a.appleI.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void pearsAndThePineappleFollowTheApples() {
        // 97 stored apples plus the 3 for a perfect 10-second round gives 100.
        MainActivity a = start(97);
        round(a, 0, 10);
        assertEquals("100", a.apple.getText().toString());
        assertEquals("10", a.Tgrusha.getText().toString());
        assertEquals(View.VISIBLE, a.ananasI.getVisibility());
    }
}
