/*
 * Runs the app under Robolectric as one test so that it can be driven from the command line. It
 * starts the app, applies the comma-separated steps from app.steps in order, and, if app.png is
 * set, draws the front screen to that PNG. It then prints the stub server's log and stops the
 * host. After the start and after every step, print writes the front screen's class and visible
 * texts, plus those of a showing dialog.
 */
package net.cyvotia.vsportmateclub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: under Robolectric, with the stub server, the launcher activity is built and
 * what it starts is followed (see AppHost). Run with
 * mvn -q test -Dtest=RunApp [-Dapp.steps=click:next,...] [-Dapp.png=screen.png]
 * Steps, after the start: click:<id name> clicks that view of the front screen, start starts the
 * app again, wait:<ms> lets it run longer, c2dm:<ACTION>?key=value&... sends the C2DM broadcast
 * (RECEIVE, REGISTRATION) with those extras, as Google's push service would. The front screen's
 * texts are printed after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        print(host.start(5000));
        String steps = System.getProperty("app.steps", "");
        // An empty app.steps yields no steps at all, rather than the single empty step that
        // splitting an empty string would give.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            System.out.println("> " + step);
            // A step that matches none of these forms is skipped.
            if (step.equals("start")) {
                print(host.start(5000));
            } else if (step.startsWith("wait:")) {
                print(host.run(Long.parseLong(step.substring(5))));
            } else if (step.startsWith("c2dm:")) {
                // The limit of 2 splits only at the first ?, e.g. c2dm:RECEIVE?a=1&b=2 sends
                // com.google.android.c2dm.intent.RECEIVE with extras a=1 and b=2, each split at
                // its first =.
                String[] push = step.substring(5).split("\\?", 2);
                // The broadcast is sent under the app's package as its category, with the C2DM
                // send permission.
                Intent intent = new Intent("com.google.android.c2dm.intent." + push[0]).addCategory(host.app.getPackageName());
                for (String extra : push.length > 1 ? push[1].split("&") : new String[0])
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                print(host.broadcast(intent, "com.google.android.c2dm.permission.SEND"));
            } else if (step.startsWith("click:")) {
                Activity front = host.front();
                int id = front.getResources().getIdentifier(step.substring(6), "id", front.getPackageName());
                front.findViewById(id).performClick();
                print(host.run(2000));
            }
        }
        String png = System.getProperty("app.png");
        if (png != null && host.front() != null) {
            View root = host.front().getWindow().getDecorView();
            // Math.max keeps each side at least 1 px, since createBitmap rejects a zero width or
            // height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png);
        }
        System.out.println("server log:");
        for (String line : host.server.log())
            System.out.println("  " + line);
        host.stop();
    }

    private void print(Activity front) {
        // A null front means no activity is left running.
        if (front == null) {
            System.out.println("[no screen: the app has closed]");
            return;
        }
        System.out.println("[" + front.getClass().getSimpleName() + "]");
        printTexts(front.getWindow().getDecorView());
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println(" dialog:");
            printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
    }

    private void printTexts(View view) {
        // Prints only texts that are shown, have a visible area and are not empty, with line
        // breaks flattened; groups are walked depth first.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
