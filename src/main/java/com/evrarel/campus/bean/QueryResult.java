package com.evrarel.campus.bean;

import java.util.List;

/**
 * One page of news on the home page: {list: [News]}. The list is typed so that JSON parsing fills
 * it with News beans.
 */
public class QueryResult {
    private List<News> list;

    public List<News> getList() {
        return list;
    }

    public void setList(List<News> list) {
        this.list = list;
    }
}
