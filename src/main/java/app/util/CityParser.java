/*
 * Looks up region ids and child regions in address JSON held as strings, and reads that JSON out
 * of the app's assets. readAssetFile supplies the text that the other methods parse again on every
 * call. Two lookups walk nested data (province, then its "city" array, then a city's "country"
 * array), while parseChildren and getIdByName scan a flat array of objects carrying "id", "name"
 * and "parentid". Every lookup returns an empty string when nothing matches or the JSON fails to
 * parse, so callers cannot tell a miss from bad input.
 */
package app.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AreaItem;

/**
 * 对于地址json文件的解析
 */
public class CityParser {


    /**
     * 根据省份id和城市名称查找城市id
     * @param json
     * @param provinceId
     * @param cityName
     * @return
     * 如果遍历到了尽头，也就是说没有结果，返回空字符串
     */
    public static String getCityId(String json, String provinceId, String cityName) {
        // A JSONException from malformed text or a province with no string "id" is caught below
        // and turns into "".
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject province = jsonArray.optJSONObject(i);
                // Only the first province with this id is searched; later duplicates are never
                // reached.
                if (provinceId.equals(province.getString("id"))) {
                    JSONArray cityArray = province.getJSONArray("city");
                    for (int j = 0; j < cityArray.length(); j++) {
                        JSONObject cityObject = cityArray.optJSONObject(j);
                        if (cityObject.optString("name").equals(cityName)) {
                            return cityObject.optString("id");
                        }
                    }
                    // The province matched but none of its cities did, so the search stops here
                    // instead of scanning the remaining provinces.
                    return "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Resolves a county-level id in three levels: province by id, then city by id inside it, then
     * entry by name inside that city's "country" array. When the province matches but no city id
     * does, the outer loop keeps scanning later provinces before falling through to "".
     */
    public static String getCountryId(String json, String provinceId, String cityId, String countryName) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject province = jsonArray.optJSONObject(i);
                if (provinceId.equals(province.getString("id"))) {
                    JSONArray cityArray = province.getJSONArray("city");
                    for (int j = 0; j < cityArray.length(); j++) {
                        JSONObject cityObject = cityArray.optJSONObject(j);
                        // City is matched by id here, unlike getCityId, which matches by name, so
                        // callers pass the id they got from getCityId.
                        if (cityId.equals(cityObject.optString("id"))) {
                            JSONArray countryArray = cityObject.optJSONArray("country");
                            for (int k = 0; k < countryArray.length(); k++) {
                                JSONObject countryObject = countryArray.optJSONObject(k);
                                // getString throws on an entry without "name", which ends the
                                // whole search with "" through the catch.
                                if (countryObject.getString("name").equals(countryName)) {
                                    return countryObject.getString("id");
                                }
                            }
                            // The city was found but holds no entry with this name, so other
                            // cities and provinces are not tried.
                            return "";
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     *
     * @param context
     * @param fileName assets中的文件名
     * @return
     */
    public static String readAssetFile(Context context,String fileName) {
        // The buffer is created outside the try so that bytes read before an IOException are still
        // returned; a file that cannot be opened yields an empty string.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            InputStream inputStream = context.getAssets().open(fileName);

            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] buf = new byte[1024];
            int length = 0;
            // Copies 1024 bytes at a time until read returns -1 at end of stream.
            while ((length = bufferedInputStream.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Decodes the bytes with the platform default charset, so the asset must be stored in that
        // encoding for names to compare equal later.
        return byteArrayOutputStream.toString();
    }

    /**
     * 找出parentid等于给定parentId的所有下级地区
     *
     * @param json
     * @param parentId
     * @return
     */
    public static ArrayList<AreaItem> parseChildren(String json, String parentId) {
        // Collects every direct child of parentId in array order, e.g. all entries whose
        // "parentid" is a given city's id.
        ArrayList<AreaItem> countryList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject area = jsonArray.optJSONObject(i);
                // An entry missing "parentid", "id" or "name" throws and stops the scan, so the
                // list returned holds only the matches found before it.
                if (parentId.equals(area.getString("parentid"))) {
                    AreaItem country = new AreaItem();
                    country.setId(area.getString("id"));
                    country.setName(area.getString("name"));
                    country.setParentId(area.getString("parentid"));
                    countryList.add(country);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countryList;
    }

    /**
     * 通过名字得到子类中的id
     * @param json
     * @param name
     * @return
     */
    public static String getIdByName(String json, String name) {
        // Returns the id of the first entry whose name equals the given name exactly; the search
        // ignores parentid, so identical names under different parents resolve to the first one in
        // the array.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject area = jsonArray.optJSONObject(i);
                if (area.getString("name").equals(name)) {
                    return area.getString("id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
