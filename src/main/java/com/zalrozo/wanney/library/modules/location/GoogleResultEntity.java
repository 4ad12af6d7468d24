package com.zalrozo.wanney.library.modules.location;

import java.util.List;

/**
 * Gson shape of the Google geocode reply (maps/api/geocode/json): results, each with its
 * address_components, each with a short_name.
 */
public class GoogleResultEntity {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private List<AddressComponentsBean> address_components;

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public static class AddressComponentsBean {

            private String short_name;

            public String getShort_name() {
                return short_name;
            }
        }
    }
}
