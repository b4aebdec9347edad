/*
 * Mutable city bean pairing a name with its districts; AddressXmlHandler fills it through the
 * no-argument constructor and setters. The list is kept by reference, so adding through
 * getDistrictList changes this city.
 */
package com.dalrira.android.common.address;

import java.util.List;

/**
 * The city bean
 *
 */
public class CityModel {

    private String name;
    private List<DistrictModel> districtList;

    public CityModel() {
        super();
    }

    /**
     * Constructor
     */
    public CityModel(String name, List<DistrictModel> districtList) {
        super();
        this.name = name;
        this.districtList = districtList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    @Override
    public String toString() {
        // The output nests each district's own toString.
        return "CityModel [name=" + name + ", districtList=" + districtList
                + "]";
    }
}
