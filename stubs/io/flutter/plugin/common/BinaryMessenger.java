// Stand-in for Flutter's BinaryMessenger (not served): carries method calls, not encoded bytes,
// synchronously on the calling (main) thread. The host's MethodChannel handles the calls the Dart
// side sends; the Dart side (an example, a test) listens for the host's invokeMethod calls.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a class with the Dart side's send and listen built in; Flutter's BinaryMessenger is an
 * interface.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> host = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dart = new HashMap<>();

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        host.put(channel, handler);
    }

    /** Dart side: calls a method on the channel; reply gets the host's answer, if it gives one. */
    public void send(String channel, String method, Object arguments, MethodChannel.Result reply) {
        host.get(channel).onMethodCall(new MethodCall(method, arguments), reply);
    }

    /** Dart side: receives the calls the host makes on the channel. */
    public void listen(String channel, MethodChannel.MethodCallHandler handler) {
        dart.put(channel, handler);
    }

    void toDart(String channel, String method, Object arguments) {
        dart.get(channel).onMethodCall(new MethodCall(method, arguments), result -> { });
    }
}
