package host;

import android.view.View;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The host's side of every listener: each callback that reaches it is printed and kept, with its arguments. */
public final class Callbacks {
    private final List<String> lines = new ArrayList<>();

    /** A listener of the host's interface that records each call as "tag.method(args)". */
    public <T> T listener(Class<T> type, String tag) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return tag;
                default:
                    record(tag + "." + method.getName() + "(" + describe(args) + ")");
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        }));
    }

    public void record(String line) {
        lines.add(line);
        System.out.println(line);
    }

    public List<String> lines() {
        return lines;
    }

    /** Whether a callback line starting with the given text was received. */
    public boolean has(String start) {
        return lines.stream().anyMatch(line -> line.startsWith(start));
    }

    static String describe(Object[] args) {
        if (args == null) {
            return "";
        }
        return Arrays.stream(args).map(Callbacks::describe).collect(Collectors.joining(", "));
    }

    static String describe(Object value) {
        if (value instanceof View) {
            View view = (View) value;
            return view.getClass().getName() + "@" + view.getWidth() + "x" + view.getHeight();
        }
        if (value instanceof android.view.ViewGroup.LayoutParams) {
            android.view.ViewGroup.LayoutParams params = (android.view.ViewGroup.LayoutParams) value;
            return "LayoutParams(" + params.width + "x" + params.height + ")";
        }
        return String.valueOf(value);
    }
}
