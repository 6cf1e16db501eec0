// Stand-in for Flutter's MethodChannel (not served): a named channel on the messenger; the
// handler answers the Dart side's calls, invokeMethod calls the Dart side.
package io.flutter.plugin.common;

/**
 * Result has only success here; Flutter's Result also has error and notImplemented.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.toDart(name, method, arguments);
    }

    public interface Result {
        void success(Object result);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
