// Stand-in for Flutter's MethodCall (not served): a is the method's name, b its arguments.
package io.flutter.plugin.common;

/**
 * Flutter's MethodCall also has typed argument lookups such as argument(key); this has none.
 */
public final class MethodCall {
    public final String a;
    public final Object b;

    public MethodCall(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }
}
