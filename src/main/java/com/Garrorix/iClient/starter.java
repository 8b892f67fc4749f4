/*
 * Runs the app's process-wide Android service: it boots the shared BA runtime, then keeps one
 * registered socket connection to a server along with its check timer, wake locks, media player
 * and location updates. All state lives in static fields, so the lifecycle handlers and the
 * resumable state machines share one _connectrecord, one pair of streams and the same flags.
 * _connect opens and registers the socket, the 3-second tick turns a lost connection into
 * _reconnect or an exit signal, and _writebytes drops output meanwhile. _httpget reuses _connect
 * for a hand-built HTTP GET that saves a body or returns a header or modification time.
 */
package com.Garrorix.iClient;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.gps.GPS;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.PdfDocumentWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.phone.PhoneEvents;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.reflect.Method;
import java.util.Arrays;

import uk.co.martinpearman.b4a.fusedlocationprovider.FusedLocationProviderWrapper;
import uk.co.martinpearman.b4a.fusedlocationprovider.LocationRequest;

/**
 * Android service whose lifecycle callbacks forward into named events on processBA. The events
 * resolve by lower-case name to the static underscore methods below, such as service_create to
 * _service_create, through the table built by loadHtSubs.
 */
@SuppressWarnings("ALL")
public class starter extends Service {

