/*
 * Holds no logic; callers read and write text and status directly.
 */
package ad;

/**
 * An ad slot: its text and status, changed through TaskSdk.updateAdItem.
 */
public class AdItem {
    public String text;
    public int status;
}
