/*
 * Walks the app's first-run path and prints what each screen shows: Welcome, then the guide pager
 * after four seconds of simulated main-looper time, then Login. follow starts whatever intent the
 * previous screen last issued, so each step needs the screen before it to have asked for the next
 * one. show walks the decor view tree and prints the visible text, using the hint for empty
 * fields.
 */
package com.zalvolin.home.lexianyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.activity.login.LoginActivity;
import com.zalvolin.home.lexianyu.activity.login.SplashActivity;
import com.zalvolin.home.lexianyu.activity.login.WelcomeActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * The start command (README): launches the manifest's LAUNCHER activity under Robolectric on a
 * fresh install, against the server replacement, and prints each screen it reaches with what it
 * shows: Welcome, after 4 s the guide pager, then Login from the pager's last page.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        show(welcome);
        // Advances the looper clock by 4 seconds so Welcome's timed move to the splash runs;
        // without it, follow finds no started intent and fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        SplashActivity splash = follow(welcome, SplashActivity.class);
        ViewPager pager = splash.findViewById(R.id.act_splash_viewpager);
        // Jumps to the last guide page; the idle below lets the pager create that page, so its
        // R.id.text view exists when it is clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        show(splash);
        clickVisibleText(pager);
        show(follow(splash, LoginActivity.class));
    }

    /**
     * Clicks the R.id.text view of the first pager child that has one visible; if none is visible,
     * nothing is clicked and the later follow to Login fails.
     */
    private static void clickVisibleText(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.text);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                button.performClick();
                return;
            }
        }
    }

    private static void show(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        System.out.println("== " + a.getClass().getSimpleName() + ":" + sb);
    }

    /**
     * Hidden views are skipped together with their whole subtree. A TextView with empty text falls
     * back to its hint, so an empty field with the hint "Phone" appends " [Phone]". Non-text leaf
     * views add nothing.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                sb.append(" [").append(s).append(']');
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
