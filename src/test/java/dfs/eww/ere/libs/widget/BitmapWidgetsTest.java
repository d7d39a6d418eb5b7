/*
 * Checks BitmapButton and BitmapImageView by writing solid PNGs of chosen sizes into a temporary
 * folder and telling the images apart by bitmap width. shownWidth reads the drawable's current
 * state, so for a button it sees whichever image the pressed state selects.
 */
package dfs.eww.ere.libs.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BitmapWidgetsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void buttonShowsPressedImageOnlyWhilePressed() throws Exception {
        // Pressed image first, normal image second: widths 20 and 10 identify which one is
        // showing.
        BitmapButton button = new BitmapButton(context, png("pressed.png", 20), png("normal.png", 10));
        assertEquals(10, shownWidth(button.getDrawable()));
        button.setPressed(true);
        assertEquals(20, shownWidth(button.getDrawable()));
        button.setPressed(false);
        assertEquals(10, shownWidth(button.getDrawable()));

        // With a single image, pressing leaves the same 30-pixel image in place.
        BitmapButton single = new BitmapButton(context, png("one.png", 30));
        single.setPressed(true);
        assertEquals(30, shownWidth(single.getDrawable()));
    }

    @Test
    public void imageViewShowsFileOrDefault() throws Exception {
        assertEquals(10, shownWidth(new BitmapImageView(context, png("image.png", 10), android.R.drawable.ic_delete).getDrawable()));

        // A path to a file that was never created falls back to the given resource, checked
        // through the shadow's source resource id.
        BitmapImageView missing = new BitmapImageView(context, new File(tmp.getRoot(), "none.png").getPath(),
                android.R.drawable.ic_delete);
        assertEquals(android.R.drawable.ic_delete, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    private String png(String name, int size) throws Exception {
        File file = tmp.newFile(name);
        // The image content is left blank, because only the width and height are compared.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private static int shownWidth(Drawable drawable) {
        return ((BitmapDrawable) drawable.getCurrent()).getBitmap().getWidth();
    }
}
