/*
 * Checks that VolumeToggleView mutes and restores the music stream and shows the matching bitmap.
 * It covers toggles made through the view and volume changes made outside it, which arrive through
 * the volume-changed broadcast. Each step asserts both the stream volume and that the view's
 * drawable holds the muted or unmuted bitmap.
 */
package dfs.eww.ere.ad.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeToggleViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void togglesMuteAndFollowsOutsideChanges() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        VolumeToggleView view = new VolumeToggleView(context);
        expect(view, 0, true);
        view.toggleMute();
        // Unmuting from zero restores a third of the stream's maximum, rounded down by integer
        // division; a maximum of 15, for example, gives 5.
        int third = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3;
        expect(view, third, false);
        view.toggleMute();
        expect(view, 0, true);
        view.toggleMute();
        expect(view, third, false);

        // After an outside change the view keeps the new level as the one to come back to, so
        // muting from 4 and unmuting gives 4 again, not the third.
        changeVolume(0);
        expect(view, 0, true);
        changeVolume(4);
        expect(view, 4, false);
        view.toggleMute();
        expect(view, 0, true);
        view.toggleMute();
        expect(view, 4, false);
        view.release();
    }

    // Another app changes the volume.
    private void changeVolume(int volume) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // The broadcast is how the view learns of the change, and idling the main looper delivers
        // it before the next check.
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void expect(VolumeToggleView view, int volume, boolean mutedIcon) {
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Bitmap icon = mutedIcon ? view.mutedBitmap : view.unmutedBitmap;
        assertNotNull(icon);
        // assertSame requires the very bitmap instance held in the view's field, not an equal
        // copy.
        assertSame(icon, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
