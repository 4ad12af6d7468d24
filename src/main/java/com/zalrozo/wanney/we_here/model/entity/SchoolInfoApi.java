package com.zalrozo.wanney.we_here.model.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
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
        List<SchoolInfoEntity> schoolArray = new ArrayList<>();
        if (object instanceof String && !TextUtils.isEmpty((String) object)) {
            String strJson = (String) object;
            if (strJson.length() > 2) {//剔除返回空字符串
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SchoolInfoEntity>>() {
                    }.getType();
                    schoolArray = gson.fromJson(strJson, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    schoolArray = new ArrayList<>();
                }
            }
        }
        return schoolArray;
    }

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
