/*
 * Builds a full image URL from a server path. URLs starting with http or https, in any case, pass
 * through unchanged; relative paths get BaseImgUrl prefixed; null or empty input gives an empty
 * string.
 */
package com.zalrozo.wanney.we_here.model.http;

public final class NovateAdapter {
    public static final String getImgUrlString(String url){
        String translateUrl= "";
        if (url==null||url.equals("")){
        }else
        {
            translateUrl=url.toLowerCase();
            if (!translateUrl.startsWith("http://")&&!translateUrl.startsWith("https://")){
                // Drops one leading slash, so /img/a.png becomes BaseImgUrl followed by img/a.png.
                if (url.length()>1&&url.substring(0,1).equals("/")){
                    url=url.substring(1,url.length());
                }
                translateUrl=NetworkConstant.BaseImgUrl+url;
            }else {
                translateUrl=url;
            }
        }
        return translateUrl;
    }
}
