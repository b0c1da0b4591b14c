// Stand-in for Google Play services' Cast side: CastContext's entry point, its session manager and a connected session.
package castdevice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * install() makes CastContext.getSharedInstance(context) return a CastContext built from the
 * app's OptionsProvider (manifest meta-data) whose SessionManager is {@link Manager}; without
 * Play services the framework cannot build one itself. connect(name) is the device's part: a
 * receiver accepts a session, the listeners hear it start; disconnect() ends it.
 */
public final class CastStandIn {
    private static Manager manager;

    private CastStandIn() {
    }

    public static Manager install(final Context context) {
        try {
            final Context app = context.getApplicationContext();
            final ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            final OptionsProvider provider = (OptionsProvider) Class.forName(
                    info.metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY))
                    .getDeclaredConstructor().newInstance();
            manager = new Manager(app, provider.getCastOptions(app));
            final Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            final Object unsafe = unsafeField.get(null);
            final CastContext castContext = (CastContext) unsafe.getClass()
                    .getMethod("allocateInstance", Class.class).invoke(unsafe, CastContext.class);
            // 21.2.0's fields: zze the context, zzg the SessionManager, zzk the options, zzd the
            // shared instance.
            set(castContext, "zze", app);
            set(castContext, "zzg", manager);
            set(castContext, "zzk", manager.options);
            set(null, "zzd", castContext);
            return manager;
        } catch (final ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(final Object target, final String name, final Object value)
            throws ReflectiveOperationException {
        final Field field = CastContext.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static Manager manager() {
        return manager;
    }

    /** The session manager: keeps the current session and tells its listeners what happens. */
    public static final class Manager extends SessionManager {
        final Context context;
        final CastOptions options;
        private final List<SessionManagerListener<Session>> listeners = new ArrayList<>();
        private StandInSession current;

        Manager(final Context context, final CastOptions options) {
            super(null, context);
            this.context = context;
            this.options = options;
        }

        /** A receiver named deviceName accepts a session; the listeners hear starting and started. */
        public Receiver connect(final String deviceName) {
            final StandInSession session = new StandInSession(this, deviceName);
            current = session;
            for (final SessionManagerListener<Session> l : new ArrayList<>(listeners)) {
                l.onSessionStarting(session);
            }
            session.connected = true;
            for (final SessionManagerListener<Session> l : new ArrayList<>(listeners)) {
                l.onSessionStarted(session, session.getSessionId());
            }
            return session.receiver;
        }

        /** The session ends; the listeners hear ending and ended. */
        public void disconnect() {
            final StandInSession session = current;
            if (session == null) {
                return;
            }
            for (final SessionManagerListener<Session> l : new ArrayList<>(listeners)) {
                l.onSessionEnding(session);
            }
            session.connected = false;
            current = null;
            for (final SessionManagerListener<Session> l : new ArrayList<>(listeners)) {
                l.onSessionEnded(session, 0);
            }
        }

        @Override
        public Session getCurrentSession() {
            return current;
        }

        @Override
        public CastSession getCurrentCastSession() {
            return current;
        }

        @Override
        public void addSessionManagerListener(final SessionManagerListener<Session> listener) {
            listeners.add(listener);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Session> void addSessionManagerListener(
                final SessionManagerListener<T> listener, final Class<T> type) {
            // The type argument is ignored here, so every listener hears every session. This
            // differs from SessionManager, which passes a typed listener only the sessions of the
            // class it was added with.
            listeners.add((SessionManagerListener<Session>) listener);
        }

        @Override
        public void removeSessionManagerListener(final SessionManagerListener<Session> listener) {
            listeners.remove(listener);
        }

        @Override
        public <T extends Session> void removeSessionManagerListener(
                final SessionManagerListener<T> listener, final Class<T> type) {
            listeners.remove(listener);
        }

        @Override
        public void endCurrentSession(final boolean stopCasting) {
            // stopCasting is ignored in this stub, and the session is just disconnected.
            // SessionManager also stops the receiver application when stopCasting is true.
            disconnect();
        }
    }

    /** A session to one receiver, with a real RemoteMediaClient talking to it. */
    static final class StandInSession extends CastSession {
        final Receiver receiver;
        final CastDevice device;
        final RemoteMediaClient client;
        boolean connected;

        StandInSession(final Manager manager, final String deviceName) {
            super(manager.context, "urn:x-cast:" + manager.options.getReceiverApplicationId(),
                    "session-" + deviceName, manager.options, null, null);
            device = device(deviceName);
            receiver = new Receiver(device);
            client = new RemoteMediaClient(new com.google.android.gms.cast.internal.zzas(null));
            receiver.attach(client);
        }

        private static CastDevice device(final String name) {
            try {
                // The package-private constructor: id, host address, friendly name, model name,
                // version, port, icons, capabilities, status, service instance, receiver
                // metrics id, rcn, hotspot BSSID, IP low-order bytes, cloud device id, has
                // cloud connection, device info.
                final Constructor<CastDevice> c = CastDevice.class.getDeclaredConstructor(
                        String.class, String.class, String.class, String.class, String.class,
                        int.class, List.class, int.class, int.class, String.class, String.class,
                        int.class, String.class, byte[].class, String.class, boolean.class,
                        com.google.android.gms.cast.internal.zzz.class);
                c.setAccessible(true);
                return c.newInstance("stand-in", "127.0.0.1", name, "Stand-in receiver", "1",
                        8009, new ArrayList<>(), 5, 0, null, null, -1, null, null, null, false, null);
            } catch (final ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public boolean isConnected() { return connected; }
        /**
         * Always false here, because connect() moves a session straight to connected within one
         * call.
         */
        @Override public boolean isConnecting() { return false; }
        @Override public boolean isDisconnected() { return !connected; }
        @Override public RemoteMediaClient getRemoteMediaClient() { return connected ? client : null; }
        @Override public CastDevice getCastDevice() { return device; }
        /**
         * These bodies are empty in this stub, whereas a CastSession connects or disconnects its
         * device in them. Only Manager.connect and disconnect change this session's state.
         */
        @Override protected void start(final android.os.Bundle routeInfoExtra) { }
        @Override protected void resume(final android.os.Bundle routeInfoExtra) { }
        @Override protected void end(final boolean stopCasting) { }
    }
}
