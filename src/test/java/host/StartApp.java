/*
 * The phone and tv tests differ only in their configuration qualifiers, the leanback feature flag,
 * and the launcher activity and row ids they pass. show does the rest: it starts the server before
 * building the activity, waits for the first row, prints each row's titles, and writes the
 * screenshot only when native graphics are active.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;

import net.syvonix.loolookids.ui.home.HomeActivity;
import net.syvonix.loolookids.ui.home.HomeTVActivity;
import net.syvonix.tralala.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.TestServer;
import testing.Wait;

/**
 * The README's start command: Robolectric hosts the app. Against the content server stand-in it
 * launches the phone's and the TV's launcher activity, prints the titles each home screen shows
 * and, where Robolectric's native graphics run, draws each screen to a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void phone() throws Exception {
        // The first row id is the one show waits on before reading every row.
        show(HomeActivity.class, "phone", R.id.vRecyclerTop, R.id.vRecyclerBottom);
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void tv() throws Exception {
        // Declares the leanback feature so the package manager reports a TV device; it is set
        // before show builds the activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        show(HomeTVActivity.class, "tv", R.id.recyclerTop, R.id.recyclerBottom);
    }

    private static void show(Class<? extends Activity> launcher, String name, int... rows) throws Exception {
        // TestServer.start returns a value that is printed, so the run shows where content is
        // served from.
        System.out.println("Content server stand-in: " + TestServer.start());
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        RecyclerView first = activity.findViewById(rows[0]);
        // Only the first row is waited on; the other rows are read right after, on the assumption
        // that they filled in the same pass.
        Wait.until(() -> first.getChildCount() > 0);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " home (" + launcher.getSimpleName() + ")");
        for (int row : rows) {
            RecyclerView list = activity.findViewById(row);
            StringBuilder line = new StringBuilder(activity.getResources().getResourceEntryName(row) + ":");
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tvVideoTitle);
                // Phone items show their title in tvVideoTitle and TV items in title; a child with
                // neither would make append throw NullPointerException.
                if (title == null) title = list.getChildAt(i).findViewById(R.id.title);
                line.append(" | ").append(title.getText());
            }
            System.out.println(line);
        }
        // Screenshots need Robolectric's native graphics mode, read from the
        // robolectric.graphicsMode system property; in any other mode show returns after printing.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("(no screenshot: Robolectric's native graphics are not in use on this machine)");
            return;
        }
        // The bitmap takes the decor view's size after setup laid it out; a width or height of
        // zero makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the PNG lands in target under the working directory. That directory
        // must already exist, or FileOutputStream throws FileNotFoundException. Quality 100 has no
        // effect on lossless PNG.
        File png = new File("target", "home-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