    /**
     * Broadcast receiver that relays each broadcast it gets to this service by starting it with a
     * new intent aimed at the starter class.
     */
    public static class starter_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
            Intent in = new Intent(context, starter.class);
            // A null broadcast intent still starts the service, just without the wrapped original
            // under the internal extra key.
            if (intent != null) {
                in.putExtra("b4a_internal_intent", intent);
            }
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, true, BA.class);
        }

    }

    /**
     * Live service instance, assigned first thing in onCreate. Static methods reach instance
     * fields such as _service, _icsub and _main through it, so none of them can run before
     * onCreate has set it.
     */
    static starter mostCurrent;
    /**
     * Process-wide runtime object. Only the first onCreate in a process builds it; later service
     * instances in the same process reuse it with its loaded sub table. Every event raise, Sleep
     * and WaitFor below runs against it.
     */
    public static BA processBA;
    /**
     * Helper bound to one service instance; the static code uses it through mostCurrent for
     * StartForeground, StopForeground and AutomaticForegroundMode.
     */
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return starter.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any event is raised so that handlers run during creation can already reach
        // this instance and its fields.
        mostCurrent = this;
        // Runtime setup runs once per process. A service recreated later in the same process skips
        // the reflective global initialization and sub loading and keeps the existing processBA.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.Garrorix.iClient", "com.Garrorix.iClient.starter");
            // Only in shell mode is the SHELL event raised, before any globals are initialized; a
            // normal run skips this.
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Calls the static initializeProcessGlobals of the package's main class by
                // reflection, with the class name built from the package name plus ".main". It
                // runs before this class's sub table is loaded.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                        .invoke(null, (Object[]) null);
            } catch (Exception e) {
                // Any reflection failure, including an exception thrown inside the invoked method,
                // is rethrown unchecked, so service creation stops here.
                throw new RuntimeException(e);
            }
            // Builds the name-to-method table htSubs from this class; raiseEvent and handleStart
            // look subs up in it by lower-case names such as "service_start".
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // A new helper is made for every service instance, even when processBA already existed
        // from an earlier instance.
        _service = new ServiceHelper(this);
        // Points the runtime at the current instance, replacing any earlier one.
        processBA.service = this;
        // The CREATE event carries the class name, runtime, helper and screen density, and is
        // raised only in shell mode.
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.Garrorix.iClient.starter", processBA, _service,
                    Common.Density);
        }
        // The paused flag is cleared before the first event of this instance is raised.
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        // Raises service_create, which resolves to _service_create and sets up the phone events,
        // connection record, player and check timer.
        processBA.raiseEvent(null, "service_create");
        // Hooks registered under "oncreate" run after the create event has been handled.
        processBA.runHook("oncreate", this, null);
        // When the helper's runWaitForLayouts returns false the new service stops itself straight
        // away; the log calls it a spontaneously created service.
        if (!ServiceHelper.StarterHelper.runWaitForLayouts()) {
            BA.LogInfo("stopping spontaneous created service");
            stopSelf();
        }
    }

    /**
     * Legacy start callback, routed into onStartCommand with zero flags and a zero start id.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        onStartCommand(intent, 0, 0);
    }

    /**
     * Each start is handled either at once, through the runnable given to the helper, or later
     * through a queued runnable when the helper returns false.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
            public void run() {
                handleStart(intent);
            }
        })) {
            // The deferred path raises service_create itself before running handleStart with the
            // same intent, then removes its wait entry. _service_create checks IsInitialized
            // before recreating the connection record, thread handle and timer, so a second call
            // keeps them.
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                @Override
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        // Hooks see the raw intent, flags and start id after the start has been handled or queued.
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // START_NOT_STICKY means Android does not recreate the service after killing its process
        // unless a new explicit start arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Raises service_taskremoved, whose handler calls _stopservice, so removing the app's task
        // closes the connection and drops the foreground state.
        processBA.raiseEvent(null, "service_taskremoved");
    }

    /**
     * Runs the start event once a start is allowed to proceed, either from onStartCommand or from
     * the deferred runnable.
     */
    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (starter) Start **");
        // The sub table decides how the event is raised: a service_start with parameters gets an
        // IntentWrapper built by the helper from the start intent, one without parameters gets
        // nothing, and if no such sub is loaded nothing is raised.
        Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            if (startEvent.getParameterTypes().length > 0) {
                IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            } else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }

    /**
     * Android calls this when a time-limited foreground service runs out. The start id is packed
     * into a Map under "StartId" and raised as service_timeout, whose handler only drops the
     * foreground state.
     */
    @Override
    public void onTimeout(int startId) {
        BA.LogInfo("** Service (starter) Timeout **");
        Map m = new Map();
        m.Initialize();
        m.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", m);
    }

    /**
     * Only logs. No destroy event is raised from here, so _service_destroy and its _stopgps do not
     * run through this callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through starts.
        return null;
    }

    /**
     * Request-kind constants for _httpget's flag argument. _process_globals assigns them 0 to 4,
     * and _httpget tests each one against the flags through _icsub._hasflag.
     */
    public static int _httpmethod_headerfile;
    public static int _httpmethod_headeronly;
    public static int _httpmethod_retheader;
    public static int _httpmethod_rettime;
    public static int _httpmethod_timeonly;
    /**
     * Streams of the registered main socket. _connect with _ismain and a successful _reconnect
     * replace both; _writebytes, _waitreadbytes and _icwaitbytes use them.
     */
    public static File.InputStreamWrapper _instream;
    /**
     * Shared connection state. The static field has the same name as the nested class, so in
     * expressions such as _connectrecord.InReconnect Java resolves the name to this field, while
     * new _connectrecord() names the class.
     */
    public static _connectrecord _connectrecord;
    public static RuntimePermissions _permissions;
    public static File.OutputStreamWrapper _outstream;
    public static Phone.PhoneWakeState _wakestate;
    /**
     * Single player reused across tracks; _playmusic reinitializes it before each load and
     * _stopmusic releases it.
     */
    public static MediaPlayerWrapper _player;
    public static String _musicfile = "";
    /**
     * Tracks whether the player should be sounding: set by _playmusic, flipped by the empty
     * command in _handlecommand and cleared by _stopmusic.
     */
    public static boolean _musicplaying;
    public static Phone.PhoneId _phoneid;
    public static PhoneEvents _phoneevents;
    /**
     * Most recent fix from the location provider. _startgps replaces it with an uninitialized
     * wrapper, so _getlocationstring reports nothing until a new fix arrives.
     */
    public static LocationWrapper _lastlocation;
    public static String _lasttext = "";
    /**
     * Gates only the StartForeground and StopForeground calls. The foreground flag and the
     * connection-state messages are updated whatever its value.
     */
    public static boolean _useforeground;
    /**
     * Set and cleared by the screen-off and screen-on phone events.
     */
    public static boolean _screenoff;
    /**
     * True from _startforeground until _stopforeground; it makes _showmessage post a notification
     * instead of a toast, and _reconnect resends it to the server.
     */
    public static boolean _foregroundactive;
    public static GPS _gps;
    public static FusedLocationProviderWrapper _fusedlocation;
    /**
     * True only between a successful RequestLocationUpdates in _icStartGps and the next _stopgps.
     */
    public static boolean _locationupdating;
    /**
     * Sent as a one-byte message by _sendpulse; _process_globals sets it to -1.
     */
    public static byte _pulsebyte;
    /**
     * Id passed to StartForeground, StopForeground and _icsub._sendnotify; _process_globals sets
     * it to Integer.MIN_VALUE.
     */
    public static int _foregroundid;
    /**
     * Id returned by _icsub._sendnotify and fed back into the next call; _startforeground resets
     * it to 0.
     */
    public static int _notifyid;
    /**
     * Connection check timer, created with a 3000 ms interval in _service_create and disabled
     * first thing in _stopservice.
     */
    public static Timer _checktimer;
    /**
     * Static handle to java.lang.Thread, used by _sleep to call Thread.sleep.
     */
    public static JavaObject _threadobj;
    public Common __c = null;
    public main _main = null;
    /**
     * Module reached as mostCurrent._icsub for texts, separators, formats, packet and header
     * building and byte helpers.
     */
    public icsub _icsub = null;
    public firebasemessaging _firebasemessaging = null;
    public b4xpages _b4xpages = null;
    public b4xcollections _b4xcollections = null;

    /**
     * Error handler that shuts the connection down through _stopservice, which also drops the
     * foreground state and the partial wake lock, then returns true.
     */
    public static boolean _application_error(B4AException _error, String _stacktrace) throws Exception {
        _stopservice();
        return true;
    }

    /**
     * Builds a new request on every call; _icStartGps passes it straight to
     * RequestLocationUpdates, giving 10000 ms updates with 5000 ms as the fastest rate.
     */
    public static LocationRequest _createlocationrequest() throws Exception {
        LocationRequest _lr = new LocationRequest();
        _lr.Initialize();
        // 10 s interval, fastest interval half of it
        _lr.SetInterval(10000L);
        _lr.SetFastestInterval(_lr.GetInterval() / 2);
        // high accuracy priority
        _lr.SetPriority(100);
        return _lr;
    }

    /**
     * Starts the bridge handshake. resume runs the state machine until its first Sleep and
     * returns, so callers get a wrapper they pass to WaitFor("complete"), which later yields the
     * Boolean result.
     */
    public static Common.ResumableSubWrapper _askbridge(SocketWrapper _s, String _bdata) throws Exception {
        ResumableSub_icAskBridge rsub = new ResumableSub_icAskBridge(null, _s, _bdata);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Runs on each check-timer tick. While a reconnect is running nothing happens. A connection
     * already marked lost starts _reconnect when AllowReconnect is set, and otherwise raises
     * ExitSignal, which ends the polling loops. A live connection is only checked for silence.
     */
    public static String _iccheckconnection_tick() throws Exception {
        if (_connectrecord.InReconnect) {
            return "";
        }
        if (_connectrecord.LostConnection) {
            if (_connectrecord.AllowReconnect) {
                _reconnect();
            } else {
                _connectrecord.ExitSignal = true;
            }
        } else {
            // no pulse from the server for more than two minutes
            double elapsed = DateTime.getNow() - _connectrecord.ServerPulse;
            // Example: ServerPulse stamped 125000 ms ago gives 125 s, above 120, so the connection
            // is marked lost; the next tick, 3 s later, starts a reconnect or sets ExitSignal.
            if (elapsed / 1000.0 > 120.0) {
                _connectrecord.LostConnection = true;
            }
        }
        return "";
    }

    /**
     * The timer is switched off first so that no tick starts a reconnect during shutdown. Then
     * ExitSignal stops the waiting loops, and the foreground state and partial wake lock are
     * released.
     */
    public static String _stopservice() throws Exception {
        _checktimer.setEnabled(false);
        if (_connectrecord.s.getConnected()) {
            // The closing notice goes through _writebytes, so it is dropped if the connection is
            // already marked lost or in reconnect; the socket is still closed afterwards.
            _sendclosing();
            // _sleep is a blocking Thread.sleep on the calling thread, giving the closing notice
            // 100 ms before Close.
            _sleep(100L);
            _connectrecord.s.Close();
        }
        _connectrecord.ExitSignal = true;
        // Uses the instance helper, so it needs a live service instance in mostCurrent.
        mostCurrent._service.StopForeground(_foregroundid);
        Phone.PhoneWakeState.ReleasePartialLock();
        return "";
    }

    /**
     * Starts the connection state machine. The value awaited through WaitFor("complete") is the
     * connected socket, or Common.Null when the connect or the bridge handshake fails.
     */
    public static Common.ResumableSubWrapper _connect(String _uselink, boolean _ismain) throws Exception {
        ResumableSub_icConnect rsub = new ResumableSub_icConnect(null, _uselink, _ismain);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Builds the foreground notification. Its text names the socket state through _icsub._text,
     * and the reconnect state is tested before the connected state.
     */
    public static NotificationWrapper _createnotification() throws Exception {
        NotificationWrapper _notification = new NotificationWrapper();
        String _prefix = mostCurrent._icsub._notifyprefix;
        String _body;
        // The text tells the socket state, after the notify prefix when there is one.
        String _line = "";
        // With a prefix "P" the connected text becomes "P " plus the connected text; the
        // disconnected branch uses the bare text without the prefix.
        if (_prefix.length() > 0) {
            _line = _prefix + " ";
        }
        if (_connectrecord.InReconnect) {
            _body = _line + mostCurrent._icsub._text(processBA, "Waitting for reconnect");
        } else if (_connectrecord.s.getConnected()) {
            _body = _line + mostCurrent._icsub._text(processBA, "Connected");
        } else {
            _body = mostCurrent._icsub._text(processBA, "Disconnected");
        }
        // Light, sound and vibration are switched off, so a state change only updates the shown
        // text.
        _notification.Initialize2(2);
        _notification.setIcon("service");
        _notification.setLight(false);
        _notification.setSound(false);
        _notification.setVibrate(false);
        // The title comes from _icsub._notifytitle, and the main activity class is passed as the
        // activity that a tap on the notification opens.
        _notification.SetInfo2New(processBA, BA.ObjectToCharSequence(mostCurrent._icsub._notifytitle),
                BA.ObjectToCharSequence(_body), BA.ObjectToCharSequence("b"), mostCurrent._main.getObject());
        return _notification;
    }

    /**
     * Blocking read of exactly _count bytes from the main stream, polling every 10 ms. An _ms of 0
     * means 6000 polls, about 60 s; 500 gives 50 polls. A timeout sets ExitSignal. The returned
     * buffer stays all zeros when nothing was read, including when ExitSignal was already set on
     * entry.
     */
    public static byte[] _waitreadbytes(int _count, int _ms) throws Exception {
        byte[] _data = new byte[_count];
        int _tries;
        if (_ms == 0) {
            _tries = 6000;
        } else {
            _tries = _ms / 10;
        }
        while (!_connectrecord.ExitSignal) {
            if (_instream.BytesAvailable() >= _count) {
                _instream.ReadBytes(_data, 0, _count);
                break;
            }
            if (--_tries == 0) {
                _connectrecord.ExitSignal = true;
                break;
            }
            _sleep(10L);
        }
        return _data;
    }

    /**
     * Provider connection event; nothing is done here because _icInitGps polls IsConnected itself.
     */
    public static String _icgps_connectionsuccess() throws Exception {
        return "";
    }

    /**
     * Stores each new fix for _getlocationstring to format.
     */
    public static String _icgps_locationchanged(LocationWrapper _location1) throws Exception {
        _lastlocation = _location1;
        return "";
    }

    /**
     * Command forms: "*" alone stops music; "*name" loads and plays once; "*name*" plays in a
     * loop; an empty string toggles play and pause; any other text only stores a file name for
     * later.
     */
    public static String _handlecommand(String _bdata) throws Exception {
        if (_bdata.indexOf("*") == 0) {
            if (_bdata.length() == 1) {
                _stopmusic();
            } else {
                _musicfile = _bdata.substring(1);
                boolean _loop = false;
                // a trailing "*" means play in a loop
                if (_musicfile.length() > 0 && _musicfile.indexOf("*") == _musicfile.length() - 1) {
                    _musicfile = _musicfile.substring(0, _musicfile.length() - 1);
                    _loop = true;
                }
                _playmusic(true, _loop, _musicfile);
            }
        } else if (_bdata.length() == 0) {
            // Toggles on _musicplaying, which follows each Play and Pause.
            if (!_musicplaying) {
                _player.Play();
            } else {
                _player.Pause();
            }
            _musicplaying = !_musicplaying;
        } else {
            // Records the name only; nothing is loaded or played until a later play command.
            _musicfile = _bdata;
        }
        return "";
    }

    /**
     * Starts the HTTP GET state machine with its six-element argument array; WaitFor("complete")
     * on the wrapper yields the result string.
     */
    public static Common.ResumableSubWrapper _httpget(Object[] _a) throws Exception {
        ResumableSub_icHttpGet rsub = new ResumableSub_icHttpGet(null, _a);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Starts provider setup; the awaited value is the provider's IsConnected state after at most
     * 16 one-second waits.
     */
    public static Common.ResumableSubWrapper _initgps() throws Exception {
        ResumableSub_icInitGps rsub = new ResumableSub_icInitGps(null);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Loads only when the file exists in _icsub._musicdir and reports whether it did, so a missing
     * file leaves the freshly initialized player empty.
     */
    public static boolean _loadmusic(String _filename) throws Exception {
        if (File.Exists(mostCurrent._icsub._musicdir, _filename)) {
            _player.Load(mostCurrent._icsub._musicdir, _filename);
            return true;
        }
        return false;
    }

    /**
     * Phone-state event reached through the "icPhone" prefix given in _service_create.
     */
    public static String _icphone_screenoff(IntentWrapper _data) throws Exception {
        _screenoff = true;
        return "";
    }

    public static String _icphone_screenon(IntentWrapper _data) throws Exception {
        _screenoff = false;
        return "";
    }

    /**
     * An empty name does nothing. Otherwise a sounding track is stopped and the player
     * reinitialized; it starts only when the load succeeds and _play is true, with looping set
     * before Play.
     */
    public static String _playmusic(boolean _play, boolean _loop, String _filename) throws Exception {
        if (_filename.length() > 0) {
            if (_musicplaying) {
                _player.Stop();
            }
            _player.Initialize();
            if (_loadmusic(_filename) && _play) {
                _musicplaying = true;
                _player.setLooping(_loop);
                _player.Play();
            }
        }
        return "";
    }

    /**
     * Starts a polling receive on the given socket; the awaited value is the first non-empty batch
     * of bytes, or an empty array on timeout or exit.
     */
    public static Common.ResumableSubWrapper _receiveall(SocketWrapper _s, int _ms) throws Exception {
        ResumableSub_icReceiveAll rsub = new ResumableSub_icReceiveAll(null, _s, _ms);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Runs the reconnect without returning a wrapper, so nothing can wait for it; progress is seen
     * only through InReconnect, ExitSignal and the messages it shows.
     */
    public static void _reconnect() throws Exception {
        new ResumableSub_icReconnect(null).resume(processBA, null);
    }

    /**
     * Builds one record from the last fix, joined by _icsub._fieldseparator: latitude and
     * longitude with up to 6 decimals and at least 2 integer digits (5.1 gives "05.1"), speed with
     * 1 decimal, date and time joined by the date-time separator, bearing with 1 decimal and
     * accuracy with 2.
     */
    public static String _getlocationstring() throws Exception {
        String _ret;
        // Empty when updates are off or when no fix has arrived since _startgps reset
        // _lastlocation.
        if (_locationupdating && _lastlocation.IsInitialized()) {
            String _text = Common.NumberFormat(_lastlocation.getLatitude(), 2, 6);
            _text = _text + BA.ObjectToString(Common.Chr(mostCurrent._icsub._fieldseparator))
                    + Common.NumberFormat(_lastlocation.getLongitude(), 2, 6);
            _text = _text + BA.ObjectToString(Common.Chr(mostCurrent._icsub._fieldseparator))
                    + Common.NumberFormat(_lastlocation.getSpeed(), 1, 1);
            // Sets the process-wide date format, which stays in effect for any later DateTime.Date
            // call elsewhere in the process.
            DateTime.setDateFormat(mostCurrent._icsub._gpsdateformat);
            _text = _text + BA.ObjectToString(Common.Chr(mostCurrent._icsub._fieldseparator))
                    + DateTime.Date(_lastlocation.getTime());
            _text = _text + BA.ObjectToString(Common.Chr(mostCurrent._icsub._datetimeseparator))
                    + DateTime.Time(_lastlocation.getTime());
            _text = _text + BA.ObjectToString(Common.Chr(mostCurrent._icsub._fieldseparator))
                    + Common.NumberFormat(_lastlocation.getBearing(), 1, 1);
            _ret = _text + BA.ObjectToString(Common.Chr(mostCurrent._icsub._fieldseparator))
                    + Common.NumberFormat(_lastlocation.getAccuracy(), 1, 2);
        } else {
            _ret = "";
        }
        return _ret;
    }

    /**
     * Writes straight to the given socket's output stream, without the flag checks of _writebytes;
     * _httpget uses it on its own socket.
     */
    public static String _sendbytes(SocketWrapper _s, byte[] _data) throws Exception {
        AbsObjectWrapper.ConvertToWrapper(new File.OutputStreamWrapper(), _s.getOutputStream()).WriteBytes(_data, 0,
                _data.length);
        return "";
    }

    /**
     * One-byte message sent through _writebytes, so it is dropped while the connection is lost,
     * exiting or reconnecting.
     */
    public static String _sendpulse() throws Exception {
        _writebytes(new byte[] {_pulsebyte}, 0, 1);
        return "";
    }

    /**
     * The shown text is _icsub._notifyprefix, a space and the translated text, so an empty prefix
     * leaves a leading space. In foreground mode a notification is posted and the id it returns is
     * kept for the next call; otherwise a short toast is shown.
     */
    public static String _showmessage(String _showtext) throws Exception {
        _showtext = mostCurrent._icsub._notifyprefix + " " + mostCurrent._icsub._text(processBA, _showtext);
        if (_foregroundactive) {
            _notifyid = mostCurrent._icsub._sendnotify(processBA, _foregroundid, "", _showtext, "", "m", _notifyid);
        } else {
            Common.ToastMessageShow(BA.ObjectToCharSequence(_showtext), false);
        }
        return "";
    }

    /**
     * Blocks the calling thread with Thread.sleep, unlike Common.Sleep in the resumable subs,
     * which suspends the sub and returns to the runtime.
     */
    public static String _sleep(long _ms) throws Exception {
        _threadobj.RunMethod("sleep", new Object[] {_ms});
        return "";
    }

    /**
     * Resets the notification id, then, only while connected, tells the server the app is active
     * and enters the foreground when _useforeground is set. _foregroundactive becomes true even
     * when not connected, so _showmessage switches to notifications regardless.
     */
    public static String _startforeground() throws Exception {
        _notifyid = 0;
        if (_connectrecord.s.getConnected()) {
            _sendconnectionstate(true);
            if (_useforeground) {
                mostCurrent._service.StartForeground(_foregroundid,
                        _createnotification().getObject());
            }
        }
        _foregroundactive = true;
        return "";
    }

    /**
     * Starts location updates if they are not running; the awaited value is the string "1" when
     * updates are running afterwards and "0" otherwise.
     */
    public static Common.ResumableSubWrapper _startgps() throws Exception {
        ResumableSub_icStartGps rsub = new ResumableSub_icStartGps(null);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Clears the foreground flag, tells the server the app is inactive only when the socket is
     * connected, and leaves the foreground state only when _useforeground is set.
     */
    public static String _stopforeground() throws Exception {
        _foregroundactive = false;
        if (_connectrecord.s.getConnected()) {
            _sendconnectionstate(false);
        }
        if (_useforeground) {
            mostCurrent._service.StopForeground(_foregroundid);
        }
        return "";
    }

    /**
     * Removes updates only while they are running, so repeated calls do nothing.
     */
    public static String _stopgps() throws Exception {
        if (_locationupdating) {
            _fusedlocation.RemoveLocationUpdates();
            _locationupdating = false;
        }
        return "";
    }

    /**
     * Stops and releases the player only while music is flagged as playing and the player is
     * initialized; _playmusic reinitializes it before the next load.
     */
    public static String _stopmusic() throws Exception {
        if (_musicplaying) {
            _musicplaying = false;
            if (_player.IsInitialized()) {
                _player.Stop();
                _player.Release();
            }
        }
        return "";
    }

    public static String _sendclosing() throws Exception {
        // closing notice, then release the wake locks
        _writebytes(new byte[] {2, 15}, 0, 2);
        // The wake locks are released even when the closing notice itself was dropped by
        // _writebytes.
        Phone.PhoneWakeState.ReleasePartialLock();
        Phone.PhoneWakeState.ReleaseKeepAlive();
        return "";
    }

    /**
     * Sent only when _icsub._runmode equals _runmodeservice. Both messages are two bytes, with the
     * second byte 3 for active and 2 for inactive.
     */
    public static String _sendconnectionstate(boolean _active) throws Exception {
        if (mostCurrent._icsub._runmode == mostCurrent._icsub._runmodeservice) {
            if (_active) {
                _writebytes(new byte[] {2, 3}, 0, 2);
            } else {
                _writebytes(new byte[] {2, 2}, 0, 2);
            }
        }
        return "";
    }

    /**
     * Every message to the main socket passes here. Output is dropped without error while the
     * connection is lost, exiting or reconnecting.
     */
    public static String _writebytes(byte[] _data, int _offset, int _length) throws Exception {
        if (!_connectrecord.LostConnection && !_connectrecord.ExitSignal && !_connectrecord.InReconnect) {
            try {
                _outstream.WriteBytes(_data, _offset, _length);
            } catch (Exception e) {
                processBA.setLastException(e);
                // A failed write marks the connection lost, so the next check tick reconnects or
                // sets ExitSignal, and later writes are dropped until a successful reconnect
                // clears the flag.
                _connectrecord.LostConnection = true;
            }
        }
        return "";
    }

    /**
     * Starts a wait for _count bytes on the main stream; the awaited Boolean is true once enough
     * bytes are buffered, and false on timeout or exit.
     */
    public static Common.ResumableSubWrapper _icwaitbytes(int _count, int _ms) throws Exception {
        ResumableSub_icWaitBytes rsub = new ResumableSub_icWaitBytes(null, _count, _ms);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Creates default values and mostly uninitialized wrappers for the module's globals.
     * _connectrecord, _checktimer and _threadobj get their real setup later in _service_create.
     */
    public static String _process_globals() throws Exception {
        _connectrecord = new _connectrecord();
        _instream = new File.InputStreamWrapper();
        _outstream = new File.OutputStreamWrapper();
        _wakestate = new Phone.PhoneWakeState();
        _player = new MediaPlayerWrapper();
        _musicfile = "";
        _musicplaying = false;
        _phoneid = new Phone.PhoneId();
        _phoneevents = new PhoneEvents();
        _permissions = new RuntimePermissions();
        _lasttext = "";
        // Foreground mode is on by default.
        _useforeground = true;
        _screenoff = false;
        _foregroundactive = false;
        _gps = new GPS();
        _fusedlocation = new FusedLocationProviderWrapper();
        _locationupdating = false;
        _lastlocation = new LocationWrapper();
        _pulsebyte = -1;
        _foregroundid = Integer.MIN_VALUE;
        _notifyid = 0;
        _checktimer = new Timer();
        _httpmethod_retheader = 0;
        _httpmethod_headeronly = 1;
        _httpmethod_rettime = 2;
        _httpmethod_timeonly = 3;
        _httpmethod_headerfile = 4;
        _threadobj = new JavaObject();
        return "";
    }

    public static String _service_create() throws Exception {
        mostCurrent._service.AutomaticForegroundMode = 1;
        // Phone-state events use the "icPhone" prefix, which routes screen changes to
        // _icphone_screenoff and _icphone_screenon.
        _phoneevents.InitializeWithPhoneState(processBA, "icPhone", _phoneid);
        // The IsInitialized checks keep an existing connection record, thread handle and timer
        // when service_create is raised more than once in a process.
        if (!_connectrecord.IsInitialized) {
            _connectrecord.Initialize();
        }
        // The player is reinitialized on every create, unlike the guarded objects above.
        _player.Initialize();
        if (!_threadobj.IsInitialized()) {
            // InitializeStatic gives a handle to the Thread class itself, so _sleep can call the
            // static sleep method through it.
            _threadobj = _threadobj.InitializeStatic("java.lang.Thread");
        }
        if (!_checktimer.IsInitialized()) {
            // The "icCheckConnection" prefix routes the ticks to _iccheckconnection_tick, every
            // 3000 ms.
            _checktimer.Initialize(processBA, "icCheckConnection", 3000L);
        }
        return "";
    }

    public static String _service_destroy() throws Exception {
        // Stops location updates if they are running.
        _stopgps();
        return "";
    }

    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        // The start event delegates all start-up work to _icsub._startservice.
        mostCurrent._icsub._startservice(processBA);
        return "";
    }

    public static String _service_taskremoved() throws Exception {
        // Removing the app's task runs the full shutdown: timer off, closing notice, socket
        // closed, foreground and wake lock dropped.
        _stopservice();
        return "";
    }

    public static String _service_timeout(Map _extras) throws Exception {
        // A foreground timeout only drops the foreground state; the socket and timer are left as
        // they are.
        mostCurrent._service.StopForeground(_foregroundid);
        return "";
    }

    /**
     * Empty handlers named after the events awaited with WaitFor. The awaited value reaches the
     * waiting state machine as result[0], not through these bodies.
     */
    public static void _complete(boolean _result) throws Exception {}

    public static void _icreconnect_connected(boolean _ok) throws Exception {}

    public static void _icsocket_connected(boolean _ok) throws Exception {}

    /**
     * Bridge handshake on a fresh socket: state 0 wraps the streams and builds the packet, state 3
     * writes it and sleeps one second, state 13 reads one reply byte, and state 4 returns true
     * only when that byte is 1. Any exception in the write or read moves to state 11 and returns
     * false.
     */
    public static class ResumableSub_icAskBridge extends BA.ResumableSub {
        File.InputStreamWrapper _si = null;
        File.OutputStreamWrapper _so = null;
        byte[] _b = null;
        starter parent;
        SocketWrapper _s;
        String _bdata;

        public ResumableSub_icAskBridge(starter parent, SocketWrapper _s, String _bdata) {
            this.parent = parent;
            this._s = _s;
            this._bdata = _bdata;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // The outer loop turns an exception into a jump: while catchState is non-zero the
            // exception is recorded on processBA and the machine continues at that state; with
            // catchState 0 it propagates to the caller of resume.
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                _si = AbsObjectWrapper.ConvertToWrapper(
                                        new File.InputStreamWrapper(), _s.getInputStream());
                                _so = AbsObjectWrapper.ConvertToWrapper(
                                        new File.OutputStreamWrapper(), _s.getOutputStream());
                                // The packet comes from _icsub._buildpacket with the bridge data
                                // and _icsub._packettype; the same array is reused later as the
                                // one-byte reply buffer.
                                _b = starter.mostCurrent._icsub._buildpacket(starter.processBA, _bdata,
                                        starter.mostCurrent._icsub._packettype);
                                continue;
                            case 1:
                                // From here to the read, failures are caught into state 11, which
                                // returns false instead of throwing.
                                state = 12;
                                catchState = 11;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 11;
                                _so.WriteBytes(_b, 0, _b.length);
                                // The single reply byte is read after a fixed one-second wait. The
                                // reply overwrites _b[0], cleared first so that a connection closed
                                // without a reply is not taken for 1, and the test below checks for 1.
                                Common.Sleep(starter.processBA, this, 1000);
                                state = 13;
                                return;
                            case 4:
                                state = 9;
                                if (_b[0] == 1) {
                                    state = 6;
                                    continue;
                                }
                                state = 8;
                                continue;
                            case 6:
                                state = 9;
                                Common.ReturnFromResumableSub(this, true);
                                return;
                            case 8:
                                state = 9;
                                Common.ReturnFromResumableSub(this, false);
                                return;
                            case 9:
                                state = 12;
                                continue;
                            case 11:
                                state = 12;
                                // catchState is cleared before returning so that nothing after
                                // this point is caught again.
                                catchState = 0;
                                Common.ReturnFromResumableSub(this, false);
                                return;
                            case 12:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 13:
                                state = 4;
                                _b[0] = 0;
                                _si.ReadBytes(_b, 0, 1);
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    starter.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Connection record shared by the whole module through the static _connectrecord field.
     * Initialize marks it initialized, clears every flag and creates new socket and stream
     * wrappers.
     */
    public static class _connectrecord {
        public boolean ActiveFlag;
        public boolean AllowReconnect;
        /**
         * Stops the polling loops and the reconnect loop. It is set by shutdown, by read and wait
         * timeouts, by a failed reconnect and when reconnecting is not allowed, and cleared when
         * _connect registers a main socket.
         */
        public boolean ExitSignal;
        /**
         * True while _reconnect runs; it pauses the check tick and makes _writebytes drop output.
         */
        public boolean InReconnect;
        public boolean IsInitialized;
        /**
         * Set by a failed write or 120 s of silence; only a successful reconnect clears it.
         */
        public boolean LostConnection;
        /**
         * Time of the last received data or successful connection, as DateTime.getNow
         * milliseconds; the check tick compares against it.
         */
        public long ServerPulse;
        public AsyncStreams a;
        public String bData;
        public String link;
        public int port;
        public SocketWrapper s;

        public void Initialize() {
            IsInitialized = true;
            link = "";
            port = 0;
            bData = "";
            s = new SocketWrapper();
            a = new AsyncStreams();
            ServerPulse = 0L;
            LostConnection = false;
            AllowReconnect = false;
            InReconnect = false;
            ActiveFlag = false;
            ExitSignal = false;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Connects from a link of the form "port@host#bridge", where both the port part and the bridge
     * part are optional. A main connection is registered in _connectrecord; a non-main one is only
     * returned to the caller.
     */
    public static class ResumableSub_icConnect extends BA.ResumableSub {
        SocketWrapper _s = null;
        int _testpos = 0;
        int _port = 0;
        String _link = "";
        String _bdata = "";
        boolean _ok = false;
        starter parent;
        String _uselink;
        boolean _ismain;

        public ResumableSub_icConnect(starter parent, String _uselink, boolean _ismain) {
            this.parent = parent;
            this._uselink = _uselink;
            this._ismain = _ismain;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _s = new SocketWrapper();
                        _testpos = 0;
                        _port = 0;
                        _bdata = "";
                        _link = _uselink;
                        // "#" separates the bridge data from the address
                        _testpos = _link.indexOf("#");
                        continue;
                    case 1:
                        state = 4;
                        if (_testpos >= 0) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // Example: "3000@myhost#abc" splits into bridge data "abc" and link
                        // "3000@myhost".
                        _bdata = _link.substring(_testpos + 1);
                        _link = _link.substring(0, _testpos);
                        continue;
                    case 4:
                        state = 5;
                        // "port@host" form
                        _testpos = _link.indexOf("@");
                        continue;
                    case 5:
                        state = 10;
                        if (_testpos >= 0) {
                            state = 7;
                            continue;
                        }
                        state = 9;
                        continue;
                    case 7:
                        state = 10;
                        // The port text goes through Double.parseDouble and is truncated to int,
                        // so "3000" gives 3000; text that is not a number throws
                        // NumberFormatException out of resume.
                        _port = (int) Double.parseDouble(_link.substring(0, _testpos));
                        _link = _link.substring(_testpos + 1);
                        continue;
                    case 9:
                        state = 10;
                        // Without an "@" the default port 2020 is used.
                        _port = 2020;
                        continue;
                    case 10:
                        state = 11;
                        _testpos = _link.indexOf(".");
                        continue;
                    case 11:
                        state = 14;
                        if (_testpos < 0) {
                            state = 13;
                        }
                        continue;
                    case 13:
                        state = 14;
                        _link = _link + ".server.example";
                        continue;
                    case 14:
                        state = 15;
                        // Socket events use the "icSocket" prefix and the connect attempt times
                        // out after 10000 ms; the machine resumes in state 34 with the Boolean
                        // from icsocket_connected.
                        _s.Initialize("icSocket");
                        _s.Connect(starter.processBA, _link, _port, 10000);
                        Common.WaitFor("icsocket_connected", starter.processBA, this, _s);
                        state = 34;
                        return;
                    case 15:
                        state = 33;
                        if (_ok) {
                            state = 17;
                        }
                        continue;
                    case 17:
                        state = 18;
                        continue;
                    case 18:
                        state = 25;
                        if (_bdata.length() > 0) {
                            state = 20;
                        }
                        continue;
                    case 20:
                        state = 21;
                        // When bridge data is present, the bridge result replaces _ok, so a
                        // refused bridge fails the whole connect.
                        Common.WaitFor("complete", starter.processBA, this, starter._askbridge(_s, _bdata));
                        state = 35;
                        return;
                    case 21:
                        state = 24;
                        if (!_ok) {
                            state = 23;
                        }
                        continue;
                    case 23:
                        state = 24;
                        // A failed bridge waits 3 s before the socket is closed and Null returned.
                        Common.Sleep(starter.processBA, this, 3000);
                        state = 36;
                        return;
                    case 24:
                        state = 25;
                        continue;
                    case 25:
                        state = 32;
                        if (_ok) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 28;
                        continue;
                    case 28:
                        state = 31;
                        // Only a main connection is registered; _httpget passes false, so its
                        // sockets never touch the shared record or streams.
                        if (_ismain) {
                            state = 30;
                        }
                        continue;
                    case 30:
                        state = 31;
                        // Stamping the pulse keeps the next tick from measuring silence against an
                        // old time, clearing ExitSignal lets the polling loops run again, and the
                        // global streams are rebound to the new socket.
                        starter._connectrecord.ServerPulse = DateTime.getNow();
                        starter._connectrecord.bData = _bdata;
                        starter._connectrecord.link = _link;
                        starter._connectrecord.port = _port;
                        starter._connectrecord.s = _s;
                        starter._connectrecord.ExitSignal = false;
                        starter._instream = AbsObjectWrapper.ConvertToWrapper(
                                new File.InputStreamWrapper(), _s.getInputStream());
                        starter._outstream = AbsObjectWrapper.ConvertToWrapper(
                                new File.OutputStreamWrapper(), _s.getOutputStream());
                        continue;
                    case 31:
                        state = 32;
                        // On success the caller owns the open socket and must close it.
                        Common.ReturnFromResumableSub(this, _s);
                        return;
                    case 32:
                        state = 33;
                        continue;
                    case 33:
                        state = -1;
                        // Every failure path ends here: the socket is closed and Common.Null
                        // returned, which callers test as null.
                        _s.Close();
                        Common.ReturnFromResumableSub(this, Common.Null);
                        return;
                    case 34:
                        state = 15;
                        _ok = (Boolean) result[0];
                        continue;
                    case 35:
                        state = 21;
                        _ok = (Boolean) result[0];
                        continue;
                    case 36:
                        state = 24;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Hand-built HTTP GET on a socket from _connect. Depending on the flags it saves the body to a
     * file, returns the saved path, the header text or the Last-Modified text, and returns "" on
     * any failure.
     */
    public static class ResumableSub_icHttpGet extends BA.ResumableSub {
        _winrecord _aws = null;
        String _link = "";
        String _crc = "";
        String _dirname = "";
        String _filename = "";
        int _theflags = 0;
        Object _downloadobj = null;
        boolean _retheader = false;
        boolean _headeronly = false;
        boolean _rettime = false;
        boolean _timeonly = false;
        boolean _headerfile = false;
        int _testpos = 0;
        int _cpos = 0;
        int _theport = 0;
        String _hostname = "";
        String _pagename = "";
        String _header = "";
        byte[] _mb = null;
        byte[] _b = null;
        int _test = 0;
        int _crpos = 0;
        int _remainlen = 0;
        int _chunklen = 0;
        int _counter = 0;
        int _contentlen = 0;
        boolean _headerfinished = false;
        boolean _ischunk = false;
        String _modified = "";
        String _tem = "";
        String _ret = "";
        File.OutputStreamWrapper _o = null;
        SocketWrapper _s = null;
        String _thisdt = "";
        starter parent;
        Object[] _a;

        public ResumableSub_icHttpGet(starter parent, Object[] _a) {
            this.parent = parent;
            this._a = _a;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        // Argument layout: window record, link, checksum text, directory, file
                        // name and flags, in that order.
                        _aws = (_winrecord) _a[0];
                        _link = BA.ObjectToString(_a[1]);
                        _crc = BA.ObjectToString(_a[2]);
                        _dirname = BA.ObjectToString(_a[3]);
                        _filename = BA.ObjectToString(_a[4]);
                        _theflags = (int) BA.ObjectToNumber(_a[5]);
                        // Captures the record's current download object; the receive loop keeps
                        // going only while _aws.DownloadObj still equals it, so replacing that
                        // object stops this download at the next receive.
                        _downloadobj = _aws.DownloadObj;
                        _retheader = false;
                        _headeronly = false;
                        _rettime = false;
                        _timeonly = false;
                        _headerfile = false;
                        _testpos = 0;
                        _cpos = 0;
                        _theport = 0;
                        _hostname = "";
                        _pagename = "";
                        _header = "";
                        _retheader = starter.mostCurrent._icsub._hasflag(starter.processBA, _theflags,
                                starter._httpmethod_retheader);
                        _headeronly = starter.mostCurrent._icsub._hasflag(starter.processBA, _theflags,
                                starter._httpmethod_headeronly);
                        _rettime = starter.mostCurrent._icsub._hasflag(starter.processBA, _theflags,
                                starter._httpmethod_rettime);
                        _timeonly = starter.mostCurrent._icsub._hasflag(starter.processBA, _theflags,
                                starter._httpmethod_timeonly);
                        _headerfile = starter.mostCurrent._icsub._hasflag(starter.processBA, _theflags,
                                starter._httpmethod_headerfile);
                        continue;
                    case 1:
                        state = 4;
                        // Time-only forces a header-only request that returns the modification
                        // time and never the header.
                        if (_timeonly) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _headeronly = true;
                        _retheader = false;
                        _rettime = true;
                        continue;
                    case 4:
                        state = 7;
                        // Header-only cancels the header-file kind, so at most one of the two
                        // shapes the request below.
                        if (_headeronly) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        _headerfile = false;
                        continue;
                    case 7:
                        state = 8;
                        // split host name and page name
                        _testpos = _link.indexOf("/");
                        continue;
                    case 8:
                        state = 13;
                        // Example: "site:8080/a/b.txt" gives host "site:8080" and page "/a/b.txt";
                        // "site" alone gives page "/".
                        if (_testpos >= 0) {
                            state = 10;
                            continue;
                        }
                        state = 12;
                        continue;
                    case 10:
                        state = 13;
                        _hostname = _link.substring(0, _testpos);
                        _pagename = _link.substring(_testpos);
                        continue;
                    case 12:
                        state = 13;
                        _hostname = _link;
                        _pagename = "/";
                        continue;
                    case 13:
                        // The request kind passed to _icsub._buildheader is 1 for header-file, 2
                        // for header-only and 0 for a plain GET, replacing the caller's flags from
                        // here on.
                        state = 20;
                        if (_headerfile) {
                            state = 15;
                            continue;
                        }
                        if (_headeronly) {
                            state = 17;
                            continue;
                        }
                        state = 19;
                        continue;
                    case 15:
                        state = 20;
                        _theflags = 1;
                        continue;
                    case 17:
                        state = 20;
                        _theflags = 2;
                        continue;
                    case 19:
                        state = 20;
                        _theflags = 0;
                        continue;
                    case 20:
                        state = 21;
                        _header = starter.mostCurrent._icsub._buildheader(starter.processBA, _pagename, _hostname,
                                _crc, _theflags);
                        // A ":" in the host selects the port, which is then removed from the host;
                        // without one, port 80 is used.
                        _cpos = _hostname.indexOf(":");
                        continue;
                    case 21:
                        state = 26;
                        if (_cpos < 0) {
                            state = 23;
                            continue;
                        }
                        state = 25;
                        continue;
                    case 23:
                        state = 26;
                        _theport = 80;
                        continue;
                    case 25:
                        state = 26;
                        _theport = (int) Double.parseDouble(_hostname.substring(_cpos + 1));
                        _hostname = _hostname.substring(0, _cpos);
                        continue;
                    case 26:
                        state = 29;
                        // _connect expects "port@host", so "site:8080" becomes "8080@site" and
                        // "site" becomes "80@site". A host already containing "@" is passed on
                        // unchanged.
                        if (_hostname.indexOf("@") < 0) {
                            state = 28;
                        }
                        continue;
                    case 28:
                        state = 29;
                        _hostname = BA.NumberToString(_theport) + "@" + _hostname;
                        continue;
                    case 29:
                        state = 30;
                        _mb = new byte[0];
                        _b = new byte[0];
                        _test = 0;
                        _crpos = 0;
                        _remainlen = 0;
                        _chunklen = 0;
                        _counter = 0;
                        _contentlen = 0;
                        _headerfinished = false;
                        _ischunk = false;
                        _modified = "";
                        _tem = "";
                        _ret = "";
                        _o = new File.OutputStreamWrapper();
                        // Connects with _ismain false, so the main connection record and streams
                        // are left untouched.
                        Common.WaitFor("complete", starter.processBA, this, starter._connect(_hostname, false));
                        state = 126;
                        return;
                    case 30:
                        state = 125;
                        // A failed connect comes back as null and skips straight to returning "".
                        if (_s != null) {
                            state = 32;
                        }
                        continue;
                    case 32:
                        state = 33;
                        // The request is sent as UTF-8 through _sendbytes, which does not check
                        // the main connection's flags.
                        starter._sendbytes(_s, _header.getBytes("utf8"));
                        continue;
                    case 33:
                        state = 97;
                        // The receive loop stops when the download object was replaced or the main
                        // connection's ExitSignal is set.
                        if (_downloadobj.equals(_aws.DownloadObj) && !starter._connectrecord.ExitSignal) {
                            state = 35;
                        }
                        continue;
                    case 35:
                        state = 36;
                        // 30000 ms means up to 3000 polls of 10 ms each before an empty result.
                        Common.WaitFor("complete", starter.processBA, this, starter._receiveall(_s, 30000));
                        state = 127;
                        return;
                    case 36:
                        state = 41;
                        // An empty receive is treated as the end of the transfer and goes to
                        // closing.
                        if (_b.length > 0) {
                            state = 38;
                            continue;
                        }
                        state = 40;
                        continue;
                    case 38:
                        state = 41;
                        // New bytes are appended to _mb, which holds whatever has not been
                        // consumed yet, header or body.
                        _mb = starter.mostCurrent._icsub._appendbytes(starter.processBA, _mb, _b);
                        continue;
                    case 40:
                        state = 41;
                        state = 97;
                        continue;
                    case 41:
                        state = 74;
                        if (!_headerfinished) {
                            state = 43;
                        }
                        continue;
                    case 43:
                        state = 44;
                        // The header end is searched from the start of the whole buffer on each
                        // pass, so a marker split across two receives is still found.
                        _test = starter.mostCurrent._icsub._findheaderend(starter.processBA, _mb, 0,
                                starter.mostCurrent._icsub._headerendlen);
                        continue;
                    case 44:
                        state = 73;
                        if (_test >= 0) {
                            state = 46;
                        }
                        continue;
                    case 46:
                        state = 47;
                        _headerfinished = true;
                        // The end marker's length is added so the header text and the cut include
                        // the marker itself.
                        _test += starter.mostCurrent._icsub._headerendlen;
                        // The header is lower-cased so the field lookups below match any
                        // capitalization.
                        _header = Common.BytesToString(_mb, 0, _test, "utf8").toLowerCase();
                        _mb = starter.mostCurrent._icsub._cutbytes(starter.processBA, _mb, _test, -1);
                        continue;
                    case 47:
                        state = 62;
                        // A file is opened only for a body download with a non-empty file name;
                        // header-only and time-only requests never create one.
                        if (!_headeronly && !_timeonly && _filename.length() > 0) {
                            state = 49;
                        }
                        continue;
                    case 49:
                        state = 50;
                        _test = _header.indexOf("transfer-encoding:");
                        continue;
                    case 50:
                        state = 57;
                        if (_test >= 0) {
                            state = 52;
                        }
                        continue;
                    case 52:
                        state = 53;
                        _tem = _header.substring(_test);
                        continue;
                    case 53:
                        state = 56;
                        // Chunked mode is chosen only when "chunked" followed by CR LF appears
                        // after the transfer-encoding field.
                        if (_tem.indexOf("chunked" + starter.mostCurrent._icsub._crlf) >= 0) {
                            state = 55;
                        }
                        continue;
                    case 55:
                        state = 56;
                        _ischunk = true;
                        continue;
                    case 56:
                        state = 57;
                        continue;
                    case 57:
                        state = 58;
                        _test = _header.indexOf("content-length:");
                        continue;
                    case 58:
                        state = 61;
                        if (_test >= 0) {
                            state = 60;
                        }
                        continue;
                    case 60:
                        state = 61;
                        // 15 is the length of "content-length:". For "content-length: 1234" plus
                        // CR LF, the text up to the CR LF is " 1234", which Double.parseDouble
                        // trims and reads as 1234.
                        _test += 15;
                        _tem = _header.substring(_test);
                        _crpos = _tem.indexOf(starter.mostCurrent._icsub._crlf);
                        _contentlen = (int) Double.parseDouble(_tem.substring(0, _crpos));
                        continue;
                    case 61:
                        state = 62;
                        // The file is opened without append, so any existing file of that name is
                        // overwritten.
                        _o = File.OpenOutput(_dirname, _filename, false);
                        continue;
                    case 62:
                        state = 63;
                        _test = _header.indexOf("last-modified:");
                        continue;
                    case 63:
                        state = 66;
                        if (_test >= 0) {
                            state = 65;
                        }
                        continue;
                    case 65:
                        state = 66;
                        // 14 is the length of "last-modified:". The value is trimmed and
                        // upper-cased, since the header text was lower-cased above.
                        _test += 14;
                        _tem = _header.substring(_test);
                        _crpos = _tem.indexOf(starter.mostCurrent._icsub._crlf);
                        _modified = _tem.substring(0, _crpos).trim().toUpperCase();
                        continue;
                    case 66:
                        state = 69;
                        // With the return-header flag and an open file, the header bytes go into
                        // the file before the body; they are not added to _counter, so the length
                        // check below still compares body bytes only.
                        if (_o.IsInitialized() && _retheader) {
                            state = 68;
                        }
                        continue;
                    case 68:
                        state = 69;
                        _b = _header.getBytes("utf8");
                        _o.WriteBytes(_b, 0, _b.length);
                        continue;
                    case 69:
                        state = 72;
                        // A body download carries on to write the bytes left after the header;
                        // header-only and time-only requests close the socket at once.
                        if (!_headeronly && !_timeonly) {
                            continue;
                        }
                        state = 71;
                        continue;
                    case 71:
                        state = 72;
                        state = 97;
                        continue;
                    case 72:
                        state = 73;
                        continue;
                    case 73:
                        state = 74;
                        continue;
                    case 74:
                        state = 93;
                        // Body bytes are written only when a file is open; with no file, the
                        // received bytes just accumulate in _mb.
                        if (_o.IsInitialized() && _mb.length > 0) {
                            state = 76;
                        }
                        continue;
                    case 76:
                        state = 77;
                        continue;
                    case 77:
                        state = 92;
                        if (_ischunk) {
                            state = 79;
                            continue;
                        }
                        state = 91;
                        continue;
                    case 79:
                        state = 80;
                        _test = starter.mostCurrent._icsub._findbytes(starter.processBA, _mb, 0,
                                (short) starter.mostCurrent._icsub._chunkendlen);
                        continue;
                    case 80:
                        state = 89;
                        if (_test >= 0) {
                            state = 82;
                        }
                        continue;
                    case 82:
                        state = 83;
                        // Counts the bytes after the size line and its CR LF. The chunk is written
                        // only when this count covers the chunk plus its trailing CR LF.
                        _remainlen = _mb.length - _test - starter.mostCurrent._icsub._chunkendlen;
                        // The size text before the match is a hexadecimal number.
                        _chunklen = Integer.parseInt(Common.BytesToString(_mb, 0, _test, "utf8").trim(), 16);
                        continue;
                    case 83:
                        state = 88;
                        // A zero-length chunk ends the body, so the bytes counted are its whole
                        // length. Control jumps straight to closing the socket.
                        if (_chunklen == 0) {
                            state = 85;
                            continue;
                        }
                        // Example with a two-byte end marker: a buffer of "1a", CR LF, 26 data
                        // bytes, CR LF gives _test 2 and _chunklen 26; the chunk is written once
                        // _remainlen reaches 28, and the cut removes 2 + 2 + 26 + 2 = 32 bytes.
                        if (_remainlen >= _chunklen + starter.mostCurrent._icsub._chunkendlen) {
                            state = 87;
                        }
                        continue;
                    case 85:
                        state = 88;
                        // Setting _contentlen to the bytes written lets the length check after
                        // closing accept the finished chunked body.
                        _contentlen = _counter;
                        state = 97;
                        continue;
                    case 87:
                        state = 88;
                        // Chunk data starts past the CR LF that _findbytes matched and is followed
                        // by another CR LF. Only whole chunks are written, each one in _mb in
                        // turn; a partial chunk stays in _mb until the next receive adds to it.
                        _o.WriteBytes(_mb, _test + starter.mostCurrent._icsub._chunkendlen, _chunklen);
                        _counter += _chunklen;
                        _mb = starter.mostCurrent._icsub._cutbytes(starter.processBA, _mb,
                                _test + starter.mostCurrent._icsub._chunkendlen + _chunklen
                                        + starter.mostCurrent._icsub._chunkendlen, -1);
                        state = 79;
                        continue;
                    case 88:
                        state = 89;
                        continue;
                    case 89:
                        state = 92;
                        continue;
                    case 91:
                        state = 92;
                        // Without chunking every buffered byte is body, so all of it is written
                        // and counted, and the buffer is emptied.
                        _o.WriteBytes(_mb, 0, _mb.length);
                        _counter += _mb.length;
                        _mb = starter.mostCurrent._icsub._cutbytes(starter.processBA, _mb, _mb.length, -1);
                        continue;
                    case 92:
                        state = 93;
                        continue;
                    case 93:
                        state = 96;
                        // Once _counter reaches _contentlen, the loop stops. When no
                        // Content-Length header arrived, this is true after the first pass,
                        // because _contentlen stays 0. A chunked body runs to its zero-length
                        // chunk instead.
                        if (!_ischunk && _counter >= _contentlen) {
                            state = 95;
                        }
                        continue;
                    case 95:
                        state = 96;
                        state = 97;
                        continue;
                    case 96:
                        state = 33;
                        continue;
                    case 97:
                        state = 98;
                        // Every path that got a socket closes it here before any file handling.
                        _s.Close();
                        continue;
                    case 98:
                        state = 124;
                        if (_o.IsInitialized()) {
                            state = 100;
                            continue;
                        }
                        if (_headerfinished) {
                            state = 117;
                        }
                        continue;
                    case 100:
                        state = 101;
                        // The file is closed before its time is set or it is deleted.
                        _o.Close();
                        continue;
                    case 101:
                        state = 115;
                        // The file is kept only when the byte count equals Content-Length exactly;
                        // otherwise it is deleted. A chunked body sets _contentlen at its
                        // zero-length chunk.
                        if (_counter == _contentlen) {
                            state = 103;
                            continue;
                        }
                        state = 114;
                        continue;
                    case 103:
                        state = 104;
                        continue;
                    case 104:
                        state = 107;
                        if (_modified.length() > 0) {
                            state = 106;
                        }
                        continue;
                    case 106:
                        state = 107;
                        // The first four characters of the upper-cased value are dropped (for the
                        // usual HTTP date form, the weekday and comma); _icsub._parsedate converts
                        // the rest, and the file time is set after switching the process-wide date
                        // format to _icsub._httpdateformat.
                        _thisdt = starter.mostCurrent._icsub._parsedate(starter.processBA, _modified.substring(4));
                        DateTime.setDateFormat(starter.mostCurrent._icsub._httpdateformat);
                        starter.mostCurrent._icsub._setfiletime(starter.processBA, _dirname, _filename,
                                DateTime.DateParse(_thisdt));
                        continue;
                    case 107:
                        state = 112;
                        // On success the result is the modification text when it was asked for,
                        // and otherwise the full path from File.Combine.
                        if (_rettime) {
                            state = 109;
                            continue;
                        }
                        state = 111;
                        continue;
                    case 109:
                        state = 112;
                        _ret = _modified;
                        continue;
                    case 111:
                        state = 112;
                        _ret = File.Combine(_dirname, _filename);
                        continue;
                    case 112:
                        state = 115;
                        continue;
                    case 114:
                        state = 115;
                        // A body whose byte count differs from the expected length is deleted, and
                        // the result stays "".
                        File.Delete(_dirname, _filename);
                        continue;
                    case 115:
                        state = 124;
                        continue;
                    case 117:
                        state = 118;
                        continue;
                    case 118:
                        state = 123;
                        // Without a file, a finished header still gives a result: the modification
                        // text for time-only, the lower-cased header for header-only, and ""
                        // otherwise.
                        if (_timeonly) {
                            state = 120;
                            continue;
                        }
                        if (_headeronly) {
                            state = 122;
                        }
                        continue;
                    case 120:
                        state = 123;
                        _ret = _modified;
                        continue;
                    case 122:
                        state = 123;
                        _ret = _header;
                        continue;
                    case 123:
                        state = 124;
                        continue;
                    case 124:
                        state = 125;
                        continue;
                    case 125:
                        state = -1;
                        // The result is "" on every failure path, including a failed connect and a
                        // header that never finished.
                        Common.ReturnFromResumableSub(this, _ret);
                        return;
                    case 126:
                        state = 30;
                        _s = (SocketWrapper) result[0];
                        continue;
                    case 127:
                        state = 36;
                        _b = (byte[]) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Sets up the fused location provider once, then polls IsConnected once a second until it
     * connects or the counter passes 15.
     */
    public static class ResumableSub_icInitGps extends BA.ResumableSub {
        int _counter = 0;
        starter parent;

        public ResumableSub_icInitGps(starter parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _counter = 0;
                        continue;
                    case 1:
                        state = 4;
                        if (!starter._fusedlocation.IsInitialized()) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // Provider events use the "icGPS" prefix, which routes fixes to
                        // _icgps_locationchanged.
                        starter._fusedlocation.Initialize(starter.processBA, "icGPS");
                        starter._fusedlocation.Connect();
                        continue;
                    case 4:
                        state = 11;
                        if (!starter._fusedlocation.IsConnected()) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        Common.Sleep(starter.processBA, this, 1000);
                        state = 12;
                        return;
                    case 7:
                        state = 10;
                        // The counter rises after each one-second wait, so the sixteenth wait
                        // makes it 16 and ends the polling: at most 16 s.
                        if (_counter > 15) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        state = 11;
                        continue;
                    case 10:
                        state = 4;
                        continue;
                    case 11:
                        state = -1;
                        // Reports the provider's connection state at the moment polling ends,
                        // whether it connected or gave up.
                        Common.ReturnFromResumableSub(this, starter._fusedlocation.IsConnected());
                        return;
                    case 12:
                        state = 7;
                        _counter++;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Polls a socket's input every 10 ms until some bytes are buffered, then reads exactly that
     * many and returns them.
     */
    public static class ResumableSub_icReceiveAll extends BA.ResumableSub {
        int _bs = 0;
        byte[] _b = null;
        File.InputStreamWrapper _si = null;
        starter parent;
        SocketWrapper _s;
        int _ms;

        public ResumableSub_icReceiveAll(starter parent, SocketWrapper _s, int _ms) {
            this.parent = parent;
            this._s = _s;
            this._ms = _ms;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _bs = 0;
                        _b = new byte[0];
                        _si = AbsObjectWrapper.ConvertToWrapper(
                                new File.InputStreamWrapper(), _s.getInputStream());
                        continue;
                    case 1:
                        state = 6;
                        if (_ms == 0) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        // An _ms of 0 means 6000 polls, about 60 s; otherwise _ms / 10 polls, so
                        // 30000 gives 3000.
                        _ms = 6000;
                        continue;
                    case 5:
                        state = 6;
                        _ms = _ms / 10;
                        continue;
                    case 6:
                        state = 13;
                        // The loop also ends as soon as the main connection's ExitSignal is set,
                        // returning whatever _b holds, which is still empty.
                        if (_ms > 0 && !starter._connectrecord.ExitSignal) {
                            state = 8;
                        }
                        continue;
                    case 8:
                        state = 9;
                        Common.Sleep(starter.processBA, this, 10);
                        state = 14;
                        return;
                    case 9:
                        state = 12;
                        if (_bs > 0) {
                            state = 11;
                        }
                        continue;
                    case 11:
                        state = 12;
                        _b = new byte[_bs];
                        _si.ReadBytes(_b, 0, _bs);
                        // Any successful read refreshes the shared ServerPulse, even when the
                        // socket is not the main one.
                        starter._connectrecord.ServerPulse = DateTime.getNow();
                        state = 13;
                        continue;
                    case 12:
                        state = 6;
                        _ms--;
                        continue;
                    case 13:
                        state = -1;
                        // Returns the first non-empty batch read, or the empty array after a
                        // timeout or exit.
                        Common.ReturnFromResumableSub(this, _b);
                        return;
                    case 14:
                        state = 9;
                        _bs = _si.BytesAvailable();
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Reconnects the main connection in place. Each attempt closes the old socket, connects to the
     * recorded link and port, runs the bridge handshake when bridge data exists, then sends an
     * 8-byte resume request and expects a reply containing "RESU". Only a connect failure or an
     * exception retries, after 10 s; any other outcome ends the loop.
     */
    public static class ResumableSub_icReconnect extends BA.ResumableSub {
        boolean _retry = false;
        SocketWrapper _s = null;
        boolean _ok = false;
        File.InputStreamWrapper _i = null;
        File.OutputStreamWrapper _o = null;
        ByteConverter _bc = null;
        byte[] _b = null;
        starter parent;

        public ResumableSub_icReconnect(starter parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // Set first so that the check tick and _writebytes stand aside for
                                // the whole reconnect.
                                starter._connectrecord.InReconnect = true;
                                _retry = false;
                                _s = new SocketWrapper();
                                continue;
                            case 1:
                                state = 36;
                                // The loop runs until ExitSignal is set; if it is set on entry or
                                // between attempts, the machine goes straight to the failure
                                // report.
                                if (!starter._connectrecord.ExitSignal) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                _retry = false;
                                // The old socket is closed before each attempt, so the old streams
                                // no longer carry data.
                                starter._connectrecord.s.Close();
                                // Reconnect events use the "icReconnect" prefix, with a 10000 ms
                                // connect timeout; the Boolean result arrives in state 42.
                                _s.Initialize("icReconnect");
                                _s.Connect(starter.processBA, starter._connectrecord.link,
                                        starter._connectrecord.port, 10000);
                                Common.WaitFor("icreconnect_connected", starter.processBA, this, _s);
                                state = 42;
                                return;
                            case 4:
                                state = 30;
                                if (_ok) {
                                    state = 6;
                                    continue;
                                }
                                state = 29;
                                continue;
                            case 6:
                                state = 7;
                                _i = AbsObjectWrapper.ConvertToWrapper(
                                        new File.InputStreamWrapper(), _s.getInputStream());
                                _o = AbsObjectWrapper.ConvertToWrapper(
                                        new File.OutputStreamWrapper(), _s.getOutputStream());
                                _bc = new ByteConverter();
                                // One 8-byte buffer serves both the outgoing resume request and
                                // the 4-byte reply.
                                _b = new byte[8];
                                continue;
                            case 7:
                                state = 27;
                                catchState = 26;
                                state = 9;
                                continue;
                            case 9:
                                state = 10;
                                catchState = 26;
                                continue;
                            case 10:
                                state = 13;
                                // The bridge handshake is repeated only when the original
                                // connection used bridge data; its result replaces _ok.
                                if (starter._connectrecord.bData.length() > 0) {
                                    state = 12;
                                }
                                continue;
                            case 12:
                                state = 13;
                                Common.WaitFor("complete", starter.processBA, this,
                                        starter._askbridge(_s, starter._connectrecord.bData));
                                state = 43;
                                return;
                            case 13:
                                state = 24;
                                // A false _ok here, from a refused bridge, leaves _retry false, so
                                // the attempt ends as a failed reconnect with no retry.
                                if (_ok) {
                                    state = 15;
                                }
                                continue;
                            case 15:
                                state = 16;
                                _ok = false;
                                // "RECO" followed by the reconnect code, little endian
                                _bc.setLittleEndian(true);
                                _bc.ArrayCopy("RECO".getBytes("UTF8"), 0, _b, 0, 4);
                                _bc.ArrayCopy(_bc.IntsToBytes(new int[] {starter.mostCurrent._icsub._reconnectcode}),
                                        0, _b, 4, 4);
                                _o.WriteBytes(_b, 0, 8);
                                Common.Sleep(starter.processBA, this, 1000);
                                state = 44;
                                return;
                            case 16:
                                state = 23;
                                // The reply is read after a one-second wait; fewer than 4 bytes
                                // means no resume and, with _retry false, a failed reconnect.
                                if (_i.ReadBytes(_b, 0, 4) == 4) {
                                    state = 18;
                                }
                                continue;
                            case 18:
                                state = 19;
                                continue;
                            case 19:
                                state = 22;
                                // Any 4-byte reply other than one containing "RESU" also ends as a
                                // failure, not a retry.
                                if (Common.BytesToString(_b, 0, 4, "UTF8").indexOf("RESU") >= 0) {
                                    state = 21;
                                }
                                continue;
                            case 21:
                                state = 22;
                                // On success the global streams and the recorded socket switch to
                                // the new connection.
                                starter._instream = AbsObjectWrapper.ConvertToWrapper(
                                        new File.InputStreamWrapper(), _s.getInputStream());
                                starter._outstream = AbsObjectWrapper.ConvertToWrapper(
                                        new File.OutputStreamWrapper(), _s.getOutputStream());
                                starter._connectrecord.s = _s;
                                _ok = true;
                                state = 36;
                                continue;
                            case 22:
                                state = 23;
                                continue;
                            case 23:
                                state = 24;
                                continue;
                            case 24:
                                state = 27;
                                continue;
                            // Any exception inside the handshake closes the new socket and is
                            // turned into a retry, not a failure.
                            case 26:
                                state = 27;
                                catchState = 0;
                                _s.Close();
                                _retry = true;
                                continue;
                            case 27:
                                state = 30;
                                catchState = 0;
                                continue;
                            case 29:
                                state = 30;
                                // A failed connect is the ordinary case that retries.
                                _retry = true;
                                continue;
                            case 30:
                                state = 35;
                                if (_retry) {
                                    state = 32;
                                    continue;
                                }
                                state = 34;
                                continue;
                            case 32:
                                state = 35;
                                // Before retrying, a message is shown and the machine waits 10 s,
                                // then goes back to the ExitSignal check.
                                starter._showmessage("Connection lost");
                                Common.Sleep(starter.processBA, this, 10000);
                                state = 45;
                                return;
                            case 34:
                                state = 35;
                                _ok = false;
                                state = 36;
                                continue;
                            case 35:
                                state = 1;
                                continue;
                            case 36:
                                state = 41;
                                if (!_ok) {
                                    state = 38;
                                    continue;
                                }
                                state = 40;
                                continue;
                            case 38:
                                state = 41;
                                starter._showmessage("Failed to reconnect");
                                _s.Close();
                                // A failed reconnect sets ExitSignal, which ends the polling
                                // loops; the check tick, which also sees LostConnection still set,
                                // sets it again on later ticks.
                                starter._connectrecord.ExitSignal = true;
                                continue;
                            case 40:
                                state = 41;
                                starter._showmessage("Reconnect Ok");
                                // The server is told the current foreground state again, because
                                // the new connection has no record of it. The flags that make
                                // _writebytes drop bytes are cleared first.
                                starter._connectrecord.LostConnection = false;
                                starter._connectrecord.InReconnect = false;
                                starter._sendconnectionstate(starter._foregroundactive);
                                // The pulse is restamped so the next tick does not measure silence
                                // from before the reconnect.
                                starter._connectrecord.ActiveFlag = true;
                                starter._connectrecord.ServerPulse = DateTime.getNow();
                                continue;
                            case 41:
                                state = -1;
                                // InReconnect is cleared on both outcomes, so the check tick acts
                                // again from its next run.
                                starter._connectrecord.InReconnect = false;
                                continue;
                            case 42:
                                state = 4;
                                _ok = (Boolean) result[0];
                                continue;
                            case 43:
                                state = 13;
                                _ok = (Boolean) result[0];
                                continue;
                            case 44:
                                state = 16;
                                continue;
                            case 45:
                                state = 35;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    starter.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Starts updates through _icInitGps when they are not already running, then reports whether
     * they run.
     */
    public static class ResumableSub_icStartGps extends BA.ResumableSub {
        boolean _result = false;
        starter parent;

        public ResumableSub_icStartGps(starter parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 8;
                        if (!starter._locationupdating) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        Common.WaitFor("complete", starter.processBA, this, starter._initgps());
                        state = 15;
                        return;
                    case 4:
                        state = 7;
                        if (_result) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        // Updates start only when the provider connected; otherwise
                        // _locationupdating stays false and the result is "0".
                        starter._fusedlocation.RequestLocationUpdates(starter._createlocationrequest().getObject());
                        starter._locationupdating = true;
                        continue;
                    case 7:
                        state = 8;
                        continue;
                    case 8:
                        state = 9;
                        // _lastlocation is reset on every call, even when updates were already
                        // running, so no fix from before this call is reported.
                        starter._lastlocation = new LocationWrapper();
                        continue;
                    case 9:
                        state = 14;
                        if (starter._locationupdating) {
                            state = 11;
                            continue;
                        }
                        state = 13;
                        continue;
                    case 11:
                        state = 14;
                        Common.ReturnFromResumableSub(this, "1");
                        return;
                    case 13:
                        state = 14;
                        Common.ReturnFromResumableSub(this, "0");
                        return;
                    case 14:
                        state = -1;
                        continue;
                    case 15:
                        state = 4;
                        _result = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Polls the main input stream every 10 ms until _count bytes are buffered, without reading
     * them.
     */
    public static class ResumableSub_icWaitBytes extends BA.ResumableSub {
        boolean _ok = false;
        starter parent;
        int _count;
        int _ms;

        public ResumableSub_icWaitBytes(starter parent, int _count, int _ms) {
            this.parent = parent;
            this._count = _count;
            this._ms = _ms;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _ok = false;
                        continue;
                    case 1:
                        state = 6;
                        if (_ms == 0) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        // An _ms of 0 means 6000 polls, about 60 s; otherwise _ms / 10 polls, so
                        // 500 gives 50.
                        _ms = 6000;
                        continue;
                    case 5:
                        state = 6;
                        _ms = _ms / 10;
                        continue;
                    case 6:
                        state = 17;
                        // An ExitSignal already set on entry returns false at once.
                        if (!starter._connectrecord.ExitSignal) {
                            state = 8;
                        }
                        continue;
                    case 8:
                        state = 9;
                        continue;
                    case 9:
                        state = 12;
                        if (starter._instream.BytesAvailable() >= _count) {
                            state = 11;
                        }
                        continue;
                    case 11:
                        state = 12;
                        _ok = true;
                        state = 17;
                        continue;
                    case 12:
                        state = 13;
                        _ms--;
                        continue;
                    case 13:
                        state = 16;
                        if (_ms == 0) {
                            state = 15;
                        }
                        continue;
                    case 15:
                        state = 16;
                        // Running out of polls sets the shared ExitSignal, which also stops the
                        // other polling loops and the reconnect loop.
                        starter._connectrecord.ExitSignal = true;
                        state = 17;
                        continue;
                    case 16:
                        state = 6;
                        Common.Sleep(starter.processBA, this, 10);
                        state = 18;
                        return;
                    case 17:
                        state = -1;
                        Common.ReturnFromResumableSub(this, _ok);
                        return;
                    case 18:
                        state = 6;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Record of two integers and a name; Initialize zeroes them, empties the name and sets
     * IsInitialized, and toString uses the runtime's BA.TypeToString.
     */
    public static class _htmlpic {
        public boolean IsInitialized;
        public int ww;
        public int hh;
        public String picname;

        public void Initialize() {
            IsInitialized = true;
            ww = 0;
            hh = 0;
            picname = "";
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Record holding a _winrecord and three strings. Initialize constructs a new _winrecord but
     * does not initialize it.
     */
    public static class _dl {
        public boolean IsInitialized;
        public _winrecord aws;
        public String Link;
        public String FileDT;
        public String TheFile;

        public void Initialize() {
            IsInitialized = true;
            aws = new _winrecord();
            Link = "";
            FileDT = "";
            TheFile = "";
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Record holding a view wrapper, an integer and a timer; Initialize creates the wrappers
     * without initializing them.
     */
    public static class _imeo {
        public boolean IsInitialized;
        public ConcreteViewWrapper v;
        public int dh;
        public Timer t;

        public void Initialize() {
            IsInitialized = true;
            v = new ConcreteViewWrapper();
            dh = 0;
            t = new Timer();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Record of four integers, all zeroed by Initialize.
     */
    public static class _xywh {
        public boolean IsInitialized;
        public int X;
        public int Y;
        public int W;
        public int h;

        public void Initialize() {
            IsInitialized = true;
            X = 0;
            Y = 0;
            W = 0;
            h = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Large settings and state record; Initialize gives every field a zero, false or empty default
     * and creates wrapper objects without initializing them.
     */
    public static class _pprecord {
        public boolean IsInitialized;
        public int PrintX;
        public int PrintY;
        public int LSpace;
        public int CSpace;
        public int CmdLtd;
        public int DCType;
        public int WW;
        public int HH;
        public int SaveEFH;
        public int SaveEFW;
        public int EFW;
        public int EFH;
        public int CFW;
        public int CFH;
        public int BCo;
        public String ChnFace;
        public String EngFace;
        public int LeftMargin;
        public int TopMargin;
        public int Printwidth;
        public int PrintLength;
        public int TextColor;
        public int TextBColor;
        public double HScale;
        public double VScale;
        public boolean AdjPicX;
        public boolean AdjPicY;
        public boolean AdjPrintX;
        public boolean AdjPrintY;
        public boolean CenterX;
        public boolean CenterY;
        public boolean CenterLine;
        public boolean PageStarted;
        public boolean PageEnded;
        public boolean NoOutput;
        public boolean AutoPicPath;
        public boolean AutoMail;
        public boolean TableStarted;
        public boolean LastIsBlank;
        public boolean LastIsName;
        public boolean HtmlOff;
        public boolean HtmlImgOff;
        public boolean HtmlBorder;
        public boolean HtmlForExcel;
        public boolean HtmlNoChinese;
        public String HtmlLast;
        public List HtmlXms;
        public boolean FixCenter;
        public boolean Oriented;
        public boolean LFBack;
        public boolean LFHalf;
        public int LFExtra;
        public boolean SelectAll;
        public boolean UsePDF;
        public boolean JpgFirst;
        public int TotalDoc;
        public int ThisDoc;
        public int TotalCopy;
        public int ThisCopy;
        public int TotalPage;
        public int ThisPage;
        public String CopyName;
        public String PageSerial;
        public String[] DocPage;
        public int FromP;
        public int ToP;
        public String MailFrom;
        public String MailTo;
        public String Subject;
        public String MainFile;
        public String Text;
        public String Field;
        public String Buffer;
        public String PrintPara;
        public String PicPath;
        public int NameAtLine;
        public int CurrentLine;
        public int CharWidth;
        public int TotalField;
        public byte[] FieldBCo;
        public String PicName;
        public CanvasWrapper.BitmapWrapper MainBmp;
        public PdfDocumentWrapper pdf;
        public _winrecord ppws;

        public void Initialize() {
            IsInitialized = true;
            PrintX = 0;
            PrintY = 0;
            LSpace = 0;
            CSpace = 0;
            CmdLtd = 0;
            DCType = 0;
            WW = 0;
            HH = 0;
            SaveEFH = 0;
            SaveEFW = 0;
            EFW = 0;
            EFH = 0;
            CFW = 0;
            CFH = 0;
            BCo = 0;
            ChnFace = "";
            EngFace = "";
            LeftMargin = 0;
            TopMargin = 0;
            Printwidth = 0;
            PrintLength = 0;
            TextColor = 0;
            TextBColor = 0;
            HScale = 0.0;
            VScale = 0.0;
            AdjPicX = false;
            AdjPicY = false;
            AdjPrintX = false;
            AdjPrintY = false;
            CenterX = false;
            CenterY = false;
            CenterLine = false;
            PageStarted = false;
            PageEnded = false;
            NoOutput = false;
            AutoPicPath = false;
            AutoMail = false;
            TableStarted = false;
            LastIsBlank = false;
            LastIsName = false;
            HtmlOff = false;
            HtmlImgOff = false;
            HtmlBorder = false;
            HtmlForExcel = false;
            HtmlNoChinese = false;
            HtmlLast = "";
            HtmlXms = new List();
            FixCenter = false;
            Oriented = false;
            LFBack = false;
            LFHalf = false;
            LFExtra = 0;
            SelectAll = false;
            UsePDF = false;
            JpgFirst = false;
            TotalDoc = 0;
            ThisDoc = 0;
            TotalCopy = 0;
            ThisCopy = 0;
            TotalPage = 0;
            ThisPage = 0;
            CopyName = "";
            PageSerial = "";
            // Arrays.fill over a zero-length array does nothing, so DocPage starts empty and must
            // be replaced by a larger array before any page is stored.
            Arrays.fill(DocPage = new String[0], "");
            FromP = 0;
            ToP = 0;
            MailFrom = "";
            MailTo = "";
            Subject = "";
            MainFile = "";
            Text = "";
            Field = "";
            Buffer = "";
            PrintPara = "";
            PicPath = "";
            NameAtLine = 0;
            CurrentLine = 0;
            CharWidth = 0;
            TotalField = 0;
            // Seven zero bytes.
            FieldBCo = new byte[7];
            PicName = "";
            MainBmp = new CanvasWrapper.BitmapWrapper();
            pdf = new PdfDocumentWrapper();
            // Constructed only; calling Initialize on the nested record here would not recurse,
            // since only construction happens.
            ppws = new _winrecord();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Large record whose Initialize resets every field to a zero, false or empty default.
     * DownloadObj is the download token that _httpget compares against.
     */
    public static class _winrecord {
        public boolean IsInitialized;
        public int No;
        public int PNo;
        public _winrecord pws;
        public _winrecord VisitWS;
        public int Typed;
        public int Remark;
        public int SaveRemark;
        public int BCoNo;
        public int TextFCoNo;
        public int TextBCoNo;
        public int KeyWordFCoNo;
        public int IgnoreFCoNo;
        public int RemarkFCoNo;
        public int SpecialFCoNo;
        public TypefaceWrapper FontO;
        public TypefaceWrapper FontSO;
        public int FontT;
        public float FontW;
        public float FontH;
        public float FontCW;
        public float FontEW;
        public float FontEY;
        public float FontCY;
        public float FontEH;
        public float FontCH;
        public float FontES;
        public float FontCS;
        public float FontWW;
        public float FontRH;
        public float FontSH;
        public float FontLineGap;
        public float FontColumnGap;
        public boolean FontTall;
        public boolean FixChinese;
        public boolean FixEnglish;
        public int TopMargin;
        public int LeftMargin;
        public int BottomMargin;
        public int RightMargin;
        public int RMarginChr;
        public int LineSpace;
        public int ColumnSpace;
        public int CursorX;
        public int CursorY;
        public int CursorL;
        public int CursorC;
        public int CaretWidth;
        public int CaretHeight;
        public boolean CaretOn;
        public boolean CaretVisible;
        public boolean NoKeypad;
        public boolean Modified;
        public int IMECtrl;
        public boolean EditBox;
        public boolean WebView;
        public boolean Scanner;
        public boolean ImageView;
        public boolean NoDraw;
        public int CaretCo;
        public int CaretPos;
        public ConcreteViewWrapper hView;
        public CanvasWrapper hCanvas;
        public B4XViewWrapper hEdit;
        public PanelWrapper hFrame;
        public BitmapDrawable hBackground;
        public LabelWrapper TitleV;
        public int TitleRX;
        public int TitleRY;
        public int TitleH;
        public int TitleX;
        public int TitleY;
        public int TitleFH;
        public int TitleFW;
        public int TitleFCoNo;
        public int TitleBCoNo;
        public int TitleFCoNo1;
        public int TitleBCoNo1;
        public String TitleText;
        public boolean UniTitle;
        public boolean TitleTrans;
        public boolean MaskFrame;
        public int FrameWidth;
        public int FrameColor;
        public int CornerSize;
        public int[] VertLine;
        public int VLCount;
        public int LineCo;
        public int LineLines;
        public int BarY;
        public int BarW;
        public int BarH;
        public int BarColor;
        public int VisitAdjL;
        public int VisitAdjT;
        public int VisitAdjR;
        public int VisitAdjB;
        public boolean NoVisit;
        public int IconX;
        public int IconY;
        public int IconW;
        public int IconH;
        public String IconName;
        public int IconCounter;
        public boolean IconRotate;
        public boolean IconNoAdjW;
        public boolean IconNoAdjH;
        public boolean IconNoAdjXY;
        public Object DownloadObj;
        public int ScrollNo;
        public int ScrollX;
        public int ScrollMinX;
        public int ScrollMaxX;
        public int ScrollLastX;
        public int MaxScrollX;
        public int ScrollY;
        public int ScrollMinY;
        public int ScrollMaxY;
        public int ScrollLastY;
        public int MaxScrollY;
        public int ScrollCount;
        public int LeftGap;
        public int TopGap;
        public int RightGap;
        public int BottomGap;
        public boolean HaveHScroll;
        public boolean HaveVScroll;
        public boolean ScrollHorzDisabled;
        public boolean ScrollVertDisabled;
        public boolean BigChild;
        public boolean PenStyle;
        public float PenWidth;
        public int PenColor;
        public float PenCornerSize;
        public int FocusColorMouse;
        public int FocusColorTouch;
        public int FocusType;
        public int SynchNo;
        public int StateFlag;
        public int Enabled;
        public int FlashFlag;
        public String KeySet;
        public String EscSet;
        public String EditString;
        public String Tooltip;
        public int ReceiverNo;
        public float MoveMul;
        public int AllowSlip;
        public int PenDrawing;
        public int LastX;
        public int LastY;
        public int DrawColor;
        public int JianFan;
        public int MsgCounter;
        public int TextWidth;
        public int TextLines;
        public int AnchorFlags;
        public boolean IsControl;
        public boolean IsFocus;
        public boolean KeepBackground;
        public boolean KeepLine;
        public boolean UseLC;
        public boolean AutoAction;
        public boolean WebExt;
        public boolean NoAudit;
        public boolean AllowHScroll;
        public boolean AllowVScroll;
        public boolean WaitDownload;
        public boolean Notified;
        public boolean TimerOn;
        public boolean BigIcon;
        public boolean Checked;
        public boolean MarkRefresh;
        public boolean NoBackground;
        public boolean ImeFlag;
        public boolean SamePos;
        public boolean MoveHalfLine;
        public boolean MoveHalfColumn;
        public boolean UpdateChild;
        public boolean UpdateImage;
        public boolean DisableTop;
        public boolean InEnum;
        public boolean Framed;
        public boolean NoCorner;
        public boolean StrChanged;
        public boolean MustRedraw;
        public boolean InRedraw;
        public boolean InDrawing;
        public boolean PixChanged;
        public boolean UseScroll;
        public boolean NoUserMove;
        public boolean FullFontHeight;
        public boolean HaveSelect;
        public boolean HaveUndo;
        public boolean HaveRecord;
        public boolean UseDouble;
        public boolean SecretMode;
        public boolean KeySetFlag;
        public boolean ClearGraphics;
        public boolean SkipSpace;
        public boolean NoDrawUnder;
        public boolean ForEdit;
        public boolean UseLineDraw;
        public boolean NoLF;
        public boolean Scaled;
        public boolean Hidden;
        public boolean HaveUnder;
        public boolean GridElement;
        public boolean GridParent;
        public boolean CenterChild;
        public boolean MatchBottom;
        public boolean UTF8;
        public boolean MatchPicSize;
        public boolean UseFontLine;
        public boolean KeepTotalLine;
        public int UnderLineAdd;
        public boolean UnderLineAddPC;
        public int UnderLineAddLine;
        public boolean UnderLineAddLinePC;
        public int UnderLineAddShift;
        public boolean UnderLineAddShiftPC;
        public int OverLineAdd;
        public boolean OverLineAddPC;
        public int OverLineAddLine;
        public boolean OverLineAddLinePC;
        public int OverLineAddShift;
        public boolean OverLineAddShiftPC;
        public int StrikeOutAdd;
        public boolean StrikeOutAddPC;
        public int StrikeOutAddLine;
        public boolean StrikeOutAddLinePC;
        public int StrikeOutAddShift;
        public boolean StrikeOutAddShiftPC;
        public int TotalView;
        public int FlagsView;
        public int PageView;
        public boolean StateView;
        public int CurZoom;
        public int MinZoom;
        public int MaxZoom;
        public int TouchX;
        public int TouchY;
        public JavaObject ScaleDetector;
        public float PrevSpan;
        public BitmapDrawable ImageBmp;
        public _pprecord pp;
        public String LinkFile;
        public int LinkFileNo;
        public String CmdStr;
        public int TNo;
        public int X;
        public int Y;
        public int W;
        public int h;
        public int TC;
        public int TL;
        public CanvasWrapper.RectWrapper ClientRect;
        public List StrBuffer;
        public List Stack;
        public Map CharMap;

        public void Initialize() {
            IsInitialized = true;
            No = 0;
            PNo = 0;
            // The nested records are only constructed. If Initialize called Initialize on them,
            // each one would create and initialize two more without end.
            pws = new _winrecord();
            VisitWS = new _winrecord();
            Typed = 0;
            Remark = 0;
            SaveRemark = 0;
            BCoNo = 0;
            TextFCoNo = 0;
            TextBCoNo = 0;
            KeyWordFCoNo = 0;
            IgnoreFCoNo = 0;
            RemarkFCoNo = 0;
            SpecialFCoNo = 0;
            FontO = new TypefaceWrapper();
            FontSO = new TypefaceWrapper();
            FontT = 0;
            FontW = 0f;
            FontH = 0f;
            FontCW = 0f;
            FontEW = 0f;
            FontEY = 0f;
            FontCY = 0f;
            FontEH = 0f;
            FontCH = 0f;
            FontES = 0f;
            FontCS = 0f;
            FontWW = 0f;
            FontRH = 0f;
            FontSH = 0f;
            FontLineGap = 0f;
            FontColumnGap = 0f;
            FontTall = false;
            FixChinese = false;
            FixEnglish = false;
            TopMargin = 0;
            LeftMargin = 0;
            BottomMargin = 0;
            RightMargin = 0;
            RMarginChr = 0;
            LineSpace = 0;
            ColumnSpace = 0;
            CursorX = 0;
            CursorY = 0;
            CursorL = 0;
            CursorC = 0;
            CaretWidth = 0;
            CaretHeight = 0;
            CaretOn = false;
            CaretVisible = false;
            NoKeypad = false;
            Modified = false;
            IMECtrl = 0;
            EditBox = false;
            WebView = false;
            Scanner = false;
            ImageView = false;
            NoDraw = false;
            CaretCo = 0;
            CaretPos = 0;
            hView = new ConcreteViewWrapper();
            hCanvas = new CanvasWrapper();
            hEdit = new B4XViewWrapper();
            hFrame = new PanelWrapper();
            hBackground = new BitmapDrawable();
            TitleV = new LabelWrapper();
            TitleRX = 0;
            TitleRY = 0;
            TitleH = 0;
            TitleX = 0;
            TitleY = 0;
            TitleFH = 0;
            TitleFW = 0;
            TitleFCoNo = 0;
            TitleBCoNo = 0;
            TitleFCoNo1 = 0;
            TitleBCoNo1 = 0;
            TitleText = "";
            UniTitle = false;
            TitleTrans = false;
            MaskFrame = false;
            FrameWidth = 0;
            FrameColor = 0;
            CornerSize = 0;
            VertLine = new int[0];
            VLCount = 0;
            LineCo = 0;
            LineLines = 0;
            BarY = 0;
            BarW = 0;
            BarH = 0;
            BarColor = 0;
            VisitAdjL = 0;
            VisitAdjT = 0;
            VisitAdjR = 0;
            VisitAdjB = 0;
            NoVisit = false;
            IconX = 0;
            IconY = 0;
            IconW = 0;
            IconH = 0;
            IconName = "";
            IconCounter = 0;
            IconRotate = false;
            IconNoAdjW = false;
            IconNoAdjH = false;
            IconNoAdjXY = false;
            // A new plain Object, so it equals only itself; _httpget keeps downloading only while
            // this field still holds the object it captured at the start.
            DownloadObj = new Object();
            ScrollNo = 0;
            ScrollX = 0;
            ScrollMinX = 0;
            ScrollMaxX = 0;
            ScrollLastX = 0;
            MaxScrollX = 0;
            ScrollY = 0;
            ScrollMinY = 0;
            ScrollMaxY = 0;
            ScrollLastY = 0;
            MaxScrollY = 0;
            ScrollCount = 0;
            LeftGap = 0;
            TopGap = 0;
            RightGap = 0;
            BottomGap = 0;
            HaveHScroll = false;
            HaveVScroll = false;
            ScrollHorzDisabled = false;
            ScrollVertDisabled = false;
            BigChild = false;
            PenStyle = false;
            PenWidth = 0f;
            PenColor = 0;
            PenCornerSize = 0f;
            FocusColorMouse = 0;
            FocusColorTouch = 0;
            FocusType = 0;
            SynchNo = 0;
            StateFlag = 0;
            Enabled = 0;
            FlashFlag = 0;
            KeySet = "";
            EscSet = "";
            EditString = "";
            Tooltip = "";
            ReceiverNo = 0;
            MoveMul = 0f;
            AllowSlip = 0;
            PenDrawing = 0;
            LastX = 0;
            LastY = 0;
            DrawColor = 0;
            JianFan = 0;
            MsgCounter = 0;
            TextWidth = 0;
            TextLines = 0;
            AnchorFlags = 0;
            IsControl = false;
            IsFocus = false;
            KeepBackground = false;
            KeepLine = false;
            UseLC = false;
            AutoAction = false;
            WebExt = false;
            NoAudit = false;
            AllowHScroll = false;
            AllowVScroll = false;
            WaitDownload = false;
            Notified = false;
            TimerOn = false;
            BigIcon = false;
            Checked = false;
            MarkRefresh = false;
            NoBackground = false;
            ImeFlag = false;
            SamePos = false;
            MoveHalfLine = false;
            MoveHalfColumn = false;
            UpdateChild = false;
            UpdateImage = false;
            DisableTop = false;
            InEnum = false;
            Framed = false;
            NoCorner = false;
            StrChanged = false;
            MustRedraw = false;
            InRedraw = false;
            InDrawing = false;
            PixChanged = false;
            UseScroll = false;
            NoUserMove = false;
            FullFontHeight = false;
            HaveSelect = false;
            HaveUndo = false;
            HaveRecord = false;
            UseDouble = false;
            SecretMode = false;
            KeySetFlag = false;
            ClearGraphics = false;
            SkipSpace = false;
            NoDrawUnder = false;
            ForEdit = false;
            UseLineDraw = false;
            NoLF = false;
            Scaled = false;
            Hidden = false;
            HaveUnder = false;
            GridElement = false;
            GridParent = false;
            CenterChild = false;
            MatchBottom = false;
            UTF8 = false;
            MatchPicSize = false;
            UseFontLine = false;
            KeepTotalLine = false;
            UnderLineAdd = 0;
            UnderLineAddPC = false;
            UnderLineAddLine = 0;
            UnderLineAddLinePC = false;
            UnderLineAddShift = 0;
            UnderLineAddShiftPC = false;
            OverLineAdd = 0;
            OverLineAddPC = false;
            OverLineAddLine = 0;
            OverLineAddLinePC = false;
            OverLineAddShift = 0;
            OverLineAddShiftPC = false;
            StrikeOutAdd = 0;
            StrikeOutAddPC = false;
            StrikeOutAddLine = 0;
            StrikeOutAddLinePC = false;
            StrikeOutAddShift = 0;
            StrikeOutAddShiftPC = false;
            TotalView = 0;
            FlagsView = 0;
            PageView = 0;
            StateView = false;
            CurZoom = 0;
            MinZoom = 0;
            MaxZoom = 0;
            TouchX = 0;
            TouchY = 0;
            ScaleDetector = new JavaObject();
            PrevSpan = 0f;
            ImageBmp = new BitmapDrawable();
            // Constructed only; _pprecord.Initialize in turn creates a _winrecord without
            // initializing it, so the two records never build each other endlessly.
            pp = new _pprecord();
            LinkFile = "";
            LinkFileNo = 0;
            CmdStr = "";
            TNo = 0;
            X = 0;
            Y = 0;
            W = 0;
            h = 0;
            TC = 0;
            TL = 0;
            ClientRect = new CanvasWrapper.RectWrapper();
            StrBuffer = new List();
            Stack = new List();
            CharMap = new Map();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }
}
