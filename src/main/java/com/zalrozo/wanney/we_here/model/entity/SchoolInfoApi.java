/*
 * Builds the school search request and turns its reply into a list of names. searchSchoolInfo puts
 * the name, passed through getNetParaString, into the parameters before autoAddBaseParaWithToken
 * runs.
 */
package com.zalrozo.wanney.we_here.model.entity;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The school search by name, and parsing of the list of matching schools.
 */
public class SchoolInfoApi extends BaseApiEntity {

    public SchoolInfoApi(Context context) {
        mContext = context;
    }

    public static SchoolInfoApi searchSchoolInfo(Context context, String schoolName) {
        SchoolInfoApi api = new SchoolInfoApi(context);
        api.setSubUrl("api/schools");
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("schoolName", getNetParaString(schoolName));
        api.setParameters(parameter);
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * Non-String, empty, too-short or unparsable input all yield an empty list.
     */
    public static List<SchoolInfoEntity> getEntityFromNet(Object object) {
        // The anonymous TypeToken subclass carries the full type List<SchoolInfoEntity> into
        // parsing, which a plain List.class would not.
        return getListFromNet(object, new TypeToken<List<SchoolInfoEntity>>() {
        }.getType());
    }

    /**
     * One matching school; only its name is read from the reply.
     */
    public class SchoolInfoEntity {
        private String schoolName;

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }
}
