/*
 * Bridges Flutter to a task SDK. When the engine is configured, plugins are registered, the SDK is
 * initialised and a method channel is opened whose calls go to handleMethodCall. Only
 * "jumpTaskList" is handled: it resolves a user id, shows the SDK task screen and replies true.
 */
package hhz.sdhuitui.rizhao

import android.provider.Settings
import android.util.Log
import app.task.api.TaskApiImpl
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {
    private val channelName = "com.duoyou.flutter.task"
    private val sdkType = 1
    private val appId = "YOUR_APP_ID"
    private val appKey ="YOUR_APP_KEY"
    /**
     * 处理MethodChannel，根据参数选择操作
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "jumpTaskList" -> {
                val userId : String
                // Any argument from Dart becomes the user id through toString(); with none, the
                // device's ANDROID_ID is used instead.
                if(call.arguments != null){
                    userId = call.arguments.toString()
                    Log.i("json","userid ="+userId)
                }else{
                    userId = Settings.Secure.getString(this.contentResolver,
                            Settings.Secure.ANDROID_ID)
                }
                openTaskList(userId)
                // Replies as soon as the screen is requested, not when the user leaves it.
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // The SDK is set up before the handler is attached, so no channel call can reach it
        // uninitialised.
        TaskApiImpl.getInstance().openTitled(this,appId,appKey,"channel")

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName).setMethodCallHandler { call, result ->
            handleMethodCall(call, result)
        }

    }

    /**
     * 打开任务列表界面
     */
    private fun openTaskList(userId : String) {
        TaskApiImpl.getInstance().showTask(this, userId, 0)
    }

}
