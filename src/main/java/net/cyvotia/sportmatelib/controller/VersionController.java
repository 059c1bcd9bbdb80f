/*
 * Asks the service whether the given app version code is current and, when the answer is negative,
 * fetches update details into SelMgr.upDtls.
 */
package net.cyvotia.sportmatelib.controller;

import net.cyvotia.sportmatelib.vo.UpdateObj;

public class VersionController extends BaseController {


    public Integer result = 0;

    private int versionCode = 0;

    private String pathParam = "";

    private static final String PAGENAME = "HOME_VERSION";

    public VersionController(){}

    public VersionController(int versionCode){
        this.versionCode = versionCode;
    }

    @Override
    public Object getPageData() throws Exception {

        // With the no-argument constructor versionCode stays 0, so no check is made, result stays
        // 0 and no update fetch follows.
        if (versionCode > 0) {

            pathParam = "v=" + versionCode;

            result = (Integer) callService("https://services.example/services", "/vCk.php?" + pathParam, Integer.class,PAGENAME);

        }

        UpdateObj upDtls = new UpdateObj();

        // Only a negative answer fetches details; for versionCode 57, a reply of -1 leads to
        // /vUp.php?v=57.
        if (result < 0) {

            pathParam = "v=" + versionCode;
            upDtls = (UpdateObj) callService("https://services.example/services", "/vUp.php?" + pathParam, UpdateObj.class,PAGENAME);

            // A null reply leaves the earlier shared update details in place.
            if (upDtls != null) {
                SelMgr.getInstance().upDtls = upDtls;
            }

        }

        return result;
    }
}
