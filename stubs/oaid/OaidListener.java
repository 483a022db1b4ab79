// Stand-in for the device identifier (OAID) service's listener (not served here).
package oaid;

public interface OaidListener {
    void onSuccess(String oaid);

    void onError(Exception e);
}
