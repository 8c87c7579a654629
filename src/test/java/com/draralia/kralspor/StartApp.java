package com.draralia.kralspor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on this machine (README): the backend stand-in, then Android's part played by
 * Robolectric: MainApplication and the launcher activity MainDeck, started by the launcher intent.
 * Prints what the screen shows once the home feed is in and, in Robolectric's native graphics mode,
 * saves a picture of the window.
 * Run: mvn -B -q test -Dtest=StartApp -Drobolectric.graphicsMode=NATIVE
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainDeck deck = launch();
        final RecyclerView feed = deck.findViewById(R.id.recyclerView);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3);
        long images = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > images);

        View window = deck.getWindow().getDecorView();
        System.out.println("The screen shows:");
        for (String text : texts(window))
            System.out.println("  " + text);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE)
            return;
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture)); // the first drawing starts the images' cross-fades
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: target/start.png");
    }
}
