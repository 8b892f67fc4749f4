// A small replacement of the B4A runtime class MediaPlayerWrapper (android MediaPlayer), written from this app's calls.
package anywheresoftware.b4a.objects;

import android.media.MediaPlayer;

import java.io.IOException;

import anywheresoftware.b4a.AbsObjectWrapper;

public class MediaPlayerWrapper extends AbsObjectWrapper<MediaPlayer> {
    public void Initialize() {
        setObject(new MediaPlayer());
    }

    public void Load(String dir, String fileName) throws IOException {
        getObject().reset();
        getObject().setDataSource(new java.io.File(dir, fileName).getPath());
        getObject().prepare();
    }

    public void Play() {
        getObject().start();
    }

    public void Pause() {
        getObject().pause();
    }

    public void Stop() {
        getObject().stop();
    }

    public void Release() {
        getObject().release();
    }

    public void setLooping(boolean looping) {
        getObject().setLooping(looping);
    }
}
