/*
 * The program's start under Robolectric (not a test of it): starts the server replacement
 * (CampusServer) on 127.0.0.1, points the app at it with the system property campus.server, opens
 * the launcher activity with the launcher intent and then plays the host's part only: it runs the
 * main looper until the screen settles, prints the screen (activity, an open dialog, toasts and
 * visible texts), saves a PNG of it under target/screens/, and creates each activity the app starts,
 * for as long as the app starts new ones (bounded). It taps nothing.
 *
 *   mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Options (-D): campus.port (server port, default any free one), campus.data (another data file),
 * campus.screens (the PNG folder, default target/screens).
 */
package campus.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final int MAX_SCREENS = 12;
    private static final long STEP_MS = 50;
    private static final long SETTLE_MS = 1500;
    private static final long LIMIT_MS = 30000;

    @Test
    public void start() throws Exception {
        String data = System.getProperty("campus.data");
        CampusServer server = data == null || data.isEmpty() ? new CampusServer() : new CampusServer(data);
        server.start(Integer.getInteger("campus.port", 0));
        System.setProperty("campus.server", server.url());
        File screens = new File(System.getProperty("campus.screens", "target/screens"));
        screens.mkdirs();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                System.out.println("[start] no launcher activity in the manifest; using StartActivity");
                launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(app, "com.evrarel.campus.view.StartActivity");
            }
            ActivityController<? extends Activity> current = create(launch, null);
            for (int n = 1; current != null; n++) {
                Activity activity = current.get();
                Intent next = settle(activity);
                show(n, activity, screens);
                if (next == null) {
                    System.out.println("[start] the app started no further activity; done.");
                    break;
                }
                if (n >= MAX_SCREENS) {
                    System.out.println("[start] stopped after " + MAX_SCREENS + " screens.");
                    break;
                }
                current = create(next, current);
            }
        } finally {
            server.stop();
            System.clearProperty("campus.server");
        }
    }

    /** Creates the started activity as the system would; the one before it pauses, stops, and goes when finished. */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> create(Intent intent, ActivityController<? extends Activity> before) throws Exception {
        String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (cls == null) {
            System.out.println("[start] started intent without a component (not an activity of the app): " + intent);
            return null;
        }
        System.out.println("[start] creating " + cls + " from " + intent);
        // This follows the system's order: the old screen pauses before the new one is created,
        // stops after it is set up, and is destroyed only if it is finishing.
        if (before != null && !before.get().isDestroyed()) before.pause();
        ActivityController<? extends Activity> c =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent).setup();
        if (before != null && !before.get().isDestroyed()) {
            before.stop();
            if (before.get().isFinishing()) before.destroy();
        }
        return c;
    }

    /**
     * Runs the main looper (and its clock, with real time) until nothing on the screen changes for
     * SETTLE_MS or the time limit; returns the activity the app started, if any.
     */
    private Intent settle(Activity activity) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String last = null;
        long stableSince = System.currentTimeMillis(), begin = stableSince;
        while (System.currentTimeMillis() - begin < LIMIT_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(STEP_MS);
            Intent started = shadowOf(app).peekNextStartedActivity();
            String now = snapshot(activity) + "|" + (started == null ? "" : started.toString());
            long t = System.currentTimeMillis();
            if (!now.equals(last)) {
                last = now;
                stableSince = t;
            } else if (t - stableSince >= (started != null ? SETTLE_MS / 3 : SETTLE_MS)) {
                break;
            }
        }
        return shadowOf(app).getNextStartedActivity();
    }

    private String snapshot(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.isFinishing() + ":");
        for (String s : texts(activity.getWindow().getDecorView())) sb.append(s).append('\n');
        Dialog d = dialog();
        if (d != null) for (String s : texts(d.getWindow().getDecorView())) sb.append("D:").append(s).append('\n');
        return sb.toString();
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        walk(root, out);
        return out;
    }

    private static void walk(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), out);
        }
    }

    private int toastsSeen = 0;

    private void show(int n, Activity activity, File dir) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println();
        System.out.println("[start] ===== screen " + n + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        for (String s : texts(activity.getWindow().getDecorView())) System.out.println("[start]   " + s.replace('\n', ' '));
        Dialog d = dialog();
        if (d != null) {
            System.out.println("[start]   -- dialog --");
            for (String s : texts(d.getWindow().getDecorView())) System.out.println("[start]   | " + s.replace('\n', ' '));
        }
        // The toast count carries over between screens, so each screen reports only the toasts
        // shown since the previous one and names just the latest.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            System.out.println("[start]   toast (latest of " + (ShadowToast.shownToastCount() - toastsSeen) + " new): "
                    + ShadowToast.getTextOfLatestToast());
            toastsSeen = ShadowToast.shownToastCount();
        }

        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        // When the decor was never laid out, the display size is used; the configured 360x640 dp
        // at xhdpi gives 720x1280 px.
        if (w == 0 || h == 0) {
            w = activity.getResources().getDisplayMetrics().widthPixels;
            h = activity.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            if (dv.getWidth() == 0 || dv.getHeight() == 0) {
                // A dialog is drawn centered over a dim layer and is at most nine tenths of the
                // screen wide, so at most 648 px on a 720 px screen.
                dv.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            }
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File png = new File(dir, String.format("%02d-%s.png", n, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start]   saved " + png.getPath());
    }
}
