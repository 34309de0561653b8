// Stand-in for the Baidu map SDK, which the registry does not serve: a keyword search in a city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    public String city;
    public String keyword;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
