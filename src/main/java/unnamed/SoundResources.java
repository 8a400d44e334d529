/*
 * Lists two media file paths, one .mid and one .wav, in a public array.
 */
package unnamed;

public final class SoundResources {
    public static final String[] paths = {"/media/start.mid", "/media/out.wav"};
}
