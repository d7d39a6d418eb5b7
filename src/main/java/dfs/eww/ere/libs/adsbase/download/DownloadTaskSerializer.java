/*
 * Converts one DownloadTask to and from a JSON object for persistence. toJson writes the task's
 * core fields, its sub-tasks (key, class name and message string) and its checksum into a nested
 * object. fromJson builds a new task from those fields, then recreates each sub-task by class name
 * through its no-argument constructor and restores its message. The task lives in a field: set it
 * with setTask before toJson, and read it with getTask after fromJson.
 */
package dfs.eww.ere.libs.adsbase.download;

import android.util.SparseArray;

import dfs.eww.ere.libs.adsbase.data.store.Serializer;
import dfs.eww.ere.libs.download.task.DownloadTask;
import dfs.eww.ere.libs.download.task.TaskItem;
import dfs.eww.ere.libs.common.util.JsonUtils;
import dfs.eww.ere.libs.common.util.StringUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadTaskSerializer implements Serializer {

    private DownloadTask task;

    @Override
    public JSONObject toJson() {
        // Any exception, such as an unset task or a missing target or temp file, makes this return
        // null instead of partial JSON.
        try {

            JSONObject root = new JSONObject();

            //基本下载数据
            JSONObject jsonTask = new JSONObject();
            JsonUtils.put(jsonTask, "", task.getUrl());
            JsonUtils.put(jsonTask, "", task.getName());
            JsonUtils.put(jsonTask, "", task.getTargetFile().getAbsolutePath());
            JsonUtils.put(jsonTask, "", task.getTempFile().getAbsolutePath());
            JsonUtils.put(jsonTask, "", task.getTag());
            JsonUtils.put(jsonTask, "", Long.valueOf(task.getTotalSize()));
            JsonUtils.put(jsonTask, "", Integer.valueOf(task.getBufferSize()));

            //附加数据
            SparseArray subTasks = task.getSubTasks();
            if (subTasks != null && subTasks.size() > 0) {
                //子项目集合
                JSONArray jsonSubTasks = new JSONArray();
                for (int i = 0; i < subTasks.size(); i++) {
                    JSONObject jsonSubTask = new JSONObject();
                    // The runtime class name is stored so that fromJson can recreate the concrete
                    // TaskItem type; the item's state must travel in getMessage.
                    JsonUtils.putInt(jsonSubTask, "", subTasks.keyAt(i));
                    JsonUtils.putString(jsonSubTask, "",
                            ((TaskItem) subTasks.valueAt(i)).getClass().getName());
                    JsonUtils.put(jsonSubTask, "", ((TaskItem) subTasks.valueAt(i)).getMessage());
                    jsonSubTasks.put(jsonSubTask);
                }
                //添加进入
                JsonUtils.put(jsonTask, "", jsonSubTasks);
            }
            JsonUtils.put(jsonTask, "", task.getChecksum());
            JsonUtils.put(root, "", jsonTask);
            return root;
        } catch (Throwable t) {
        }
        return null;
    }

    @Override
    public boolean fromJson(JSONObject param) {

        // A null input or a missing nested object returns true and leaves the task field
        // unchanged; any exception returns false.
        try {
            //预处理
            if (param == null) return true;
            JSONObject jsonTask = JsonUtils.optObject(param, "", null);
            if (jsonTask == null) return true;

            /**
             * step1: 恢复基本下载项目任务.
             */
            String url = JsonUtils.optString(jsonTask, "", null);
            String name = JsonUtils.optString(jsonTask, "", null);
            // JSONObject.get throws when the key is absent, so missing file paths fail the whole
            // restore.
            File target = new File(jsonTask.get("").toString());
            File temp = new File(jsonTask.get("").toString());
            String md5 = JsonUtils.optString(jsonTask, "", null);
            int fsize = JsonUtils.optInt(jsonTask, "", -1);
            int priority = JsonUtils.optInt(jsonTask, "", -1);
            // The task is assigned before the sub-tasks are restored, so after a later failure
            // getTask can still return this partly restored task.
            task = new DownloadTask(url, md5,
                    fsize, priority);
            task.setTargetFile(target);
            task.setTempFile(temp);
            task.setName(name);
            task.setChecksum(JsonUtils.optString(jsonTask, "", null));

            /**
             * step2: 逐个恢复附加项目
             */
            JSONArray jsonSubTasks = JsonUtils.optArray(jsonTask, "", null);
            if (jsonSubTasks != null && jsonSubTasks.length() != 0) {
                for (int i = 0; i < jsonSubTasks.length(); i++) {
                    //获取一个json
                    JSONObject jsonSubTask = JsonUtils.optArrayObject(jsonSubTasks, i, null);
                    // Each validation failure uses break, not continue: restoring stops at the
                    // first bad entry, keeps the items added so far, and still returns true.
                    if (jsonSubTask == null) break;
                    //校验id
                    int id = JsonUtils.optInt(jsonSubTask, "", Integer.MIN_VALUE);
                    if (id == Integer.MIN_VALUE) break;
                    //校验类型
                    String cls = JsonUtils.optString(jsonSubTask, "", null);
                    if (StringUtils.isEmpty(new String[]{cls})) break;
                    // Loaded without running static initializers. The type is checked against
                    // TaskItem before newInstance, which needs an accessible no-argument
                    // constructor or it throws.
                    Class taskType = Class.forName(cls, false, DownloadTaskSerializer.class.getClassLoader());
                    if (!TaskItem.class.isAssignableFrom(taskType)) break;
                    TaskItem taskItem = (TaskItem) taskType.newInstance();
                    //校验数据
                    String data = JsonUtils.optString(jsonSubTask, "", null);
                    taskItem.setMessage(data);
                    //加入集合
                    task.addSubTask(id, taskItem);
                }
                return true;
            }
            return true;
        } catch (Throwable t) {

        }
        return false;
    }

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask t) {
        this.task = t;
    }
}
