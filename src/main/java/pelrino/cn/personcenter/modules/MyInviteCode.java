/*
 * Holds invite-code data: the code, its points and the task list, kept both as raw maps in tasks
 * and as TaskClass objects in tasksObject built from them.
 */
package pelrino.cn.personcenter.modules;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.Map;

public class MyInviteCode extends BaseModel {

    public int myInviteCode = 0;

    public int invitePoint = 0;

    public ArrayList<Map> tasks = new ArrayList<>();

    public ArrayList<TaskClass> tasksObject = new ArrayList<>();

    /**
     * Runs the base mapping first, then builds a fresh tasksObject from tasks so repeated calls do
     * not pile up; only the first task is made visible, and an empty tasks gives an empty list.
     */
    @Override
    public void setModelByMap(Map value) {
        super.setModelByMap(value);
        tasksObject = new ArrayList<TaskClass>();
        Boolean first = true;
        for (Map map : tasks) {
            TaskClass task = new TaskClass();
            task.setModelByMap(map);
            if (first) {//第一条设置为可见
                task.visible = true;
                first = false;
            }
            tasksObject.add(task);
        }
    }

    public static class TaskClass extends BaseModel {
        public int targetNum = 0;
        public long taskEndDate = 0L;
        public long taskBeginDate = 0L;
        public int taskType = 0;
        public String completeTimes = "";
        public int completedNum = 0;
        public String taskDesc = "0";
        public String taskName = "0";
        public boolean visible = false;
    }
}
