// A small replacement of the B4A runtime class NotificationWrapper, written from this app's calls.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/** A notification on a channel of the importance given to Initialize2. */
public class NotificationWrapper extends AbsObjectWrapper<Notification> {
    private int importance;
    private String icon;
    private boolean light = true;
    private boolean sound = true;
    private boolean vibrate = true;

    public void Initialize2(int importance) {
        this.importance = importance;
    }

    /** The name of a drawable resource. */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** Builds the notification; a click opens the activity. */
    public void SetInfo2New(BA ba, CharSequence title, CharSequence body, CharSequence tag, Object activity) {
        Context context = BA.applicationContext;
        String channelId = "channel_" + importance;
        NotificationChannel channel = new NotificationChannel(channelId,
                context.getApplicationInfo().loadLabel(context.getPackageManager()), importance);
        channel.enableLights(light);
        channel.enableVibration(vibrate);
        if (!sound) {
            channel.setSound(null, null);
        }
        manager().createNotificationChannel(channel);
        Intent intent = new Intent(context, (Class<?>) activity).putExtra("Notification_Tag", String.valueOf(tag));
        PendingIntent click = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        setObject(new Notification.Builder(context, channelId)
                .setSmallIcon(context.getResources().getIdentifier(icon, "drawable", context.getPackageName()))
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(click)
                .build());
    }

    public void Notify(int id) {
        manager().notify(id, getObject());
    }

    private static NotificationManager manager() {
        return BA.applicationContext.getSystemService(NotificationManager.class);
    }
}
