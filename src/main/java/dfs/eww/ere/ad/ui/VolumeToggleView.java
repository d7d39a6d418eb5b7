/*
 * An ImageView that shows a muted or unmuted icon, decoded from Base64 strings, and toggles the
 * music stream between zero and a saved volume. The constructor picks the first icon from the
 * current volume and registers a VolumeReceiver for volume-change broadcasts. toggleMute decides
 * from the live stream volume, not from the muted field. release recycles both bitmaps and
 * unregisters the receiver. It should be called when the view is no longer used, because the
 * receiver is registered on the given context.
 */
package dfs.eww.ere.ad.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.widget.ImageView;

import dfs.eww.ere.libs.util.codec.Base64Decoder;

/**
 * 2 Modes
 * 1.Muted
 * 2.Unmuted
 * <p>
 * Will load images from Base64
 */
public class VolumeToggleView extends ImageView {

    /**
     * Decoded on first use, then reused until release.
     */
    Bitmap unmutedBitmap = null;
    Bitmap mutedBitmap = null;
    private boolean muted = false;
    private VolumeReceiver volumeReceiver;
    private AudioManager audioManager;
    private Context context;
    /**
     * Unmuting restores this level instead of a fixed one.
     */
    private int savedVolume; //Needed for unmuting back to the saved value

    public VolumeToggleView(Context context) {
        super(context);
        // Any failure here, such as a missing audio service or bad image data, is swallowed,
        // leaving the view without an icon. The scale type below is still applied.
        try {
            this.context = context;
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            registerVolumeReceiver();
            if (this.isSilent()) {
                muted = true;
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // When the view starts silent there is no earlier level, so unmuting uses a third
                // of the maximum (max 15 gives 5).
                savedVolume = max / 3;
                loadMutedBitmap();
                setImageBitmap(mutedBitmap);
            } else {
                muted = false;
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                loadUnmutedBitmap();
                setImageBitmap(unmutedBitmap);
            }
        } catch (Throwable ignored) {
            //Do nothing
        }
        this.setScaleType(ScaleType.CENTER_INSIDE);
    }

    final void loadMutedBitmap() {
        if (mutedBitmap == null) {
            byte[] bitmapBytes = Base64Decoder.decode(EncryptedStrings.getDecryptedString96());
            mutedBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        }
    }

    final void loadUnmutedBitmap() {
        if (unmutedBitmap == null) {
            byte[] bitmapBytes = Base64Decoder.decode(EncryptedStrings.getDecryptedString48());
            unmutedBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        }
    }

    /**
     * Decides from the live volume, so a change made elsewhere is respected. The muted field is
     * not updated here. Flags 0 change the volume without showing the system volume UI.
     */
    public void toggleMute() {
        if (this.isSilent()) {
            loadUnmutedBitmap();
            setImageBitmap(unmutedBitmap);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        } else {
            loadMutedBitmap();
            setImageBitmap(mutedBitmap);
            // Saved before zeroing, so the next toggle restores it (for example 7).
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    /**
     * @return whether the music stream volume is at zero
     */
    final boolean isSilent() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
    }


    /**
     * After this a toggle decodes the bitmaps again, but volume broadcasts are no longer received.
     */
    public void release() {
        if (!muted) {
        }
        if (unmutedBitmap != null) {
            unmutedBitmap.recycle();
            unmutedBitmap = null;
        }
        if (mutedBitmap != null) {
            mutedBitmap.recycle();
            mutedBitmap = null;
        }
        unregisterVolumeReceiver();
    }

    private void registerVolumeReceiver() {
        try {
            if (volumeReceiver == null) {
                volumeReceiver = new VolumeReceiver(this);
            }
            // The receiver is registered on the context from the constructor, so the same context
            // must unregister it.
            IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            context.registerReceiver(volumeReceiver, filter);
        } catch (Exception ignored) {

        }
    }

    /**
     * Errors are swallowed. volumeReceiver stays set, so a second release tries again and that
     * failure is swallowed as well.
     */
    private void unregisterVolumeReceiver() {
        try {
            if (volumeReceiver == null) {
                return;
            }
            context.unregisterReceiver(volumeReceiver);
        } catch (Exception ignored) {

        }

    }

}
