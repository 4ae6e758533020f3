/*
 * Gson target for the task list reply. Public fields are matched to JSON keys by name, so renaming
 * one leaves that value at its default.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.taskFragment;

import java.util.List;

/** The task list reply: {status, data: [task or red-packet rows]}; the adapter reads the fields directly. */
public class NewTaskBean {
    public int status;
    public List<Data> data;

    public static class Data {
        public String msg_id;
        public int has_share_url;
        public int finish_nums;
        /**
         * A nested object, not a number: the type code itself sits in task_type.task_type.
         */
        public TaskType task_type;
        public PosterInfo poster_info;
        public TaskInfo task_info;
        public RewardInfo reward_info;
        /**
         * Null when the reply omits the key, as with every absent object or list field here.
         */
        public List<Actor_info> actor_info;
    }

    /** task_type 4 is a red packet, 51 a task done by steps. */
    public static class TaskType {
        public int task_type;
        public String is_time_task;
    }

    public static class PosterInfo {
        public int uid;
        public String name;
        public String exchange_money;
        public int vip;
        public String avatar;
    }

    public static class TaskInfo {
        public String task_desc;
        public String pub_time;
        public List<String> task_img;
    }

    public static class RewardInfo {
        public String t_amount;
        public int red_count;
    }

    public static class Actor_info {
        public String actor_name;
        public String price;
    }
}
