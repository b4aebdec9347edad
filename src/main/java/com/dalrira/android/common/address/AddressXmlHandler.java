/*
 * SAX handler that builds a tree of provinces, cities and districts from nested XML elements.
 * startElement creates the object for the current level; endElement attaches it to the object one
 * level up, and each closed province joins provinceList, read through getProvinceList after
 * parsing.
 */
package com.dalrira.android.common.address;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML handler
 * 
 */
public class AddressXmlHandler extends DefaultHandler {

    /**
     * 存储所有的解析对象
     */
    private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();

    public AddressXmlHandler() {
        super();
    }

    /**
     * Returns the handler's own list, which is never cleared, so a second parse with the same
     * handler appends to earlier results.
     */
    public List<ProvinceModel> getProvinceList() {
        return provinceList;
    }

    /**
     * Cities must be nested in provinces, and districts in cities, because a closing tag adds to
     * whichever parent was started last.
     */
    ProvinceModel currentProvince = new ProvinceModel();
    CityModel currentCity = new CityModel();
    DistrictModel currentDistrict = new DistrictModel();

    /**
     * 接收文档的开始的通知。
     */
    @Override
    public void startDocument() throws SAXException {
    }

    /**
     * 接收元素的开始的通知，创建对应的对象
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (qName.equals("province")) {
            currentProvince = new ProvinceModel();
            // Attributes are read by position, not by name: the first is the name, and for a
            // district the second is the zipcode.
            currentProvince.setName(attributes.getValue(0));
            currentProvince.setCityList(new ArrayList());
        } else if (qName.equals("city")) {
            currentCity = new CityModel();
            currentCity.setName(attributes.getValue(0));
            currentCity.setDistrictList(new ArrayList());
        } else if (qName.equals("district")) {
            currentDistrict = new DistrictModel();
            currentDistrict.setName(attributes.getValue(0));
            currentDistrict.setZipcode(attributes.getValue(1));
        }
    }

    /**
     * 接收元素内容的通知。
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    /**
     * 接收元素的结尾的通知
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // For province A holding city B holding district C, closing C adds it to B, closing B adds
        // B to A, and closing A adds A to provinceList.
        if (qName.equals("district")) {
            currentCity.getDistrictList().add(currentDistrict);
        } else if (qName.equals("city")) {
            currentProvince.getCityList().add(currentCity);
        } else if (qName.equals("province")) {
            provinceList.add(currentProvince);
        }
    }
}
