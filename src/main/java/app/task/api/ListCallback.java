package app.task.api;

import org.json.JSONArray;

/**
 * 列表请求回调
 */
public interface ListCallback {

    /**
     * 获取成功
     */
    void onSuccess(JSONArray list);

    /**
     * 获取失败
     */
    void onError(String code, String message);
}
