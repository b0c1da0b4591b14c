// Stand-in for a Cast receiver device (the default media receiver) and Play services' channel to it.
package castdevice;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the media channel's JSON messages the way a receiver does: LOAD, PLAY, PAUSE, SEEK,
 * STOP and status requests change its own state, and each is answered with a MEDIA_STATUS that
 * carries its position, duration and player state. The requests are recorded in {@link #commands}
 * ("LOAD url", "PLAY", "PAUSE", "SEEK ms", ...). The client interface it implements is the
 * framework's (obfuscated) link to a connected device.
 */
public final class Receiver implements com.google.android.gms.cast.zzr {
    public final List<String> commands = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final CastDevice device;
    private RemoteMediaClient client;
    private JSONObject media;
    private String playerState = "IDLE";
    private long positionMs;
    private long since;

    Receiver(final CastDevice device) {
        this.device = device;
    }

    void attach(final RemoteMediaClient client) {
        this.client = client;
        client.zzr(this);
    }

    /** The media of the last LOAD (contentId, contentType, metadata, ...), or null. */
    public JSONObject getMedia() {
        return media;
    }

    public boolean isPlaying() {
        return "PLAYING".equals(playerState);
    }

    public long getPositionMs() {
        final long now = isPlaying() ? positionMs + SystemClock.uptimeMillis() - since : positionMs;
        final long duration = getDurationMs();
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDurationMs() {
        return media == null ? 0 : Math.round(media.optDouble("duration", 0) * 1000);
    }

    private void setPosition(final long ms) {
        positionMs = ms;
        since = SystemClock.uptimeMillis();
    }

    /** A message from the sender on a namespace. */
    @Override
    public Task<Void> zzh(final String namespace, final String message) {
        try {
            final JSONObject request = new JSONObject(message);
            final String type = request.getString("type");
            switch (type) {
                case "LOAD":
                    media = request.getJSONObject("media");
                    commands.add("LOAD " + media.getString("contentId"));
                    setPosition(Math.max(0, Math.round(request.optDouble("currentTime", 0) * 1000)));
                    playerState = request.optBoolean("autoplay", true) ? "PLAYING" : "PAUSED";
                    break;
                case "PLAY":
                case "PAUSE":
                    commands.add(type);
                    setPosition(getPositionMs());
                    playerState = type.equals("PLAY") ? "PLAYING" : "PAUSED";
                    break;
                case "SEEK":
                    final long to = Math.round(request.optDouble("currentTime", 0) * 1000);
                    commands.add("SEEK " + to);
                    setPosition(to);
                    break;
                case "STOP":
                    commands.add(type);
                    media = null;
                    playerState = "IDLE";
                    break;
                // Other types, such as SET_VOLUME or queue requests, change nothing here but still
                // get a status reply. A Cast receiver would apply them.
                default:
                    break;
            }
            final JSONObject reply = new JSONObject().put("type", "MEDIA_STATUS")
                    .put("requestId", request.optLong("requestId", 0));
            // The fields here are fixed whatever was asked: mediaSessionId is always 1, the rate
            // is 1 and the volume is full and unmuted. A Cast receiver reports its own session id,
            // rate and volume.
            final JSONObject status = new JSONObject().put("mediaSessionId", 1)
                    .put("playbackRate", 1).put("playerState", playerState)
                    .put("currentTime", getPositionMs() / 1000.0)
                    .put("supportedMediaCommands", 15)
                    .put("volume", new JSONObject().put("level", 1).put("muted", false));
            if (media != null) {
                status.put("media", media);
            }
            reply.put("status", media == null ? new JSONArray() : new JSONArray().put(status));
            main.post(() -> client.onMessageReceived(device, namespace, reply.toString()));
        } catch (final JSONException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    // The rest of the device link: volume, input and standby state, application data, callbacks.
    @Override public double zza() { return 1.0; }
    @Override public int zzb() { return -1; }
    @Override public int zzc() { return -1; }
    @Override public ApplicationMetadata zzd() { return null; }
    @Override public Task<Void> zze() { return Tasks.forResult(null); }
    @Override public Task<Void> zzf() { return Tasks.forResult(null); }
    @Override public Task<Void> zzg(final String namespace) { return Tasks.forResult(null); }
    @Override public Task<Void> zzi(final String namespace, final Cast.MessageReceivedCallback callback) {
        return Tasks.forResult(null);
    }
    @Override public String zzj() { return null; }
    @Override public void zzk(final com.google.android.gms.cast.zzq listener) { }
    @Override public boolean zzl() { return false; }
    @Override public boolean zzm() { return false; }
    @Override public ApiKey getApiKey() { return null; }
}
