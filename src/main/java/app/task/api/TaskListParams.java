package app.task.api;

/**
 * 列表请求参数
 */
public class TaskListParams {

    /**
     * 任务类型
     */
    public String type;

    /**
     * 页码
     */
    public int page;

    /**
     * 每页数量
     */
    public int size;

    /**
     * 额外参数
     */
    public String extra;

}
