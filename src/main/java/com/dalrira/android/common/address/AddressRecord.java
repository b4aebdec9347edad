package com.dalrira.android.common.address;

import android.text.TextUtils;

import com.dalrira.android.common.util.StringUtils;

/**
 * 匹配项实体类
 */
public class AddressRecord {
    /**
     * 省
     */
    public String provinceName;

    /**
     * 城市
     */
    public String cityName;

    /**
     * 区县
     */
    public String districtName;

    /**
     * 街道
     */
    public String streetName;

    /**
     * 邮政编码
     */
    public String zipcode;

    /**
     * Constructor
     *
     * @param provinceName the province name
     * @param cityName the city name
     * @param districtName the district name
     * @param streetName the street name
     * @param zipcode the zipcode
     */
    public AddressRecord(String provinceName, String cityName,
            String districtName, String streetName, String zipcode) {
        super();
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
        this.streetName = streetName;
        this.zipcode = zipcode;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" " + provinceName + " ");
        sb.append(" " + cityName + " ");
        sb.append(" " + districtName + " ");
        sb.append(" " + streetName + " ");

        // Each part is padded with spaces, so the result is never empty. A null field shows as the
        // text "null".
        return sb.toString().toLowerCase();
    }

    /**
     * Check is match filters
     *
     * @param filters the filters
     * @return true if the record's string matches with the filters, otherwise return false
     */
    public boolean matches(String filters) {
        if (null != filters) {
            // The filter is lowercased to line up with the lowercased toString().
            filters = filters.toLowerCase();
        }
        // Only a null filter returns false before matching. Any other filter is searched for
        // inside the padded, lowercased record text.
        return null != filters && !TextUtils.isEmpty(toString()) ? StringUtils.contains(toString(), filters)
                : false;
    }

}
