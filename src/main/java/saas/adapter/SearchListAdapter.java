/*
 * Keeps a list of strings given through setSearchList; the constructor takes a Context but stores
 * nothing from it.
 */
package saas.adapter;

import android.content.Context;

import java.util.List;

/**
 * 检索列表适配器类
 */
public class SearchListAdapter {

    private List<String> searchList;

    public SearchListAdapter(Context context) {
    }

    public void setSearchList(List<String> searchList) {
        this.searchList = searchList;
    }
}
