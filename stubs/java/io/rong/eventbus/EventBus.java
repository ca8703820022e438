// Stand-in for RongCloud's bundled event bus (io.rong.eventbus.EventBus): subscribers are found by method name,
// as EventBus 2 does: public one-argument methods named onEvent run on the posting thread, onEventMainThread on
// the main thread. An event reaches every method whose parameter type it is an instance of.
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    /**
     * Registering the same subscriber again silently replaces its methods, and a subscriber with
     * no onEvent methods is accepted with an empty list; EventBus 2 throws EventBusException in
     * both cases.
     */
    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            String name = method.getName();
            // Only onEvent and onEventMainThread are picked up; EventBus 2 also delivers to
            // onEventBackgroundThread and onEventAsync, which this stub never calls.
            if (("onEvent".equals(name) || "onEventMainThread".equals(name))
                    && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                method.setAccessible(true);
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        Map<Object, List<Method>> snapshot;
        synchronized (this) {
            snapshot = new LinkedHashMap<>(subscribers);
        }
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        for (Map.Entry<Object, List<Method>> entry : snapshot.entrySet()) {
            final Object subscriber = entry.getKey();
            for (final Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                if ("onEventMainThread".equals(method.getName()) && !onMainThread) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // 投递前已注销的订阅者不再收到事件
                            if (isRegistered(subscriber)) {
                                invoke(method, subscriber, event);
                            }
                        }
                    });
                } else {
                    invoke(method, subscriber, event);
                }
            }
        }
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Subscriber " + subscriber.getClass().getName() + "." + method.getName()
                    + " failed", e.getCause());
        }
    }
}
