/*
 * Handles the response of a task request. It hides the loading indicator, and if the JSON holds an
 * "advert" with an H5 game URL it opens the game screen with a signed GameInfo. On an empty game
 * URL, invalid JSON, a parsing exception or a request failure it falls back to TaskSdk.launchPage
 * for the same user and task.
 */
package task.bridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.duoyou.task.sdk.PlayGameActivity;
import game.GameInfo;
import http.HttpCallback;
import loading.ActivityUtil;
import util.CommonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广告task请求
 */
public class PlayAdCallback extends HttpCallback {
    public final Activity activity;
    public final String userId;
    public final String taskId;
    public final TaskSdk taskSdk;

    public PlayAdCallback(TaskSdk taskSdk, Activity activity, String userId, String taskId) {
        this.taskSdk = taskSdk;
        this.activity = activity;
        this.userId = userId;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(String responseString) {
        // Hidden first so the indicator shown by submitTask goes away on every success path,
        // including the fallbacks.
        ActivityUtil.hideLoading();
        if (CommonUtil.isValidJson(responseString)){
            try {
                JSONObject json = CommonUtil.parseJson(responseString);

                // A missing "advert" object makes the next line throw, and the catch below turns
                // that into the launchPage fallback.
                JSONObject advertObj = json.optJSONObject("advert");
                String gameUrl = advertObj.optString("h5_game_url");
                String gameName = advertObj.optString("product_name");
                String downloadUrl = advertObj.optString("package_url");
                String icon = advertObj.optString("product_icon");

                // The signature covers the base parameters plus the task id and is keyed with the
                // app key from the singleton.
                Map<String, String> finalParams = UrlBuilder.baseParams(activity);
                finalParams.put("id", taskId);

                String sign = UrlBuilder.signParams(finalParams, TaskSdk.getInstance().getAppKey());
                if (!TextUtils.isEmpty(gameUrl)) {
                    GameInfo game = new GameInfo();
                    // The game id comes from the "game_id" query parameter of the H5 URL, e.g.
                    // ".../play?game_id=42" gives "42"; it is null when the parameter is absent.
                    game.gameId = Uri.parse(gameUrl).getQueryParameter("game_id");
                    game.url = gameUrl;
                    game.icon = icon;
                    game.name = gameName;
                    game.packageUrl = downloadUrl;
                    game.sign = sign;
                    PlayGameActivity.start(activity, game);
                } else {
                    taskSdk.launchPage(activity, userId, taskId);
                }
            }catch (Exception e){
                e.printStackTrace();
                taskSdk.launchPage(activity,userId,taskId);
            }
        }else{
            taskSdk.launchPage(activity,userId,taskId);
        }
    }

    @Override
    public void onSuccessObject(Object responseObject) {
        // The object is expected to be the raw response string.
        onSuccess((String) responseObject);
    }

    @Override
    public void onFailure(String errCode, String errMsg) {
        ActivityUtil.hideLoading();
        taskSdk.launchPage(activity, userId, taskId);
    }
}
