package app.task.api;

/**
 * 自定义回调
 */
public interface TaskCallback {
}
