// Stand-in for the JieCao video player's JCFullScreenActivity: a full-screen activity holding one
// player of the given class that plays url at once; leaving the screen releases the playback.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class JCFullScreenActivity extends Activity {

    private static final String URL = "url";
    private static final String PLAYER_CLASS = "player_class";
    private static final String TITLE = "title";

    private JCVideoPlayer player;

    /** objects[0], when given, is the title. */
    public static void startActivity(Context context, String url, Class<? extends JCVideoPlayer> playerClass, Object... objects) {
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(PLAYER_CLASS, playerClass.getName());
        if (objects != null && objects.length > 0 && objects[0] != null) {
            intent.putExtra(TITLE, objects[0].toString());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            player = (JCVideoPlayer) Class.forName(getIntent().getStringExtra(PLAYER_CLASS))
                    .getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        setContentView(player);
        String title = getIntent().getStringExtra(TITLE);
        player.setUp(getIntent().getStringExtra(URL), title == null ? "" : title);
        player.addSurfaceView();
        player.startButton.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases only while this screen's player still owns the shared playback, so closing
        // the screen does not stop a video that another player took over.
        if (JCMediaManager.instance().listener == player) {
            JCVideoPlayer.releaseAllVideos();
        }
    }
}
