/*
 * Holds the home page payload in three independently set parts: banners, a news query result and a
 * total-sales detail; getters return the stored reference, or null until set.
 */
package com.evrarel.campus.bean;

import java.util.List;

public class HomePageData {
    private List<BannerBean> banners;

    private QueryResult news;

    private SaleDetailV2 totalSale;

    public List<BannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }

    public QueryResult getNews() {
        return news;
    }

    public void setNews(QueryResult news) {
        this.news = news;
    }

    public SaleDetailV2 getTotalSale() {
        return totalSale;
    }

    public void setTotalSale(SaleDetailV2 totalSale) {
        this.totalSale = totalSale;
    }
}
