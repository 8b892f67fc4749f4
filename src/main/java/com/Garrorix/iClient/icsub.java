package com.Garrorix.iClient;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

/** Code module: settings, packet and header building, byte helpers and notifications shared by the modules. */
public class icsub {
    public static String _crlf = "";
    public static int _headerendlen;
    public static int _chunkendlen;
    public static int _packettype;
    public static int _runmodeservice;
    public static int _runmode;
    public static int _reconnectcode;
    public static int _fieldseparator;
    public static int _datetimeseparator;
    public static String _gpsdateformat = "";
    public static String _httpdateformat = "";
    public static String _notifyprefix = "";
    public static String _notifytitle = "";
    public static String _musicdir = "";
    public static String _serverlink = "";
    public static Map _subscribedtopics;
    public Common __c = null;

    public static String _process_globals() throws Exception {
        _crlf = "\r\n";
        // CR LF CR LF ends an HTTP header, CR LF a chunk's size line.
        _headerendlen = 4;
        _chunkendlen = 2;
        // type byte of a bridge packet
        _packettype = 1;
        _runmodeservice = 1;
        _runmode = 0;
        _reconnectcode = 0;
        // ',' between the location fields, ' ' between date and time
        _fieldseparator = 44;
        _datetimeseparator = 32;
        _gpsdateformat = "yyyy-MM-dd";
        _httpdateformat = "dd MM yyyy HH:mm:ss z";
        _notifyprefix = "";
        _notifytitle = "";
        _musicdir = "";
        _serverlink = "";
        _subscribedtopics = new Map();
        return "";
    }

    /** Reads the app's label, the music folder and the server link (setting "link" of settings.txt). */
    public static String _setup(BA _ba) throws Exception {
        _notifytitle = BA.ObjectToString(
                BA.applicationContext.getApplicationInfo().loadLabel(BA.applicationContext.getPackageManager()));
        _musicdir = File.getDirInternal();
        _serverlink = "";
        if (File.Exists(File.getDirInternal(), "settings.txt")) {
            _serverlink = BA.ObjectToString(File.ReadMap(File.getDirInternal(), "settings.txt").Get("link"));
        }
        return "";
    }

