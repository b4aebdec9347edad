/*
 * Mutable province bean pairing a name with its cities. AddressXmlHandler sets an empty list at
 * the province start tag and adds each finished city through getCityList, which returns the stored
 * list itself.
 */
package com.dalrira.android.common.address;

import java.util.List;

/**
 * The province bean
 *
 */
public class ProvinceModel {

    private String name;
    private List<CityModel> cityList;

    public ProvinceModel() {
        super();
    }

    /**
     * Constructor
     */
    public ProvinceModel(String name, List<CityModel> cityList) {
        super();
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String toString() {
        // The output nests each city, and through it each district.
        return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
    }

}
