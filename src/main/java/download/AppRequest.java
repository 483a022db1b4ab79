/*
 * Plain holder built by create; its url names both the source and, through its last path segment,
 * the saved file.
 */
package download;

/**
 * One file for AppInstaller to download.
 */
public final class AppRequest {
    public String url;
    public String desc;

    public static AppRequest create(String url, String desc) {
        AppRequest request = new AppRequest();
        request.url = url;
        request.desc = desc;
        return request;
    }
}
