/*
 * Turns a list of MsgParameter records into message rows for a list view. The caller sets the list
 * and a tab name. getCount sizes the list. getView inflates message_item, keeps its three child
 * views in an ItemViewHolder stored as the row's tag, then picks the status icon from the record's
 * status code and the current tab before setting the content and time text.
 */
package saas.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import saas.activity.R;
import saas.dto.MsgParameter;

/**
 * 未读消息适配器类
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Status codes are matched with equals against MsgParameter.getStatus(), so a null status
     * matches none of them and falls through to the branch that hides the icon.
     */
    private final String UNREAD_MSG = "0";

    private final String READ_MSG = "1";

    private final String SEND_MSG = "2";

    private LayoutInflater unreadInflater;

    private List<MsgParameter> unreadList;

    /**
     * Read on every getView call, so a change takes effect for rows bound afterwards.
     */
    private String tabName;


    /**
     * 构造方法
     */
    public MessageAdapter(Context context) {
        unreadInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public List<MsgParameter> getUnreadList() {
        return unreadList;
    }

    public void setUnreadList(List<MsgParameter> unreadList) {
        this.unreadList = unreadList;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * 返回list的大小
     */
    @Override
    public int getCount() {
        // A null list is replaced by an empty one, so the count is 0 and no row is requested.
        if(unreadList == null) {
            unreadList = new ArrayList<MsgParameter>();
        }
        return unreadList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 显示内容
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ItemViewHolder holder;
            if (convertView == null) {

                holder = new ItemViewHolder();
                convertView = unreadInflater.inflate(R.layout.message_item, null);
                // 获取控件 
                holder.msgIcon = (ImageView) convertView.findViewById(R.id.msgicon);
                holder.txtContent = (TextView) convertView.findViewById(R.id.msg_content);
                holder.txtTime = (TextView) convertView.findViewById(R.id.msg_time);

                // Storing the holder as the tag lets recycled rows skip the three findViewById
                // lookups.
                convertView.setTag(holder);
            } else {

                holder = (ItemViewHolder) convertView.getTag();
            }
            // 绑定数据
            String status = unreadList.get(position).getStatus();
            // 复用的视图可能已被隐藏，先恢复显示
            holder.msgIcon.setVisibility(View.VISIBLE);
            // Example: status "0" with tab "pallets" hides the icon, while status "0" with any
            // other tab, including a null tab, shows the unread drawable.
            if(UNREAD_MSG.equals(status)) {
                if ("unread".equals(tabName) || "pallets".equals(tabName)) {
                    holder.msgIcon.setVisibility(View.GONE);
                } else {
                    holder.msgIcon.setBackgroundResource(R.drawable.unread);
                }
            }
            else if(READ_MSG.equals(status)) {
                holder.msgIcon.setBackgroundResource(R.drawable.readed);
            }
            else if(SEND_MSG.equals(status)) {
                holder.msgIcon.setBackgroundResource(R.drawable.send);
            } else {
                holder.msgIcon.setVisibility(View.GONE);
            }
            holder.txtContent.setText(unreadList.get(position).getMsgContent());
            holder.txtTime.setText(unreadList.get(position).getMsgTime());
        } catch (Exception e) {
            // Any failure while binding is only logged; String.valueOf turns a null exception
            // message into the text "null".
            Log.e("UnreadMessageAdapterError:", String.valueOf(e.getMessage()));
        }

        return convertView;
    }

    class ItemViewHolder {
        ImageView msgIcon;
        TextView txtContent;
        TextView txtTime;
    }

}