    public static Common.ResumableSubWrapper _startservice(BA _ba) throws Exception {
        ResumableSub_StartService rsub = new ResumableSub_StartService(null, _ba);
        rsub.resume(_ba, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /** English is the only language: the text itself is shown. */
    public static String _text(BA _ba, String _english) throws Exception {
        return _english;
    }

    public static boolean _hasflag(BA _ba, int _flags, int _bit) throws Exception {
        return (_flags & (1 << _bit)) != 0;
    }

    public static byte[] _appendbytes(BA _ba, byte[] _a, byte[] _b) throws Exception {
        byte[] _ret = new byte[_a.length + _b.length];
        System.arraycopy(_a, 0, _ret, 0, _a.length);
        System.arraycopy(_b, 0, _ret, _a.length, _b.length);
        return _ret;
    }

    /** _count bytes from _start; -1 takes them to the end. */
    public static byte[] _cutbytes(BA _ba, byte[] _data, int _start, int _count) throws Exception {
        if (_count < 0) {
            _count = _data.length - _start;
        }
        byte[] _ret = new byte[_count];
        System.arraycopy(_data, _start, _ret, 0, _count);
        return _ret;
    }

    /** Index of the first run of _count bytes of CR LF CR LF... at or after _start, -1 if none. */
    public static int _findbytes(BA _ba, byte[] _data, int _start, short _count) throws Exception {
        for (int _i = _start; _i <= _data.length - _count; _i++) {
            int _j = 0;
            while (_j < _count && _data[_i + _j] == _crlf.charAt(_j % 2)) {
                _j++;
            }
            if (_j == _count) {
                return _i;
            }
        }
        return -1;
    }

    public static int _findheaderend(BA _ba, byte[] _data, int _start, int _count) throws Exception {
        return _findbytes(_ba, _data, _start, (short) _count);
    }

    /** The type byte, the UTF-8 length as 4 bytes little endian, the UTF-8 data. */
    public static byte[] _buildpacket(BA _ba, String _data, int _type) throws Exception {
        byte[] _b = _data.getBytes("UTF8");
        byte[] _packet = new byte[5 + _b.length];
        ByteConverter _bc = new ByteConverter();
        _bc.setLittleEndian(true);
        _packet[0] = (byte) _type;
        _bc.ArrayCopy(_bc.IntsToBytes(new int[] {_b.length}), 0, _packet, 1, 4);
        _bc.ArrayCopy(_b, 0, _packet, 5, _b.length);
        return _packet;
    }

    /** An HTTP/1.0 request: HEAD when _flags is 2, else GET; a CRC line when _crc is given. */
    public static String _buildheader(BA _ba, String _page, String _host, String _crc, int _flags) throws Exception {
        String _header = (_flags == 2 ? "HEAD " : "GET ") + _page + " HTTP/1.0" + _crlf;
        _header = _header + "Host: " + _host + _crlf;
        if (_crc.length() > 0) {
            _header = _header + "CRC: " + _crc + _crlf;
        }
        return _header + _crlf;
    }

    /** " 21 OCT 2015 07:28:00 GMT" gives "21 10 2015 07:28:00 GMT", for _httpdateformat. */
    public static String _parsedate(BA _ba, String _text) throws Exception {
        String[] _parts = _text.trim().split(" ");
        int _month = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC".indexOf(_parts[1].toUpperCase()) / 3 + 1;
        _parts[1] = Common.NumberFormat(_month, 2, 0);
        return String.join(" ", _parts);
    }

    public static String _setfiletime(BA _ba, String _dir, String _filename, long _ticks) throws Exception {
        new java.io.File(_dir, _filename).setLastModified(_ticks);
        return "";
    }

    /** Shows notification _id, silently when it updates _lastid, and returns _id. */
    public static int _shownotification(BA _ba, int _id, String _title, String _body, String _icon, String _tag,
            int _lastid) throws Exception {
        NotificationWrapper _n = new NotificationWrapper();
        if (_id == _lastid) {
            _n.Initialize2(2);
        } else {
            _n.Initialize2(3);
        }
        if (_icon.length() == 0) {
            _icon = "service";
        }
        _n.setIcon(_icon);
        _n.SetInfo2New(_ba, BA.ObjectToCharSequence(_title), BA.ObjectToCharSequence(_body),
                BA.ObjectToCharSequence(_tag), main.getObject());
        _n.Notify(_id);
        return _id;
    }

    public static int _sendnotify(BA _ba, int _id, String _title, String _text, String _icon, String _tag, int _lastid)
            throws Exception {
        if (_title.length() == 0) {
            _title = _notifytitle;
        }
        return _shownotification(_ba, _id, _title, _text, _icon, _tag, _lastid);
    }

    public static String _defaulttopic(BA _ba) throws Exception {
        return BA.applicationContext.getPackageName();
    }

    /**
     * Service run mode; with a server link and no main connection yet, connects and, on a socket, keeps the CPU
     * awake, allows reconnects, starts the check timer and the foreground notification.
     */
    public static class ResumableSub_StartService extends BA.ResumableSub {
        SocketWrapper _s = null;
        icsub parent;
        BA _ba;

        public ResumableSub_StartService(icsub parent, BA _ba) {
            this.parent = parent;
            this._ba = _ba;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = -1;
                        _setup(_ba);
                        _runmode = _runmodeservice;
                        if (_serverlink.length() > 0 && !starter._connectrecord.s.getConnected()) {
                            state = 2;
                        }
                        continue;
                    case 2:
                        state = 3;
                        Common.WaitFor("complete", _ba, this, starter._connect(_serverlink, true));
                        return;
                    case 3:
                        state = -1;
                        _s = (SocketWrapper) result[0];
                        if (_s != null) {
                            Phone.PhoneWakeState.PartialLock(_ba);
                            starter._connectrecord.AllowReconnect = true;
                            starter._checktimer.setEnabled(true);
                            starter._startforeground();
                        }
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
