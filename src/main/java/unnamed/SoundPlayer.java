/*
 * Keeps at most one Nokia Sound at a time in a static field. play and playTone release any
 * previous sound, then create and play a new one once. stop releases the sound and clears the
 * field. Exceptions are printed and swallowed.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

public final class SoundPlayer {

    private static Sound sound;

    public static final void play(byte[] data) {
        try {
            if (sound != null) {
                sound.release();
            }
            sound = new Sound(data, Sound.FORMAT_TONE);
            sound.play(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void stop() {
        if (sound != null) {
            sound.release();
        }
        sound = null;
    }

    public static final void playTone(int note, int duration, int volume) {
        try {
            if (sound != null) {
                sound.release();
            }
            sound = new Sound(note, duration);
            // The volume argument is passed straight to setGain.
            sound.setGain(volume);
            sound.play(1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
