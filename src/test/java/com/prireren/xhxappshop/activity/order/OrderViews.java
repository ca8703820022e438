package com.prireren.xhxappshop.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Dispatcher;

import static com.prireren.xhxappshop.TestShop.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the cart, pay and order tests tap: list rows, dialogs, screens started for a result. */
public final class OrderViews {
    private OrderViews() {
    }

    /** Waits until no request is on its way and the main thread has handled every answer. */
    public static void settle() {
        Dispatcher d = OkHttpUtils.client().dispatcher();
        await("the answers", () -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The text of the screen's own view with that id (not one of the same id inside a list row). */
    public static String own(Activity a, int id) {
        View v = outsideLists(root(a), id);
        assertNotNull("no view " + id + " outside the lists", v);
        return ((TextView) v).getText().toString();
    }

    private static View outsideLists(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = outsideLists(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The list row showing the text (the child of the innermost list around it). */
    public static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("\"" + text + "\" is not shown", v);
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The row of this very list whose texts show the text (its rows may hold lists of their own). */
    public static View rowOf(View list, String text) {
        ViewGroup l = (ViewGroup) list;
        for (int i = 0; i < l.getChildCount(); i++) {
            if (find(l.getChildAt(i), text) != null) {
                return l.getChildAt(i);
            }
        }
        throw new AssertionError("\"" + text + "\" is not shown in the list");
    }

    public static void tap(View v) {
        assertNotNull(v);
        assertTrue("tapped a hidden view", v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View in, int id) {
        tap(in.findViewById(id));
    }

    /** Picks a row of a list the way a finger does (its item-click listener). */
    public static void pick(View row) {
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog must show", d != null && d.isShowing());
        return d;
    }

    /** Types into the dialog's input and taps its OK button. */
    public static void answer(String text, int inputId, int okId) {
        Dialog d = dialog();
        ((TextView) d.findViewById(inputId)).setText(text);
        tap(d.findViewById(okId));
    }

    /** Opens the screen that a started for a result. */
    public static <T extends Activity> T forResult(Activity a, Class<T> cls) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertTrue("expected " + cls.getSimpleName() + " for a result, got " + (r == null ? null : r.intent),
                r != null && cls.getName().equals(r.intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, r.intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    public static void giveBack(Activity asked, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(asked).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
