/*
 * Filters a fixed set of names for a dropdown. A row is offered when the typed text occurs in its
 * han entry, occurs in its pin entry ignoring case, or starts its code entry ignoring case. Every
 * row shows its han text. The shown list holds indices into han: match builds it, the constructor
 * fills it with every row, and the filter's background pass rebuilds it before publishResults
 * swaps it in and redraws.
 */
package saas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索输入适配器类：按汉字、拼音（英文名）或三字码筛选，候选文字为汉字名
 */
public class AutoSearchAdapter<T> extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;

    private int resource;

    private String[] han;

    private String[] pin;

    private String[] code;

    /** 当前显示的下标（han 顺序） */
    private List<Integer> shown;

    /**
     * The arrays are kept by reference and indexed together, so pin and code, when not null, need
     * at least as many entries as han.
     */
    public AutoSearchAdapter(Context context, int resource, String[] han, String[] pin, String[] code) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.han = han;
        this.pin = pin;
        this.code = code;
        // An empty text matches every row, so the dropdown starts with all names shown in han
        // order.
        shown = match("");
    }

    /**
     * The han test uses the text as typed, while pin and code are compared in lower case. For
     * example, "sha" matches a pin of "SHANGHAI" and a code of "SHA", yet the row is added only
     * once. Rows keep their han order, and an empty text matches everything because every string
     * contains it.
     */
    private List<Integer> match(String text) {
        String key = text.toLowerCase();
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < han.length; i++) {
            if (han[i].contains(text) || (pin != null && pin[i] != null && pin[i].toLowerCase().contains(key))
                    || (code != null && code[i] != null && code[i].toLowerCase().startsWith(key))) {
                list.add(i);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return han[shown.get(position)];
    }

    @Override
    public long getItemId(int position) {
        // The id is the han index, so an entry keeps the same id however the filter reorders or
        // shrinks the list.
        return shown.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list passes one in. The layout's root must be a
        // TextView for the cast below.
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
        }
        ((TextView) convertView).setText(han[shown.get(position)]);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint counts as empty and surrounding spaces are trimmed, so a blank
                // entry brings back every row.
                List<Integer> list = match(constraint == null ? "" : constraint.toString().trim());
                results.values = list;
                results.count = list.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is replaced whole and then the adapter notifies, so getCount, getItem
                // and getView read the new indices on the next redraw.
                shown = (List<Integer>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
