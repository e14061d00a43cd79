/*
 * Builds a three-level region table while a SAX parser walks province, city and district elements.
 * provinces, cities and districts are parallel by province index: cities.get(p) lists the city
 * names of province p, and districts.get(p).get(c) lists the district names of its city c. Each
 * name is the element's first attribute.
 */
package com.jalrabex.common;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RegionXmlHandler extends DefaultHandler {

    // 集合
    ArrayList<String> provinces = new ArrayList<String>();
    ArrayList<ArrayList<String>> cities = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<ArrayList<ArrayList<String>>>();

    // 临时变量
    ArrayList<String> currentCities = new ArrayList<String>();
    ArrayList<String> currentDistricts = new ArrayList<String>();
    ArrayList<ArrayList<String>> currentDistrictLists = new ArrayList<ArrayList<String>>();


    public ArrayList<String> getProvinces() {
        return provinces;
    }

    public ArrayList<ArrayList<String>> getCities() {
        return cities;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getDistricts() {
        return districts;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    // XML格式：
    // <region>
    //   <province n="北京">
    //     <city n="北京">
    //       <district n="东城区">

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A new province starts fresh lists, so the lists stored when it closes belong to it
        // alone. A city or district before any province goes into the initial lists, which are
        // never stored.
        if(qName.equals("province")){
            // "province"节点
            provinces.add(attributes.getValue(0));
            currentCities = new ArrayList<String>();
            currentDistrictLists = new ArrayList<ArrayList<String>>();
        }else if(qName.equals("city")){
            // "city"节点
            currentCities.add(attributes.getValue(0));
            currentDistricts = new ArrayList<String>();
        }else if(qName.equals("district")){
            // "district"节点
            currentDistricts.add(attributes.getValue(0));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Lists are stored on closing tags, so a city's districts and a province's cities appear
        // only once the element closes. Reusing the handler for a second document appends to the
        // same lists.
        if(qName.equals("district")){

        }else if(qName.equals("city")){
            currentDistrictLists.add(currentDistricts);
        }else if(qName.equals("province")){
            cities.add(currentCities);
            districts.add(currentDistrictLists);
        }
    }
}
