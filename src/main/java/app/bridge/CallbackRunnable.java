/*
 * Delivers one named callback to JavaScript on the engine's GL thread by evaluating
 * window.CocosCallback(name, payload) through the bridge's reflected evalString method, with both
 * arguments escaped first.
 */
package app.bridge;

class CallbackRunnable implements Runnable {
    final CocosBridge bridge;
    final String name;
    final String payload;

    CallbackRunnable(CocosBridge bridge, String name, String payload)
    {
        this.bridge = bridge;
        this.name = name;
        this.payload = payload;
    }
    public void run() {
        try {
            bridge.evalStringMethod.invoke(null, String.format("window.CocosCallback('%s','%s')", escapeJs(name), escapeJs(payload)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 转义后再放入单引号 JS 字符串，避免破坏脚本
    private static String escapeJs(String value) {
        if (value == null) return null;
        // Backslashes are doubled before quotes are escaped so the added backslashes are not
        // doubled again; for example a'\ becomes a\'\\.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
