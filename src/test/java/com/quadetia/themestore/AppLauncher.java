package com.quadetia.themestore;

import android.graphics.*;
import android.view.*;
import com.quadetia.themestore.data.*;
import com.quadetia.themestore.view.*;
import java.io.*;
import org.junit.*;
import org.robolectric.annotation.*;
import server.*;

/**
 * The start: MainActivity against the server stand-in at the configured server_url. Accepts the
 * prompt, grants the permissions, waits for the home list, prints what the screen shows and saves
 * it to target/home.png. Run: mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h720dp")
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        store.stop();
        store = StoreServer.start(8765);
        prefs().edit().remove("server_url").commit();
        final MainActivity activity = start(true);
        waitFor(() -> DataPool.getInstance().getThemeInfos(200) != null);
        // Six seconds of looper clock, then settle, let delayed main-thread work run before the
        // capture.
        idle(6000);
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== Home screen ===");
        for (String text : visibleTexts(root)) {
            System.out.println(text);
        }
        // The decor view is drawn into a bitmap of its own size. PNG is lossless, so the quality
        // value 100 has no effect.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(png);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("=== Saved " + png.getAbsolutePath() + " ===");
    }
}
