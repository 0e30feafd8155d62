/*
 * Exposes the public static methods of registered classes to an ad page's script and runs the
 * page's calls back into them. register fills a namespace-to-classes table, and emit turns that
 * table into a script tag with one JavaScript function per exported method. The page's calls
 * arrive in execCommand, which finds the method by namespace, name and argument count, converts
 * the JSON arguments and invokes it. A result goes back through execJS, which posts to the main
 * thread and loads a javascript: url into the view given by setView, so results are only delivered
 * once setView has run.
 */
package com.pelmevex.android.service.scripting;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.pelmevex.android.service.impl.Loggy;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bridge between a creative's script and native code. Registered classes' public static
 * methods become functions of their namespace object in the page (pelmevex.play() ...). A call
 * navigates to mbrix://command?cmd=NS.FUNCTION&amp;args=JSON_ARRAY&amp;cb=ID, which the ad view
 * hands to execCommand; a returned value goes back to the page's callback, passed as the last
 * argument.
 */
public class ScriptManager {

    private static final ScriptManager instance = new ScriptManager();

    /**
     * Maps each namespace to its classes in registration order; emit and find read it under the
     * same lock that register holds.
     */
    private final Map<String, List<Class<?>>> libraries = new LinkedHashMap<String, List<Class<?>>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because setView and the runnable posted by execJS may run on different threads; the
     * runnable reads it when it runs, not when it is posted.
     */
    private volatile WebView view;

    public static ScriptManager getInstance() {
        return instance;
    }

    public synchronized void register(String namespace, Class<?> library) {
        List<Class<?>> classes = libraries.get(namespace);
        if (classes == null) {
            classes = new ArrayList<Class<?>>();
            libraries.put(namespace, classes);
        }
        // Registering the same class twice in one namespace is ignored, so emit does not define
        // its functions twice.
        if (!classes.contains(library)) {
            classes.add(library);
        }
    }

