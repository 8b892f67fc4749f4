package com.Garrorix.iClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ReceiverHelper;

public class firebasemessaging extends BroadcastReceiver {
	static firebasemessaging mostCurrent;
	public static BA processBA;
    private static boolean firstTime = true;
    private ReceiverHelper _receiver;
	public static String _fm_messagearrived(anywheresoftware.b4a.objects.FirebaseNotificationsService.RemoteMessageWrapper _message) throws Exception{
anywheresoftware.b4a.objects.collections.Map _data = null;
String _title = "";
String _body = "";
int _notificationid = 0;
_data = _message.GetData();
_title = BA.ObjectToString(_data.Get("title"));
_body = BA.ObjectToString(_data.Get("body"));
// A message with both title and body empty shows nothing; a missing key becomes an empty string
// through ObjectToString, so it counts as empty.
if (_body.length()>0 || _title.length()>0) { 
if (!_titles.IsInitialized()) {
_titles.Initialize();};
// One notification id per distinct title, offset by 10000
_notificationid = _titles.IndexOf(_title)+1;
// IndexOf returns -1 for an unseen title, so zero here means the title is new; after appending it,
// its id is the list size, which matches IndexOf + 1 for later messages with that title.
if (_notificationid==0) { 
_titles.Add(_title);
_notificationid = _titles.getSize();
 };
// Shifting into the 10000 range keeps these ids apart from ids below 10001; for example, the third
// distinct title gets 3 + 10000 = 10003.
_notificationid = _notificationid+10000;
// The previous id is passed in and the returned one is kept, so _shownotification can use the last
// shown notification.
_lastnotificationid = mostCurrent._icsub._shownotification(processBA,_notificationid,_title,_body,"","c",_lastnotificationid);
 };
return "";
}
public static String  _subscribe_default() throws Exception{
if (!mostCurrent._icsub._subscribedtopics.IsInitialized()) {
mostCurrent._icsub._subscribedtopics.Initialize();};
_icsubscribetotopic(mostCurrent._icsub._defaulttopic(processBA));
return "";
}
public static String  _icsubscribetotopic(String _topic) throws Exception{
// Only a non-empty topic that is not yet in the map gets subscribed, so repeated calls for the
// same topic subscribe once; the token current at that moment is stored as the value.
if (_topic.length()>0 && !mostCurrent._icsub._subscribedtopics.ContainsKey(_topic)) { 
_fm.SubscribeToTopic(_topic);
mostCurrent._icsub._subscribedtopics.Put(_topic,_fm.getToken());
 };
return "";
}
public static String  _icunsubscribefromtopic(String _topic) throws Exception{
// A topic that was never recorded is not unsubscribed, so the map and the service calls stay in
// step.
if (_topic.length()>0 && mostCurrent._icsub._subscribedtopics.ContainsKey(_topic)) { 
_fm.UnsubscribeFromTopic(_topic);
mostCurrent._icsub._subscribedtopics.Remove(_topic);
 };
return "";
}
public static String  _process_globals() throws Exception{
_fm = new anywheresoftware.b4a.objects.FirebaseNotificationsService.FirebaseMessageWrapper();
_titles = new anywheresoftware.b4a.objects.collections.List();
_lastnotificationid = 0;
return "";
}
public static String  _receiver_receive(boolean _firsttime,anywheresoftware.b4a.objects.IntentWrapper _intent1) throws Exception{
// The setup, the handler init and the default subscription run only for the first intent this
// process receives.
if (_firsttime) { 
_fm.Initialize(processBA,"fm");
mostCurrent._icsub._setup(processBA);
_subscribe_default();
 };
_fm.HandleIntent(_intent1.getObject());
return "";
}
public static anywheresoftware.b4a.objects.collections.List _titles = null;
public static int _lastnotificationid = 0;
public static anywheresoftware.b4a.objects.FirebaseNotificationsService.FirebaseMessageWrapper _fm = null;
public Common __c = null;
public ReceiverHelper _service = null;
public com.Garrorix.iClient.main _main = null;
public com.Garrorix.iClient.icsub _icsub = null;
public com.Garrorix.iClient.starter _starter = null;
public com.Garrorix.iClient.b4xpages _b4xpages = null;
public com.Garrorix.iClient.b4xcollections _b4xcollections = null;

public static Class<?> getObject() {
		return firebasemessaging.class;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
        mostCurrent = this;
        // The process context and the globals are built once per process; any later intents reuse
        // them.
        if (processBA == null) {
			processBA = new BA(context, null, null, BA.SharedProcessBA.ModuleType.RECEIVER, "com.Garrorix.iClient.firebasemessaging");
			if (BA.isShellModeRuntimeCheck(processBA))
				processBA.raiseEvent2(null, true, "SHELL", false);
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
		}
        _receiver = new ReceiverHelper(this);
		if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.Garrorix.iClient.firebasemessaging", processBA, _receiver, anywheresoftware.b4a.keywords.Common.Density);
		}
		processBA.setActivityPaused(false);
        BA.LogInfo("*** Receiver (firebasemessaging) Receive " + (firstTime ? "(first time)" : "") + " ***");
        
        IntentWrapper iw = new IntentWrapper();
        iw.setObject(intent);
        processBA.raiseEvent(null, "receiver_receive", firstTime, iw);
        // The flag is cleared only after the event is raised, so the first handler call still sees
        // true.
        firstTime = false;
	}

}
