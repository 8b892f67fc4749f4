// A small replacement of the B4A runtime class Common (the language's keywords), written from this app's calls.
package anywheresoftware.b4a.keywords;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static float Density = 1f;

    /** Wraps a resumable sub so that a caller can wait for its complete event. */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    /** Resumes the sub after ms milliseconds on the main looper. */
    public static void Sleep(final BA ba, final BA.ResumableSub sub, int ms) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> BA.resume(ba, sub, null), ms);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
        BA.addWaiter(event, ba, sub, sender);
    }

    /** Posts complete with the value to whoever waits for this sub; nobody waiting drops it. */
    public static void ReturnFromResumableSub(final BA.ResumableSub sub, final Object value) {
        new Handler(Looper.getMainLooper()).post(() -> BA.resumeWaiter(sub, "complete", new Object[] {value}));
    }

    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setGroupingUsed(false);
        format.setMinimumIntegerDigits(minimumIntegers);
        format.setMaximumFractionDigits(maximumFractions);
        return format.format(number);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset)
            throws UnsupportedEncodingException {
        return new String(data, start, length, charset);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
