/*
 * Mutable bean holding a district name and zipcode; AddressXmlHandler sets both from the district
 * element's first and second attributes and adds the result to the current city's list.
 */
package com.dalrira.android.common.address;

/**
 * The district bean
 *
 */
public class DistrictModel {

    private String name;
    private String zipcode;

    public DistrictModel() {
        super();
    }

    /**
     * Constructor
     * @param name - 地区名称
     * @param zipcode - 邮政编码
     */
    public DistrictModel(String name, String zipcode) {
        super();
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    @Override
    public String toString() {
        return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
    }
}
