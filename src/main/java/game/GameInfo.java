/*
 * Serializable so the whole object can travel as an Intent extra; PlayGameActivity shows name and
 * loads url.
 */
package game;

import java.io.Serializable;

/**
 * An h5 game task, handed to PlayGameActivity in its Intent.
 */
public class GameInfo implements Serializable {
    public String gameId;
    public String url;
    public String icon;
    public String name;
    public String packageUrl;
    public String sign;
}
