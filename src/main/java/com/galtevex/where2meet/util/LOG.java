/*
 * Static logger that tags each line with the calling class, found by walking the current thread's
 * stack. Nothing is logged until enable() or setMode() sets mEnabled. After that, e() logs for any
 * caller, while t() and tt() log only when the caller's outermost class is on the whitelist.
 */
package com.galtevex.where2meet.util;

import android.content.Context;
import android.util.Log;

import com.galtevex.where2meet.GlobalObjectStore;
import com.galtevex.where2meet.provider.DbSyncer;

import java.util.HashSet;
import java.util.Set;

public class LOG {
    /**
     * Chooses between the full stack trace and only the exception's toString() in e().
     */
    public static boolean stackTraceEnabled = true;

    private static boolean mEnabled = false;
    /**
     * Holds fully qualified top-level class names; t() compares them against the caller's class
     * name with any $Inner suffix removed.
     */
    private static Set<String> mWhiteList = new HashSet<String>();
    
    static {
        mWhiteList.add(DbSyncer.class.getCanonicalName());
        mWhiteList.add(GlobalObjectStore.class.getCanonicalName());
    }

    public static void e(Exception e) {
        if (mEnabled) {
            StackTraceElement caller = getCaller(0);
            String tag = getShortClassName(caller);
            if (!stackTraceEnabled) {
                Log.e(tag, e.toString());
            } else {
                Log.e(tag, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Enables logging only for debuggable builds; a failed package lookup inside ContextHelper
     * counts as not debuggable.
     */
    public static void setMode(Context context) {
        if (ContextHelper.isDebugMode(context)) {
            LOG.enable();
        } else {
            LOG.disable();
        }
    }

    public static void enable() {
        mEnabled = true;
    }

    public static void disable() {
        mEnabled = false;
    }
    
    public static void addToWhiteList(String className) {
        mWhiteList.add(className);
    }

    public void removeFromWhiteList(String className) {
        mWhiteList.remove(className);
    }

    private static String stripInner(StackTraceElement caller) {
        return caller.getClassName().split("\\$")[0];
    }
    
    public static void t(String caption) {
        tCore(caption, 0);
    }
    
    private static boolean tCore(String caption, int groundOut) {
        if (!mEnabled) return false;
        // Adds one to skip tCore's own frame, so t and tt both resolve the code that called them.
        StackTraceElement caller = getCaller(groundOut+1);
        String strippedCallerClassName = stripInner(caller);

        if (mWhiteList.contains(strippedCallerClassName)) {
            Log.e("t:"+getShortClassName(caller), caption+" "+getEclipseLogString(caller));
            return true;
        } else {
            return false;
        }
    }

    public static String getShortClassName(StackTraceElement caller) {
        String components[] = caller.getClassName().split("\\.");
        return components[components.length-1];
    }

    /**
     * After the t line, logs a second location one frame further out, the caller of the code that
     * called tt; nothing more is logged when t logged nothing.
     */
    public static void tt(String caption) {
        if (tCore(caption, 0)) {
            StackTraceElement caller = getCaller(1);
            Log.e("t:"+getShortClassName(caller), "\t"+getEclipseLogString(caller));
        }
    }
    
    /**
     * The fixed offset skips the stack-walk and LOG frames, and each unit of groundOut moves one
     * frame further out, so putting another method between the caller and getCaller changes which
     * frame comes back.
     */
    public static StackTraceElement getCaller(int groundOut) {
        return Thread.currentThread().getStackTrace()[groundOut+4];
    }
    
    public static String getEclipseLogString(StackTraceElement caller) {
        return "at "+caller.getClassName()+"("+caller.getFileName()+":"+caller.getLineNumber()+")";
    }

    public static String getEclipseLogString(int groundOut) {
        StackTraceElement caller = getCaller(groundOut+1);
        return getEclipseLogString(caller);
    }
    
}
