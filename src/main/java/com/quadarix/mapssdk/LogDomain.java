package com.quadarix.mapssdk;

import androidx.annotation.Keep;

@Keep
enum LogDomain {
    @JsonAnnotations.JsonKey("app_life_time")
    APP_LIFE_TIME,
    @JsonAnnotations.JsonKey("configuration")
    CONFIGURATION,
    @JsonAnnotations.JsonKey("search")
    SEARCH,
    @JsonAnnotations.JsonKey("directions")
    DIRECTIONS,
    @JsonAnnotations.JsonKey("live_data")
    LIVE_DATA,
    @JsonAnnotations.JsonKey("location_sources")
    LOCATION_SOURCES,
    @JsonAnnotations.JsonKey("map")
    MAP,
    @JsonAnnotations.JsonKey("dataset_manager")
    DATASET_MANAGER
}
