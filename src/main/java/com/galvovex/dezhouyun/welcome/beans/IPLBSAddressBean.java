/*
 * Gson fills the fields by their names from the region JSON, so a missing key leaves its field
 * null, or success false. The object is read-only once parsed, and toString prints every field for
 * logging.
 */
package com.galvovex.dezhouyun.welcome.beans;

import com.google.gson.Gson;

/**
 * The user's region worked out from the IP address (answer of /api/appIPLBSAddress).
 */
public class IPLBSAddressBean {
    private boolean success;
    private String ip;
    private String nation;
    private String province;
    private String city;
    private String district;

    public static IPLBSAddressBean objectFromData(String str) {
        return new Gson().fromJson(str, IPLBSAddressBean.class);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getIp() {
        return ip;
    }

    public String getNation() {
        return nation;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public String toString() {
        // Text fields print inside quotes, so a null one shows as 'null' and an empty one as ''.
        return "IPLBSAddressBean{success=" + success + ", ip='" + ip + "', nation='" + nation + "', province='" + province
                + "', city='" + city + "', district='" + district + "'}";
    }
}
