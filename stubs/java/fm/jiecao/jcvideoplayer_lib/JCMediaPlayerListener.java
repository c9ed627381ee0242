// Stand-in for the JieCao video player's media listener: what JCMediaManager tells the player that
// owns the playback (JCMediaManager.listener).
package fm.jiecao.jcvideoplayer_lib;

public interface JCMediaPlayerListener {

    void onPrepared();

    void onAutoCompletion();

    void onBufferingUpdate(int percent);

    void onInfo(int what, int extra);

    void onError(int what, int extra);

    /** The playback was released (releaseAllVideos); the player goes back to its start state. */
    void onReleased();
}
