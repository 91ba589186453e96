/*
 * Streams the bundled XML with a pull parser. Each province's city names and each city's district
 * names are collected in reused lists and stored in the maps when the closing tag arrives.
 * Provinces keep file order in the list. The maps are keyed by name, so a city name that appears
 * twice, even under different provinces, keeps only the districts seen last. Subclasses read the
 * protected fields after initProvinceDatas has run.
 */
package com.qr.yiai.tools.location;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地省市区数据：读取assets/province_data.xml，格式为
 * &lt;root&gt;&lt;province name=""&gt;&lt;city name=""&gt;&lt;district name=""/&gt;&lt;/city&gt;&lt;/province&gt;&lt;/root&gt;
 */
public class ProvinceAndCityUtils {

    private static final String ASSET_NAME = "province_data.xml";

    /**
     * 所有省
     */
    protected List<String> mProvinceDatas = new ArrayList<String>();
    /**
     * key - 省，value - 市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 市，value - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

    /**
     * 解析省市区数据；文件缺失或格式错误时只打印异常，数据保持为空
     */
    public void initProvinceDatas(Context context) {
        // Clearing first makes each call rebuild the data instead of appending duplicates.
        mProvinceDatas.clear();
        mCitisDatasMap.clear();
        mDistrictDatasMap.clear();
        try {
            InputStream input = context.getAssets().open(ASSET_NAME);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            String province = null;
            String city = null;
            // These lists are cleared at each opening tag. toArray copies their contents, so the
            // arrays already stored are not affected.
            List<String> cities = new ArrayList<String>();
            List<String> districts = new ArrayList<String>();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, and calling equals on the constant handles
                // that.
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("province".equals(tag)) {
                        province = parser.getAttributeValue(null, "name");
                        cities.clear();
                    } else if ("city".equals(tag)) {
                        city = parser.getAttributeValue(null, "name");
                        districts.clear();
                    } else if ("district".equals(tag)) {
                        districts.add(parser.getAttributeValue(null, "name"));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("city".equals(tag)) {
                        cities.add(city);
                        // Example: a city A holding districts x and y stores A mapped to {x, y}
                        // and adds A to the current province's city list.
                        mDistrictDatasMap.put(city, districts.toArray(new String[0]));
                    } else if ("province".equals(tag)) {
                        mProvinceDatas.add(province);
                        // Stores every city collected since this province's opening tag.
                        mCitisDatasMap.put(province, cities.toArray(new String[0]));
                    }
                }
                event = parser.next();
            }
            input.close();
        } catch (Exception e) {
            // Entries stored before a parse error stay in the collections, so the data can be
            // partial.
            e.printStackTrace();
        }
    }
}
