/*
 * Gives static access to several Android platform types, either by casting a passed Object to the
 * platform interface or class, or by building a new platform object from the given arguments. Each
 * helper is independent: nothing is stored between calls, no call order matters, and arguments are
 * passed on unchanged.
 */
package androidx.core.os;

import android.graphics.ImageDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.text.LineBreakConfig;
import android.os.OutcomeReceiver;
import android.text.BoringLayout;
import android.text.GraphemeClusterSegmentFinder;
import android.text.Layout;
import android.text.SegmentFinder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ScrollCaptureCallback;
import android.view.ScrollCaptureTarget;
import android.view.View;
import android.view.WindowInsets;
import android.view.translation.ViewTranslationCallback;

/**
 * Static helpers that cast to or construct platform API types.
 */
public final class LocaleListCompat$$ExternalSyntheticApiModelOutline0 {

    public static void m_7() {
    }

    /**
     * A null argument returns null, while a non-null object of another type throws
     * ClassCastException at the cast.
     */
    public static ImageDecoder.OnHeaderDecodedListener m(
            Object listenerObj) {
        return (ImageDecoder.OnHeaderDecodedListener) listenerObj;
    }

    /**
     * Each call returns a fresh builder, so settings made on one are never shared with another
     * caller.
     */
    public static LineBreakConfig.Builder m() {
        return new LineBreakConfig.Builder();
    }

    public static OutcomeReceiver m_2(Object receiverObj) {
        return (OutcomeReceiver) receiverObj;
    }

    public static SegmentFinder m_3(Object finderObj) {
        return (SegmentFinder) finderObj;
    }

    /**
     * Arguments go to the BoringLayout constructor in the same order they arrive, so swapping any
     * two same-typed parameters (such as spacingmult and spacingadd) changes the layout silently.
     */
    public static BoringLayout m(CharSequence source, TextPaint paint, int width,
            Layout.Alignment alignment, float spacingmult, float spacingadd,
            BoringLayout.Metrics metrics, boolean includepad, TextUtils.TruncateAt ellipsize,
            int ellipsizedWidth, boolean useFallbackLineSpacing) {
        return new BoringLayout(source, paint, width, alignment, spacingmult, spacingadd, metrics,
                includepad, ellipsize, ellipsizedWidth, useFallbackLineSpacing);
    }

    public static GraphemeClusterSegmentFinder m(
            CharSequence chars, TextPaint paint) {
        return new GraphemeClusterSegmentFinder(chars, paint);
    }

    public static ScrollCaptureCallback m_4(Object callbackObj) {
        return (ScrollCaptureCallback) callbackObj;
    }

    /**
     * The callback must already be a ScrollCaptureCallback, for example one obtained through m_4.
     */
    public static ScrollCaptureTarget m(View containingView,
            Rect localVisibleRect, Point offsetInWindow, ScrollCaptureCallback callback) {
        return new ScrollCaptureTarget(containingView, localVisibleRect, offsetInWindow, callback);
    }

    public static WindowInsets.Builder m_5() {
        return new WindowInsets.Builder();
    }

    /**
     * Like the other casts, this returns null for null and throws ClassCastException for any other
     * type.
     */
    public static ViewTranslationCallback m_6(Object translationCallbackObj) {
        return (ViewTranslationCallback) translationCallbackObj;
    }
}
