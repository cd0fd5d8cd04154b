/*
 * Holds one entry of the more-apps list, built from a server JSON object with the keys id,
 * apps_name, logo and package_name.
 */
package ixranix.zipper.butterfly.zipper.screenlock;

import org.json.JSONObject;

public class OurApps {
    String id, apps_name, logo, package_name;

    /**
     * Fields are set in the order shown and any exception is swallowed, so a missing key leaves
     * that field and every later one null. For example, without "logo", both logo and package_name
     * stay null.
     */
    public OurApps(JSONObject object) {
        try {
            setId(object.getString("id"));
            setApps_name(object.getString("apps_name"));
            setLogo(object.getString("logo"));
            setPackage_name(object.getString("package_name"));

        } catch (Exception e) {
        }
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApps_name() {
        return apps_name;
    }

    public void setApps_name(String apps_name) {
        this.apps_name = apps_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
