// Stand-in for the app's video player: no video can play here, so the framework's VideoView holds
// the URL and the play state.
package player;

import android.content.Context;
import android.widget.VideoView;

public class VideoPlayer extends VideoView {

    public VideoPlayer(Context context) {
        super(context);
    }

    /** True while it plays. */
    public boolean isActive() {
        return isPlaying();
    }
}
