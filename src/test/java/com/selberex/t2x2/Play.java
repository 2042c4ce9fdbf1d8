package com.selberex.t2x2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric, the host here, creates MainActivity as a phone's launcher would.
 * Each line 1, 2 or 3 of standard input presses that button, and the screen is printed after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Play.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric's main thread would keep exec:java waiting, so the start ends the process itself.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws IOException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button[] buttons = {a.btn1, a.btn2, a.btn3};
        show(a);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (!line.matches("[123]")) continue;
            Button b = buttons[Integer.parseInt(line) - 1];
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                b.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
                show(a);
            }
        }
    }

    static void show(MainActivity a) {
        System.out.println(a.tvResult.getText() + "[" + a.btn1.getText() + "] [" + a.btn2.getText() + "] ["
                + a.btn3.getText() + "]  " + a.textView.getText().toString().trim().replace("\n\n", " | ")
                + "\n  apples " + a.apple.getText() + ", pears " + a.Tgrusha.getText()
                + (a.ananasI.getVisibility() == View.VISIBLE ? ", pineapple" : "")
                + (a.progressBar.getVisibility() == View.VISIBLE ? ", progress " + a.progressBar.getProgress() + "/10" : ""));
    }
}
