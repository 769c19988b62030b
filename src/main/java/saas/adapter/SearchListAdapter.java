package saas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import saas.activity.R;

/**
 * 检索列表适配器类
 */
public class SearchListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<String> searchList = new ArrayList<String>();

    public SearchListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSearchList(List<String> searchList) {
        this.searchList = searchList;
    }

    @Override
    public int getCount() {
        return searchList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_item, null);
        }
        ((TextView) convertView.findViewById(R.id.cn_name)).setText(searchList.get(position));
        return convertView;
    }
}
