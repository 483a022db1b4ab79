package ad;

/**
 * One advert of TaskSdk.advertList.
 */
public class AdEntry {
}