    /**
     * Only static methods can be invoked with a null target, as execCommand does; setDisplayHost
     * is held back from the page even though it is public static.
     */
    private static boolean exported(Method m) {
        return Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers())
                && !m.getName().equals("setDisplayHost");
    }

    /**
     * The script that defines the registered functions, to be put in the ad's html. With trace
     * set, each call is also written to the page's console.
     */
    public synchronized String emit(boolean trace) {
        StringBuilder js = new StringBuilder();
        js.append("<script type=\"text/javascript\">(function(){var seq=0,cbs={};");
        js.append("window.__mbrixReturn=function(id,v){var cb=cbs[id];delete cbs[id];if(cb){cb(v);}};");
        // A callback gets an id only when it is a function; otherwise cb= is sent empty and
        // execCommand sends nothing back.
        js.append("function call(ns,fn,args,cb){var id='';if(typeof cb==='function'){id=String(++seq);cbs[id]=cb;}");
        if (trace) {
            js.append("console.log('mbrix '+ns+'.'+fn+JSON.stringify(args));");
        }
        js.append("var f=document.createElement('iframe');f.style.display='none';");
        js.append("f.src='mbrix://command?cmd='+encodeURIComponent(ns+'.'+fn)+'&args='+encodeURIComponent(JSON.stringify(args))+'&cb='+id;");
        js.append("document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);}");
        for (Map.Entry<String, List<Class<?>>> library : libraries.entrySet()) {
            String ns = library.getKey();
            // Reuses an existing global of the same name, so functions are added to it rather than
            // replacing it.
            js.append("var ").append(ns).append("=window.").append(ns).append("=window.").append(ns).append("||{};");
            for (Class<?> c : library.getValue()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (!exported(m)) {
                        continue;
                    }
                    // The parameter count fixes the split: for a two-parameter method, ns.f(a, b,
                    // cb) sends [a, b] and uses the third argument as the callback. Further
                    // arguments are dropped, and a shorter call sends a shorter array that find
                    // will not match to this method.
                    int n = m.getParameterTypes().length;
                    js.append(ns).append('.').append(m.getName()).append("=function(){var a=Array.prototype.slice.call(arguments);");
                    js.append("call('").append(ns).append("','").append(m.getName()).append("',a.slice(0,").append(n).append("),a[").append(n).append("]);};");
                }
            }
        }
        js.append("})();</script>");
        return js.toString();
    }

    public void setView(WebView view) {
        this.view = view;
    }

    /**
     * Returns the first exported method in registration order with a matching name and parameter
     * count. Parameter types are not compared, so same-count overloads resolve to whichever
     * getDeclaredMethods lists first.
     */
    private synchronized Method find(String namespace, String name, int arity) {
        List<Class<?>> classes = libraries.get(namespace);
        if (classes == null) {
            return null;
        }
        for (Class<?> c : classes) {
            for (Method m : c.getDeclaredMethods()) {
                if (exported(m) && m.getName().equals(name) && m.getParameterTypes().length == arity) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * JSON null becomes Java null for String parameters. A boolean goes through its text, so only
     * "true" in any case is true. Numbers are narrowed, so 2.9 given to an int parameter becomes
     * 2. Non-numeric text for a number type throws, and execCommand's catch logs it.
     */
    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            return value == null || value == JSONObject.NULL ? null : value.toString();
        }
        if (type == boolean.class) {
            return Boolean.valueOf(String.valueOf(value));
        }
        Number n = value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value));
        if (type == int.class) {
            return n.intValue();
        }
        if (type == long.class) {
            return n.longValue();
        }
        if (type == float.class) {
            return n.floatValue();
        }
        if (type == double.class) {
            return n.doubleValue();
        }
        return value;
    }

    /**
     * Runs one call from the page: "NS.FUNCTION", then optional "&amp;args=" and "&amp;cb=" parts.
     */
    public void execCommand(String command) {
        try {
            // Example: "pelmevex.play&args=%5B1%5D&cb=3" gives target pelmevex.play, args [1] and
            // callback "3". Splitting before decoding keeps an encoded & inside the args from
            // splitting them; unknown parts are ignored.
            String[] parts = command.split("&");
            String target = URLDecoder.decode(parts[0], "UTF-8");
            JSONArray args = new JSONArray();
            String callback = "";
            for (int i = 1; i < parts.length; i++) {
                if (parts[i].startsWith("args=")) {
                    args = new JSONArray(URLDecoder.decode(parts[i].substring(5), "UTF-8"));
                } else if (parts[i].startsWith("cb=")) {
                    callback = URLDecoder.decode(parts[i].substring(3), "UTF-8");
                }
            }
            // The last dot separates namespace from function, so "a.b.c" looks for function c in
            // namespace "a.b".
            int dot = target.lastIndexOf('.');
            Method m = find(target.substring(0, dot), target.substring(dot + 1), args.length());
            if (m == null) {
                Loggy.log("script", "no function " + target + " taking " + args.length() + " arguments");
                return;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = convert(args.get(i), types[i]);
            }
            // An exception thrown inside the method arrives wrapped, is logged by the catch below,
            // and no callback is sent.
            Object result = m.invoke(null, values);
            if (callback.length() > 0) {
                // The id is quoted as a JS string to match the page's callback keys; __mbrixReturn
                // deletes the entry, so each callback runs once.
                execJS("__mbrixReturn(" + JSONObject.quote(callback) + "," + toJS(result) + ")");
            }
        } catch (Exception e) {
            Loggy.log("script", "command failed: " + command, e);
        }
    }

    /**
     * Maps become JSON objects and strings become JSON strings; numbers and booleans pass through
     * toString as valid JS literals.
     */
    private static String toJS(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return String.valueOf(value);
    }

    /**
     * Runs script in the ad's page, from any thread.
     */
    public void execJS(final String script) {
        // WebView methods belong on the main thread, so the script is posted there instead of
        // being run on the caller's thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView v = view;
                if (v == null) {
                    Loggy.log("script", "no view for: " + script);
                    return;
                }
                v.loadUrl("javascript:" + script);
            }
        });
    }
}
