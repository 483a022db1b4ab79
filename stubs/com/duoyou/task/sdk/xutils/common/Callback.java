// Stand-in for the bundled xUtils callback type (not served here): only its CancelledException,
// which download callbacks receive when a download is cancelled.
package com.duoyou.task.sdk.xutils.common;

public interface Callback {
    class CancelledException extends RuntimeException {
    }
}
