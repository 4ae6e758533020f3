package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {

    private String content;
    private LinearLayout ll_minMenu;
    private List mlists = new ArrayList<>();

    /**
     * Adapter that keeps one row View per list position instead of recycling rows, so each
     * position always gets back the same View once it has been built.
     */
    class CommAdapter extends BaseAdapter {

        private VideoViewHolder holder;
        private LayoutInflater layoutInflater;
        String name, portrait, content, pub_time;
        private HashMap<Integer, View> map = new HashMap<Integer, View>();
        /**
         * Holds the same View as map for every position. The if-check reads lmap while the cached
         * branch reads map, so both must be written together.
         */
        HashMap<Integer, View> lmap = new HashMap<>();

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // This holder is a shared field. Each call reassigns it before setData, so it only
            // ever refers to the row for the current position.
            holder = null;
            Log.i("position", position + "");
            Log.i("循环:", mlists.size() + "");

            // Each position gets its own inflated row, cached and reused on later calls
            if (lmap.get(position) == null) {
                // The recycled convertView passed in is ignored and replaced. With a null parent,
                // the root layout's layout_* attributes are not applied.
                convertView = layoutInflater.inflate(R.layout.listview_community, null);
                holder = new VideoViewHolder();
                holder.ll_total = convertView.findViewById(R.id.ll_total);
                holder.portrait = convertView.findViewById(R.id.portrait);
                holder.im_vip = convertView.findViewById(R.id.im_vip);
                holder.wool_glass = convertView.findViewById(R.id.wool_glass);
                holder.name = convertView.findViewById(R.id.name);
                holder.content = convertView.findViewById(R.id.content);
                holder.tv_credit_values = convertView.findViewById(R.id.tv_credit_values);
                holder.pub_time = convertView.findViewById(R.id.pub_time);
                holder.ll_comment_praise = convertView.findViewById(R.id.ll_conmment_praise);
                holder.comment_content = convertView.findViewById(R.id.comment_content);
                holder.btn_goTask = convertView.findViewById(R.id.btn_goTask);
                holder.gridView = convertView.findViewById(R.id.myGrid);
                holder.red_record = convertView.findViewById(R.id.red_record);
                holder.iv_money_icon = convertView.findViewById(R.id.iv_money_icon);
                holder.task_record = convertView.findViewById(R.id.task_record);
                holder.display_type = convertView.findViewById(R.id.display_type);
                holder.display_Ad = convertView.findViewById(R.id.display_Ad);
                holder.tv_more_content = convertView.findViewById(R.id.tv_more_content);
                holder.ll_show = convertView.findViewById(R.id.ll_show);
                holder.tv_show = convertView.findViewById(R.id.tv_show);
                holder.show_ll_praise = convertView.findViewById(R.id.show_ll_praise);
                holder.show_ll_comments = convertView.findViewById(R.id.show_ll_comments);
                holder.iv_via = convertView.findViewById(R.id.iv_via);
                holder.iv_top2 = convertView.findViewById(R.id.iv_top2);
                holder.iv_top1 = convertView.findViewById(R.id.iv_top1);
                holder.tv_income = convertView.findViewById(R.id.tv_income);
                // This runs only when a row is first inflated. Cached rows keep the rotation they
                // already have.
                holder.tv_income.setDegrees(18);
                holder.likes_num = convertView.findViewById(R.id.likes_num);
                holder.comment_show = convertView.findViewById(R.id.comment_show);
                holder.ll_likes = convertView.findViewById(R.id.ll_likes);
                holder.delete_own = convertView.findViewById(R.id.delete_own);
                holder.v_show_comm = convertView.findViewById(R.id.v_show_comm);
                holder.ll_red_logs = convertView.findViewById(R.id.ll_red_logs);
                holder.ll_task_record = convertView.findViewById(R.id.ll_task_record);
                holder.btn_share = convertView.findViewById(R.id.btn_share);
                holder.btn_good = convertView.findViewById(R.id.btn_good);
                holder.rl_heart = convertView.findViewById(R.id.rl_heart);
                // The heart starts hidden only on first inflation. A cached row keeps whatever
                // visibility setData last gave it.
                holder.rl_heart.setVisibility(View.INVISIBLE);
                holder.btn_comment = convertView.findViewById(R.id.btn_comment);
                holder.ll_minMenu = convertView.findViewById(R.id.ll_minMenu);
                holder.view_left = convertView.findViewById(R.id.view_left);
                holder.view_right = convertView.findViewById(R.id.view_right);
                holder.center_view_left = convertView.findViewById(R.id.center_view_left);
                holder.bottom_view_left = convertView.findViewById(R.id.bottom_view_left);
                holder.relativeLayout3 = convertView.findViewById(R.id.relativeLayout3);
                holder.ll_bottom = convertView.findViewById(R.id.ll_bottom);
                holder.ll_newred = convertView.findViewById(R.id.ll_newred);
                holder.new_red_head = convertView.findViewById(R.id.new_red_head);
                holder.iv_vip1 = convertView.findViewById(R.id.iv_vip1);
                holder.tv_name1 = convertView.findViewById(R.id.tv_name1);
                holder.wool_new_glass = convertView.findViewById(R.id.wool_new_glass);
                // The cached branch relies on this tag to recover the holder without calling
                // findViewById again.
                convertView.setTag(holder);
                map.put(position, convertView);
                lmap.put(position, convertView);
            } else {
                View view = lmap.get(position);
                convertView = map.get(position);
                holder = (VideoViewHolder) convertView.getTag();
            }
            // This runs for both new and cached rows, so the row contents always come from the
            // current data at this position.
            setData(holder, position);
            return convertView;
        }
    }


}
