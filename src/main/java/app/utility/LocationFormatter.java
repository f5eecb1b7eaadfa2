/*
 * Turns a location result into a small JSON string with code, msg and result fields: code 0 with
 * longitude and latitude on success, code -1 with the error text otherwise, and a fixed failure
 * message for a null location.
 */
package app.utility;

import com.amap.api.location.AMapLocation;

/**
 * 将定位结果格式化为 JSON 字符串
 */
public class LocationFormatter {
    public static synchronized String format(AMapLocation location) {
        String m = "{\"code\":-1,\"msg\":\"定位失败\",\"result\":\"\"}";

        if (location == null)
            return m;

        StringBuffer out = new StringBuffer();

        if (location.getErrorCode() == 0) {
            // Example: longitude 121.5 and latitude 25.0 give
            // {"code":0,"msg":"","result":{"longitude":121.5,"latitude":25.0}}.
            out.append("{\"code\":0,\"msg\":\"\",\"result\":{\"longitude\":")
                    .append(location.getLongitude())
                    .append(",\"latitude\":")
                    .append(location.getLatitude())
                    .append("}}");
        } else {
            out.append("{\"code\":-1,\"msg\":\"")
                    .append(location.getErrorInfo())
                    .append("\",\"result\":\"\"}");
        }

        return out.toString();
    }
}
